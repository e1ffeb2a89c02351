/*
 * Helpers for the calculator flow's cancel dialog. One function shows a yes/no
 * AlertDialogFragment, and the other registers a result listener on the hosting fragment.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Uses the same string, cancelDialogId, that showCalculatorCancelDialog passes as the dialog tag.
 */
fun Fragment.setupCalculatorFlowCancelDialogListener() {
    setFragmentResultListener("cancelDialogId", CalculatorFlowCancelDialogListener(this))
}

/**
 * Shows up a cancel dialog.
 */
fun Fragment.showCalculatorCancelDialog() {
    AlertDialogFragment.newInstance(
        explanationText = OakText(R.string.calculator_cancel_dialog_text),
        positiveButtonText = OakText(R.string.generic_yes),
        negativeButtonText = OakText(R.string.generic_no),
        tag = "cancelDialogId"
    ).show(
        parentFragmentManager,
        "javaClass"
    )
}
