/*
 * Builds the rows of a bottom sheet that explains one ticker row, reading everything from the
 * fragment arguments. The "tickerItem" parcelable picks the explanation, "tickerValue" supplies
 * the displayed figure, and for the reserved-amount case an optional "restrictedAmount" parcelable
 * adds a restricted-amount block. The flags "showIskInfo" and "showIskLink" then decide whether an
 * ISK tax footer follows and whether it is a short note with an external link or a longer text. A
 * large spacer closes the list in every case.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.os.Build
import android.os.Parcelable
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.ui.view.IntentParcelableReader
import se.belleto.calritix.lib.accessibility.contentDescription.applyFormatterConfig
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.formatTickerAmount
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class TickerDetailBottomSheet : OakBottomSheet() {

    /**
     * Returns a read-only copy of the rows; a missing or unhandled row type leaves only the
     * optional footer and the closing spacer.
     */
    override fun getItems(): List<Item<*>> {
        val items = mutableListOf<Item<*>>()

        // From API 33 the type is read through the helper; below that, the untyped getParcelable
        // with a safe cast turns a wrong type into null. Missing arguments also give null.
        val itemType: TickerRowItemType? = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                IntentParcelableReader.readTickerItem(it) as TickerRowItemType?
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("tickerItem") as? TickerRowItemType
            }
        }

        // Each handled row type maps to a summary of the ticker value plus explanatory copy; null
        // or any other type falls to the empty list at the end.
        val tickerItemItems = when (itemType) {
            TickerRowItemType.TOTAL_VALUE -> {
                val sectionSummaryContent = getTickerValue()
                listOf(
                    OakSectionSummaryItem(
                        keyText = OakText(R.string.sni_generic_label_total_value),
                        valueText = OakText(sectionSummaryContent),
                    ).applyFormatterConfig(FormatterConfigs(null)),
                    OakCopyTextItem(OakText(R.string.sni_total_value_explanation)),
                )
            }
            TickerRowItemType.VALUE_DEVELOPMENT -> {
                val sectionSummaryContent = getTickerValue()
                // The value holds the percentage followed by the amount in parentheses
                val valueSplit = sectionSummaryContent.split("% ")
                val krValue = getString(R.string.generic_kr)

                // Without a "% " in the text, split returns one element, so percent and amount
                // both come from the whole string. Example: "5,2% (1 200 kr)" with a kr string of
                // "kr" gives "5,2" and "1 200 " once the parentheses and currency are stripped.
                val valuePercent = valueSplit.firstOrNull().orEmpty()
                val valueAmount = valueSplit.lastOrNull().orEmpty()
                    .replace("(", "")
                    .replace(")", "")
                    .replace(krValue, "")

                // For screen readers, the percent goes through the interest-rate formatter and any
                // '%' in the result becomes the spoken percent word. The amount goes through the
                // monetary formatter, and the currency word is appended.
                val valuePercentContentDescription =
                    ContentDescription.formatInterestRate(valuePercent, false)
                        .replace("%", ResourcesUtil.getString(R.string.generic_percent))
                val valueAmountContentDescription =
                    "${ContentDescription.formatMonetaryValue(valueAmount, false)} $krValue"

                // The visible value stays the raw argument text; only the content description is
                // rebuilt, as the full label, percent and amount joined as sentences.
                val valueDevelopmentSummary = OakSectionSummaryItem(
                    OakText(R.string.sni_generic_label_tile_since_purchase),
                    valueText = OakText(sectionSummaryContent),
                    valueCD = OakText(
                        "${ResourcesUtil.getString(R.string.sni_generic_label_tile_since_purchase_full)}. " +
                            "$valuePercentContentDescription. $valueAmountContentDescription"
                    )
                )

                listOf(
                    valueDevelopmentSummary,
                    OakCopyTextItem(OakText(R.string.sni_since_purchase_explanation)),
                    OakBodyHeaderItem(OakText(R.string.sni_value_development_calculation_exmaple_header)),
                    OakCopyTextItem(OakText(R.string.sni_value_development_calculation_example)),
                )
            }
            TickerRowItemType.TO_TRADE_FOR -> {
                val sectionSummaryContent = getTickerValue()
                listOf(
                    OakSectionSummaryItem(
                        keyText = OakText(R.string.sni_generic_label_available_trade_amount),
                        valueText = OakText(sectionSummaryContent),
                    ).applyFormatterConfig(FormatterConfigs(null)),
                    OakCopyTextItem(OakText(R.string.sni_available_for_trading_explanation)),
                )
            }
            TickerRowItemType.RESERVED_AMOUNT -> {
                val sectionSummaryContent = getTickerValue()
                // Read the same way as the row type; when it is absent or of the wrong type, the
                // restricted block is left out.
                val restrictedAmount: Amount? = arguments?.let {
                    if (Build.VERSION.SDK_INT >= 33) {
                        IntentParcelableReader.readRestrictedAmount(it) as Amount?
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelable<Parcelable>("restrictedAmount") as? Amount
                    }
                }

                buildList {
                    add(
                        OakSectionSummaryItem(
                            keyText = OakText(R.string.sni_generic_label_reserved_amount),
                            valueText = OakText(sectionSummaryContent),
                        ).applyFormatterConfig(FormatterConfigs(null))
                    )
                    add(OakCopyTextItem(OakText(R.string.sni_reserved_amount_explanation)))

                    // The block is a spacer, a subheader and a body string with the amount
                    // inserted, formatted by formatTickerAmount with 0 as its second argument.
                    if (restrictedAmount != null) {
                        add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
                        add(OakSubHeaderItem(R.string.investment_account_restricted_amount_title))
                        add(
                            OakCopyTextItem(
                                OakText(
                                    getString(
                                        R.string.investment_account_restricted_amount_body,
                                        formatTickerAmount(restrictedAmount, 0),
                                    )
                                )
                            ).applyFormatterConfig(FormatterConfigs(null))
                        )
                    }
                }
            }
            else -> listOf()
        }
        items.addAll(tickerItemItems)

        // A missing flag or missing arguments count as false, because the null-safe comparison
        // with true fails.
        if (arguments?.getBoolean("showIskInfo") == true) {
            // With the link flag, the footer is an information area plus an external link whose
            // URL comes from resources; the click does nothing once the sheet has no context.
            // Otherwise only the extended text is shown.
            val iskInfoFooterItems = if (arguments?.getBoolean("showIskLink") == true) {
                listOf(
                    OakInformationAreaItem(null, OakText(R.string.investment_account_isk_tax_info)),
                    OakLinkItem(
                        OakLink.LinkType.EXTERNAL,
                        OakText(R.string.investment_account_isk_tax_info_link_button_text),
                        onClick = {
                            context?.openUrl(getString(R.string.core_url_endast_karla_kravlla))
                        }),
                )
            } else {
                listOf(
                    OakCopyTextItem(OakText(R.string.investment_account_isk_tax_info_extended)),
                )
            }
            items.addAll(iskInfoFooterItems)
        }

        items.add(OakSpaceItem(size = OakSpacingSize.QUAD))

        return items.toList()
    }

    /**
     * Gives an empty string when the arguments or the key are missing; every branch above shows
     * this value as is.
     */
    fun getTickerValue(): String {
        return arguments?.getString("tickerValue") ?: ""
    }

    companion object
}
