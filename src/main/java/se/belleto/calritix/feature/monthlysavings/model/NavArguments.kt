package se.belleto.calritix.feature.monthlysavings.model

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R

/**
 * The start destination of the monthly savings graph for this intent: the start of a saving in funds in save-in-fund
 * mode, the saving's details in item-detail mode (the investment account's openers), otherwise the overview.
 */
fun Intent.toNavArguments(): Int = when {
    getBooleanExtra("extraMonthlySavingsSaveInFund", false) -> R.id.selectFundFlowFragment
    getBooleanExtra("extraMonthlySavingsItemDetailView", false) -> R.id.monthlySavingsFundSavingsDetailsFragment
    else -> R.id.startFragment
}

/** The start arguments of the graph: the account or the deposit order the flow opens with. */
fun Intent.buildNavArguments(account: String? = null, orderId: String? = null): Bundle =
    bundleOf("account" to account, "orderId" to orderId)
