/*
 * Shows the period screens' two informational alert dialogs through AlertDialogFragment, each with
 * a single OK button and a fixed fragment tag. Callers may pass a null context, and then no dialog
 * is shown.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.periodtransactions.domain.model.VisibilityViewData
import se.belleto.calritix.ui.utils.OakText

/** The dialogs of the period screens' menu. */
object PeriodTransactionsViewUtils {

    /** The settings: which accounts the expense control counts. */
    fun displayMenuDialog(context: Context?, fragmentManager: FragmentManager, visibilityViewData: VisibilityViewData) {
        // The context is needed to format the settings message with the account list, so the
        // dialog is skipped without one.
        context ?: return
        // Each account name goes on its own line, so the names A and B give "A\nB" in the message.
        val accounts = visibilityViewData.accountNames.joinToString("\n")
        AlertDialogFragment.newInstance(
            OakText(R.string.period_transactions_settings_title),
            OakText(context.getString(R.string.period_transactions_settings_message, accounts)),
            OakText(R.string.generic_ok),
        ).show(fragmentManager, "periodTransactionsSettings")
    }

    /** What the figures of the period screens mean. */
    fun displayHelpDialog(context: Context?, fragmentManager: FragmentManager) {
        // The context is not otherwise used here; the check makes both dialogs behave alike when
        // it is null.
        context ?: return
        AlertDialogFragment.newInstance(
            OakText(R.string.period_transactions_help_title),
            OakText(R.string.period_transactions_help_message),
            OakText(R.string.generic_ok),
        ).show(fragmentManager, "periodTransactionsHelp")
    }
}
