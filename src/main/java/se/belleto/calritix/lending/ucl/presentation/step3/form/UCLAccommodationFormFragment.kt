package se.belleto.calritix.lending.ucl.presentation.step3.form

import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.loan.databinding.UclAccommodationFormBinding
import se.belleto.calritix.lending.ucl.domain.model.UCLAccommodation

/**
 * Base of the accommodation screens of the unsecured loan flow: the subclass hands over the
 * binding of its embedded accommodation form; the accommodations found are offered in its
 * accommodation field. [isMainAccommodation] tells the applicant's home from a further one.
 */
abstract class UCLAccommodationFormFragment(
    @LayoutRes layoutRes: Int,
    val isMainAccommodation: Boolean,
) : Fragment(layoutRes) {

    var accommodationFormBinding: UclAccommodationFormBinding? = null

    fun handleAccommodations(accommodations: List<UCLAccommodation>) {
        accommodationFormBinding?.accommodationType?.setAdapter(
            ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, accommodations.map { it.displayText })
        )
    }

    /** Tells the screen below that this one was left without saving. */
    fun setBackResults() {
        setFragmentResult(RESULT_KEY, bundleOf(RESULT_SAVED to false))
    }

    override fun onDestroyView() {
        accommodationFormBinding = null
        super.onDestroyView()
    }

    companion object {
        const val RESULT_KEY = "uclAccommodationForm"
        const val RESULT_SAVED = "saved"
    }
}
