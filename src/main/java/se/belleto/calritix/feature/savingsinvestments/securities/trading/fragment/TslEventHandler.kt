/*
 * Turns one TslEvent from a stop loss page's view model into an action: it opens the terms URL
 * with an ACTION_VIEW intent, goes to the order confirmation, shows a refusal dialog, reports
 * confirmed usage and goes back, or simply goes back.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.TslEvent
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.TslViewModel

/** Does what a stop loss page's view model asks ([event]), once. */
internal fun Fragment.handleEvent(viewModel: TslViewModel, context: Context, event: TslEvent?) {
    // A null event means nothing is pending.
    event ?: return
    // The event is marked handled before it is acted on, so the same event is carried out only
    // once.
    viewModel.onEventHandled()
    when (event) {
        is TslEvent.OpenTerms -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url)))
        is TslEvent.ShowConfirmation -> navigateSafe(SecurityTradingBuySellFragment3Directions.ToSecurityTradingConfirmationFragment2(event.order))
        is TslEvent.Refused -> AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
            .setTitle(event.title)
            .setMessage(event.message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        TslEvent.UsageConfirmed -> {
            // The empty result under "tslUsageConfirmed" tells a listener on the parent fragment
            // manager that usage was confirmed, before this page is left.
            parentFragmentManager.setFragmentResult("tslUsageConfirmed", Bundle())
            findNavController().navigateUp()
        }
        TslEvent.Close -> findNavController().navigateUp()
    }
}
