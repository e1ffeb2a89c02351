/*
 * Shows a confirm dialog telling the user that consent for an aggregated bank has expired, with
 * approve and cancel buttons. The message text depends on the app configuration and the title
 * names the bank. The dialog is shown on the supplied FragmentManager under requestKey
 * "dialogUpdateAggregatedBank".
 */
package se.belleto.calritix.common.extensions

import android.app.Activity
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

fun Activity.showExpiredConsentDialog(fragmentManager: FragmentManager, bankName: String?) {
    // Savings banks and Belleto get different message texts. The title interpolates bankName,
    // which may be null.
    val message = if (AppConfigStore.getConfig().isSavingsBank()) {
        R.string.common_aggregation_expired_consent_savings_bank_message
    } else {
        R.string.common_aggregation_expired_consent_belleto_message
    }
    // The receiver Activity only resolves string resources here, and the passed fragmentManager
    // displays the dialog.
    AlertDialogFragment.newInstance(
            title = OakText(getString(R.string.common_aggregation_expired_consent_title, bankName)),
            message = OakText(message),
            positiveButtonText = OakText(R.string.generic_approve),
            negativeButtonText = OakText(R.string.generic_cancel),
            requestKey = "dialogUpdateAggregatedBank"
    ).show(fragmentManager, "javaClass")
}
