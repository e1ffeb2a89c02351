package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

/**
 * Shown on saving a loan or credit: what the amount must be. Confirming goes back and hands
 * [RESULT_KEY] to the add loan or credit screen, which then checks and saves the loan.
 */
class CreditInfoModalFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ucl_credit_info_modal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            findNavController().popBackStack()
            setFragmentResult(RESULT_KEY, bundleOf())
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener { findNavController().popBackStack() }
    }

    companion object {
        const val RESULT_KEY = "creditInfoConfirmed"
    }
}
