/*
 * Holds the display values for one security row in a portfolio holding list, all read once from a
 * Holding when the item is built. The label and the value text are chosen together by instrument
 * type: FIXED_INCOME and SPAX use the raw performance amount, and every other type uses
 * getFormattedString(true). key() hashes only four identifying fields, while equals and hashCode
 * cover every displayed field. Two items can therefore share a key and still be unequal when, for
 * example, only the market value has changed.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems

import java.util.Objects

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding
import se.belleto.calritix.feature.savingsinvestments.tde.model.InstrumentType

class PortfolioHoldingItemSecurityListItem(
    viewType: Int,
    val holding: Holding
) : PortfolioHoldingListItem(viewType) {

    /**
     * StringUtil.defaultIfEmpty is given the dash as its fallback, so a holding without a name
     * still gets a visible placeholder.
     */
    val name: String = StringUtil.defaultIfEmpty(holding.name, "—")
    val instrumentType = holding.type()
    val isin = holding.isin()
    val ticker = holding.ticker()
    /**
     * Unlike name, this stays null when marketValue() is null; no dash is put in its place.
     */
    val formattedAmount = holding.marketValue()?.formattedString

    // Fixed income and SPAX holdings show their latest value as a plain percentage amount
    @StringRes val labelRes = when (holding.type()) {
        InstrumentType.FIXED_INCOME, InstrumentType.SPAX -> R.string.sni_generic_label_latest_percentage
        else -> R.string.sni_generic_label_latest
    }
    val valueText = when (holding.type()) {
        // Null whenever performanceValue() is null. Otherwise a SPAX holding yields the plain
        // amount, and a type such as EQUITY goes through getFormattedString(true).
        InstrumentType.FIXED_INCOME, InstrumentType.SPAX -> holding.performanceValue()?.amount
        else -> holding.performanceValue()?.getFormattedString(true)
    }
    /**
     * Null becomes an empty string so that key() and equals always compare non-null text.
     */
    val description = holding.subtitle() ?: ""
    val instrumentCode = holding.instrumentInfo()?.code() ?: ""

    override fun key(): String {
        // Only viewType, description, instrumentCode and name feed the key, so a new market or
        // performance value keeps the same key.
        return Objects.hash(viewType, description, instrumentCode, name).toString()
    }

    override fun equals(other: Any?): Boolean {
        // labelRes is not compared, because it is derived entirely from instrumentType, which is
        // compared.
        return super.equals(other)
                && other is PortfolioHoldingItemSecurityListItem
                && description == other.description
                && instrumentCode == other.instrumentCode
                && name == other.name
                && instrumentType == other.instrumentType
                && isin == other.isin
                && ticker == other.ticker
                && formattedAmount == other.formattedAmount
                && valueText == other.valueText
    }

    override fun hashCode(): Int {
        // Hashes viewType plus the same fields that equals compares, so equal items always hash
        // alike.
        return Objects.hash(viewType, description, instrumentCode, name, instrumentType, isin, ticker, formattedAmount, valueText)
    }
}
