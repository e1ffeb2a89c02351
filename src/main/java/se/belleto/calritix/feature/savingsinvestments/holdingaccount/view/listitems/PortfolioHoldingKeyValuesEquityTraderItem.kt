/*
 * Builds the key-value summary for an equity trader holding, with "—" for each missing value. The
 * period performance counts only when its code() is 200. Together with showThisYear, that decides
 * whether the triple shows this year's performance or the since-purchase amount. key, equals,
 * hashCode and all pair methods are final; currentAmount() is the only open method.
 * currentAmount() defaults to the first settlement amount and feeds primaryPair, equals and
 * hashCode, so an override changes both display and equality.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems

import java.util.Objects

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.PeriodPerformance
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails

open class PortfolioHoldingKeyValuesEquityTraderItem(
    holdingDetails: PortfolioHoldingDetails,
    val showThisYear: Boolean
) : PortfolioHoldingListItem(0), PortfolioHoldingKeyValuesItem {

    private val settlementAmount = holdingDetails.settlements()?.firstOrNull()?.amountCurrency()?.amount ?: "—"
    /**
     * showThisYear is a constructor property, so it is already set when this initializer calls
     * isThisYear.
     */
    @StringRes private val labelRes = if (isThisYear(holdingDetails.periodPerformance())) R.string.sni_portfolio_holding_performance_this_year else R.string.empty_label
    /**
     * The amount is used only when code() is 200. Any other code, a missing period performance or
     * a null amountCurrency gives "—".
     */
    val performanceAmount = holdingDetails.periodPerformance()?.let {
        if (it.code() == 200) {
            it.amountCurrency()?.amount
        } else {
            null
        }
    } ?: "—"
    @StringRes private val totalLabelRes = R.string.sni_generic_label_total_value
    private val totalAmount = holdingDetails.totalValue()?.amount ?: "—"
    @StringRes val acquisitionLabelRes = R.string.sni_generic_label_acquisition_value
    private val acquisitionAmount = holdingDetails.acquisitionValue()?.amount ?: "—"
    @StringRes val sincePurchaseLabelRes = R.string.sni_portfolio_holding_performance_since_purchase
    private val sincePurchaseAmount = holdingDetails.sincePurchase().amountCurrency()?.amount ?: "—"
    @StringRes val sincePurchasePercentLabelRes = R.string.sni_portfolio_holding_performance_since_purchase_percent
    private val sincePurchasePercent = holdingDetails.sincePurchase().percent() ?: "—"

    final override fun key(): String {
        return Objects.hash(viewType).toString()
    }

    final override fun equals(other: Any?): Boolean {
        // Equality uses currentAmount(), so an overriding subclass compares its own amount. The
        // acquisition and since-purchase values are not compared.
        return super.equals(other)
                && other is PortfolioHoldingKeyValuesEquityTraderItem
                && currentAmount() == other.currentAmount()
                && labelRes == other.labelRes
                && performanceAmount == other.performanceAmount
                && totalLabelRes == other.totalLabelRes
                && totalAmount == other.totalAmount
    }

    final override fun hashCode(): Int {
        // The constant resource id adds the same value to every instance's hash, so items that are
        // equal still hash alike.
        return Objects.hash(viewType, R.string.sni_portfolio_holding_available_for_trading, currentAmount(), labelRes, performanceAmount, totalLabelRes, totalAmount)
    }

    open fun currentAmount(): String {
        return settlementAmount
    }

    private fun isThisYear(periodPerformance: PeriodPerformance?): Boolean {
        // A present period performance is this year's only with code 200, for example code 500
        // gives false even when showThisYear is true. Only a null performance falls back to
        // showThisYear.
        return periodPerformance?.let { it.code() == 200 } ?: showThisYear
    }

    final override fun tripleValues(): Triple<Int, String, String?>? {
        // If showThisYear is false and the performance is missing, the since-purchase amount takes
        // the triple, e.g. a code 500 result. If showThisYear is true and the performance is null,
        // the result is (this-year label, "—", null).
        return if (!showThisYear && performanceAmount == "—") {
            Triple(sincePurchaseLabelRes, sincePurchaseAmount, null)
        } else {
            Triple(labelRes, performanceAmount, null)
        }
    }

    final override fun primaryPair(): Pair<Int, String?>? {
        return Pair(R.string.sni_portfolio_holding_available_for_trading, currentAmount())
    }

    final override fun secondaryPair(): Pair<Int, String?>? {
        return Pair(acquisitionLabelRes, acquisitionAmount)
    }

    final override fun tertiaryPair(): Pair<Int, String?>? {
        // When the performance is missing, the percent moves up here, so the since-purchase
        // percent appears exactly once in either case.
        return if (performanceAmount != "—") {
            Pair(sincePurchaseLabelRes, sincePurchaseAmount)
        } else {
            Pair(sincePurchasePercentLabelRes, sincePurchasePercent)
        }
    }

    final override fun quaternaryPair(): Pair<Int, String?>? {
        return if (performanceAmount != "—") {
            Pair(sincePurchasePercentLabelRes, sincePurchasePercent)
        } else {
            null
        }
    }

    /**
     * Narrows the return type to non-null, since a total row is always supplied.
     */
    final override fun extraPair(): Pair<Int, String?> {
        return Pair(totalLabelRes, totalAmount)
    }
}
