/*
 * Shows an alert whose title tells whether the saving was paused or stopped, and runs the close
 * callback from its OK button.
 */
package se.belleto.calritix.feature.monthlysavings.ui.extensions

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.domain.model.EditOrderUiData

/** Confirms the change [data] of a saving (stopped or paused); closing it calls [onClose]. */
fun Fragment.launchConfirmation(boostEnabled: Boolean, data: EditOrderUiData, yearEndDateValidToEnd: Boolean, onClose: () -> Unit) {
    // Any type other than "pause" gets the stopped title. With setCancelable(false), back presses
    // and outside taps don't dismiss the dialog, so OK is the way to close it.
    AlertDialog.Builder(requireContext())
        .setTitle(if (data.type == "pause") R.string.sni_monthly_savings_paused_title else R.string.sni_monthly_savings_stopped_title)
        .setPositiveButton(R.string.generic_ok) { _, _ -> onClose() }
        .setCancelable(false)
        .show()
}
