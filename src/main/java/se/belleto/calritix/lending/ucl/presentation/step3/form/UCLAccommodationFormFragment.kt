package se.belleto.calritix.lending.ucl.presentation.step3.form

import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.loan.databinding.UclAccommodationFormBinding
import se.belleto.calritix.lending.ucl.domain.model.UCLAccommodation
import se.belleto.calritix.lending.ucl.domain.model.UCLResidence
import se.belleto.calritix.lending.ucl.presentation.step3.UCLAccommodationFormInput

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

    /**
     * Checks the embedded form: the accommodation and its cost must be filled in. Each empty field
     * shows its error; true when none does.
     */
    fun validateForm(): Boolean {
        val form = accommodationFormBinding ?: return false
        form.accommodationTypeLayout.error = getString(R.string.loan_ucl_accommodation_acc_type_error_blank)
            .takeIf { form.accommodationType.text.isNullOrBlank() }
        form.livingCostLayout.error = getString(R.string.loan_ucl_accommodation_living_cost_error_blank)
            .takeIf { form.livingCost.textWithoutSeparators.isBlank() }
        return form.accommodationTypeLayout.error == null && form.livingCostLayout.error == null
    }

    /** Offers the kinds of accommodation of [input] in the form. */
    fun applyFormInput(input: UCLAccommodationFormInput) = handleAccommodations(input.accommodations)

    /** Shows the home kept in the form, where the fields are still empty. */
    fun bindMainResidence(residence: UCLResidence?) {
        val form = accommodationFormBinding ?: return
        if (form.accommodationType.text.isNullOrBlank()) {
            residence?.accommodation?.displayText?.let { form.accommodationType.setText(it, false) }
        }
        if (form.livingCost.text.isNullOrBlank()) residence?.livingCost?.let { form.livingCost.setText(it) }
    }

    /** The accommodation filled in, its kind found among [accommodations]. */
    fun mainResidence(accommodations: List<UCLAccommodation>): UCLResidence {
        val form = accommodationFormBinding!!
        val text = form.accommodationType.text.toString()
        return UCLResidence(
            accommodations.firstOrNull { it.displayText == text } ?: UCLAccommodation(text),
            form.livingCost.textWithoutSeparators,
        )
    }

    /** Shows the loading indicator in place of the form while [visible]. */
    open fun updateAccommodationVisibility(visible: Boolean) = Unit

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
