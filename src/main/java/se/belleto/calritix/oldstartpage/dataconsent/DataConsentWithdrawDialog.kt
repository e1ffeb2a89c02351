/*
 * Tells the user that their data consent has been withdrawn, using a single OK button. Whenever
 * the dialog closes, it posts an empty fragment result under "DataConsentRevokeDialogResult" so
 * that a listener on the parent fragment manager can react.
 */
package se.belleto.calritix.oldstartpage.dataconsent

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import se.sparbankerna.calritix.R

internal class DataConsentWithdrawDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme).apply {
            setTitle(R.string.data_consent_alert_consent_withdrawn_title)
            setMessage(R.string.data_consent_alert_consent_withdrawn_description)
            setPositiveButton(R.string.generic_ok) { dialog, _ -> dialog.dismiss() }
        }.create()
    }

    /**
     * onDismiss runs whether the dialog closes through OK, back press or cancel. The result is
     * therefore sent on every close, not only on OK.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentFragmentManager.setFragmentResult(
            "DataConsentRevokeDialogResult",
            Bundle()
        )
    }
}
