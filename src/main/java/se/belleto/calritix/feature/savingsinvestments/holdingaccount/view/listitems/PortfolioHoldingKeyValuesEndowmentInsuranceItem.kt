/*
 * Builds the key-value summary for an endowment insurance holding from PortfolioHoldingDetails,
 * with "—" in place of each missing value. An aggregated holding makes tripleValues, primaryPair
 * and extraPair return null. The secondary, tertiary and quaternary pairs are null in every case,
 * so an aggregated item supplies no rows through these methods. A non-aggregated item shows
 * performance since purchase, a primary pair chosen by encompassedHolding, and the total value.
 * All values are computed at construction, so the item reflects the details object as it was then.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems

import java.util.Objects

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails

class PortfolioHoldingKeyValuesEndowmentInsuranceItem(
    holdingDetails: PortfolioHoldingDetails
) : PortfolioHoldingListItem(0), PortfolioHoldingKeyValuesItem {

    val isAggregated = holdingDetails.isAggregated
    val currentValue = holdingDetails.currentValue()?.amount ?: "—"
    /**
     * For aggregated details this picks the holdings-value label. That label, and the matching
     * valueAmount, still take part in equals even though primaryPair then returns null.
     */
    @StringRes val labelRes = if (isAggregated) {
        R.string.sni_portfolio_holding_value_holdings
    } else {
        // Any encompassedHolding value outside the four listed falls to the else branch and gets
        // the empty label.
        when (holdingDetails.encompassedHolding()) {
            PortfolioHoldingDetails.EncompassedHolding.FUNDS -> R.string.sni_generic_label_purchase_value
            PortfolioHoldingDetails.EncompassedHolding.EQUITIES,
            PortfolioHoldingDetails.EncompassedHolding.MIXED,
            PortfolioHoldingDetails.EncompassedHolding.UNDEFINED -> R.string.sni_portfolio_holding_available_for_trading
            else -> R.string.empty_label
        }
    }
    /**
     * FUNDS takes acquisitionValue. Every other non-aggregated case takes the first settlement's
     * amount, and a null or empty settlements list gives "—". For example, EQUITIES with no
     * settlements pairs the available-for-trading label with "—".
     */
    val valueAmount = if (isAggregated) holdingDetails.aggregatedValue()?.amount ?: "—"
    else if (holdingDetails.encompassedHolding() == PortfolioHoldingDetails.EncompassedHolding.FUNDS) {
        holdingDetails.acquisitionValue()?.amount ?: "—"
    } else {
        holdingDetails.settlements()?.firstOrNull()?.amountCurrency()?.amount ?: "—"
    }
    @StringRes val perfLabelRes = R.string.sni_portfolio_holding_performance_since_purchase
    /**
     * sincePurchase() is dereferenced without a safe call; only its amountCurrency() and percent()
     * results are treated as nullable.
     */
    val perfAmount = holdingDetails.sincePurchase().amountCurrency()?.amount ?: "—"
    val perfPercent = holdingDetails.sincePurchase().percent() ?: "—"
    @StringRes val totalLabelRes = R.string.sni_generic_label_total_value
    val totalAmount = holdingDetails.totalValue()?.amount ?: "—"

    override fun key(): String {
        // viewType is always 0 here, so every instance has the same key whatever its values;
        // content differences are left to equals.
        return Objects.hash(viewType).toString()
    }

    override fun equals(other: Any?): Boolean {
        // perfLabelRes and totalLabelRes are constants and isAggregated shows through labelRes and
        // valueAmount, so none of them is compared separately.
        return super.equals(other)
                && other is PortfolioHoldingKeyValuesEndowmentInsuranceItem
                && currentValue == other.currentValue
                && labelRes == other.labelRes
                && valueAmount == other.valueAmount
                && perfAmount == other.perfAmount
                && perfPercent == other.perfPercent
                && totalAmount == other.totalAmount
    }

    override fun hashCode(): Int {
        return Objects.hash(viewType, currentValue, labelRes, valueAmount, perfAmount, perfPercent, totalAmount)
    }

    override fun tripleValues(): Triple<Int, String, String?>? {
        return if (isAggregated) {
            null
        } else {
            // Carries both the amount and the percent since purchase in one triple.
            Triple(perfLabelRes, perfAmount, perfPercent)
        }
    }

    override fun primaryPair(): Pair<Int, String?>? {
        return if (isAggregated) {
            null
        } else {
            // available for trading or acquisition pair
            Pair(labelRes, valueAmount)
        }
    }

    override fun secondaryPair(): Pair<Int, String?>? {
        return null
    }

    override fun tertiaryPair(): Pair<Int, String?>? {
        return null
    }

    override fun quaternaryPair(): Pair<Int, String?>? {
        return null
    }

    override fun extraPair(): Pair<Int, String?>? {
        return if (isAggregated) {
            null
        } else {
            // Shown only for non-aggregated details, next to the primary pair.
            Pair(totalLabelRes, totalAmount)
        }
    }
}
