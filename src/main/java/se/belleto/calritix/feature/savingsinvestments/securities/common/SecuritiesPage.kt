package se.belleto.calritix.feature.savingsinvestments.securities.common

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType

/**
 * What a holding's sheet opens the instrument's page for: to read more of a fund or a security, or to trade it
 * (buy, sell, switch a fund, issue or close an option).
 */
enum class EtiOrderType {
    INVEST_IN_MUTUAL_FUND,
    INVEST_IN_STOCK,
    BUY,
    SELL,
    SWITCH,
    ISSUE,
    CLOSE,
}

private const val FUND_EXTRA = "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity"
private const val SECURITY_EXTRA = "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity"

/**
 * The page of the instrument [instrumentId]: a fund's page (`FundDetailsActivity`, by its code [instrumentKey] and
 * ISIN [instrumentId]) for a fund, else the security's page (`SecurityDetailsActivity`). The pages hold their own buy
 * and sell, so [etiOrderType] only tells a fund from a security where the type doesn't; each page finds the
 * customer's holding itself, so [depotNumber] (the account) goes to neither. Null without an id.
 */
fun Context.securitiesPageIntent(
    instrumentId: String?,
    instrumentName: String?,
    instrumentShortName: String?,
    instrumentType: MilliStreamInstrumentType?,
    etiOrderType: EtiOrderType,
    depotNumber: String?,
    source: String,
    instrumentKey: String?,
): Intent? {
    instrumentId ?: return null
    val isFund = instrumentType == MilliStreamInstrumentType.FUND || etiOrderType == EtiOrderType.INVEST_IN_MUTUAL_FUND
    return if (isFund) {
        Navigator.createIntent(this, "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("$FUND_EXTRA.extraFundIsin", instrumentId)
            .putExtra("$FUND_EXTRA.extraFundCode", instrumentKey ?: instrumentId)
            .putExtra("$FUND_EXTRA.extraFundName", instrumentName)
    } else {
        Navigator.createIntent(this, "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity")
            .putExtra("$SECURITY_EXTRA.extraSecurityId", instrumentId)
            .putExtra("$SECURITY_EXTRA.extraTitle", instrumentName)
            .putExtra("$SECURITY_EXTRA.extraShortName", instrumentShortName)
            .putExtra("$SECURITY_EXTRA.extraInstrumentType", instrumentType)
            .putExtra("$SECURITY_EXTRA.extraFlowSource", source)
    }
}
