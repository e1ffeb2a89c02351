/*
 * Builds the key-value summary for a fund holding, with "—" in place of each missing amount. The
 * triple shows performance since purchase with both amount and percent, the primary pair shows the
 * acquisition value as purchase value, and the extra pair shows the total value. The secondary,
 * tertiary and quaternary pairs are always null. Every instance shares one key because viewType is
 * fixed at 0, and equals compares the four displayed amounts.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems

import java.util.Objects

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails

class PortfolioHoldingKeyValuesFundItem(
    holdingDetails: PortfolioHoldingDetails
) : PortfolioHoldingListItem(0), PortfolioHoldingKeyValuesItem {

    val acquisitionAmount = holdingDetails.acquisitionValue()?.amount ?: "—"
    @StringRes val sincePurchaseLabelRes = R.string.sni_portfolio_holding_performance_since_purchase
    /**
     * sincePurchase() is used without a safe call; only the nested amount and percent fall back to
     * "—".
     */
    val sincePurchaseAmount = holdingDetails.sincePurchase().amountCurrency()?.amount ?: "—"
    val sincePurchasePercent = holdingDetails.sincePurchase().percent() ?: "—"
    @StringRes private val totalLabelRes = R.string.sni_generic_label_total_value
    val totalAmount = holdingDetails.totalValue()?.amount ?: "—"

    override fun key(): String {
        return Objects.hash(viewType).toString()
    }

    override fun equals(other: Any?): Boolean {
        // The label resources are constants, so only the amounts need comparing.
        return super.equals(other)
                && other is PortfolioHoldingKeyValuesFundItem
                && acquisitionAmount == other.acquisitionAmount
                && sincePurchaseAmount == other.sincePurchaseAmount
                && sincePurchasePercent == other.sincePurchasePercent
                && totalAmount == other.totalAmount
    }

    override fun hashCode(): Int {
        return Objects.hash(viewType, acquisitionAmount, sincePurchaseAmount, sincePurchasePercent, totalAmount)
    }

    override fun tripleValues(): Triple<Int, String, String?>? {
        return Triple(sincePurchaseLabelRes, sincePurchaseAmount, sincePurchasePercent)
    }

    override fun primaryPair(): Pair<Int, String?>? {
        return Pair(R.string.sni_generic_label_purchase_value, acquisitionAmount)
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

    override fun extraPair(): Pair<Int, String?> {
        // Non-null return type; a total row is always present.
        return Pair(totalLabelRes, totalAmount)
    }
}
