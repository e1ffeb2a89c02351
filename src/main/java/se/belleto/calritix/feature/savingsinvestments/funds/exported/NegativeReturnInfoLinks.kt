package se.belleto.calritix.feature.savingsinvestments.funds.exported

import android.content.Context
import android.content.Intent
import android.net.Uri
import se.belleto.calritix.core.network.BelletoNetworkConfig

/** Opens the bank's page on the funds' investment strategy in the browser. */
fun openInvestmentStrategy(context: Context) = openBankPage(context, "funds/info/investment-strategy")

/** Opens the bank's page on the interest rate and duration of its own interest funds in the browser. */
fun openRateAndDuration(context: Context) = openBankPage(context, "funds/info/rate-and-duration")

private fun openBankPage(context: Context, path: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BelletoNetworkConfig.resolve(path))))
}
