package se.belleto.calritix.lending.ucl.presentation.step7

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** Tells the screens of the flow that an application was sent: [KEY] carries what the bank answered. */
object NewLoanFragmentResult {
    const val KEY = "NewLoanResultKey"
    const val RESULT = "NewLoanResult"

    fun setResult(fragment: Fragment, result: String?) {
        fragment.parentFragmentManager.setFragmentResult(KEY, bundleOf(RESULT to result))
    }
}
