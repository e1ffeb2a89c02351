/*
 * Builds the holdings list for securities. updateHoldings takes each group that has instruments
 * and emits a space, the group title and a divider, then the two items createEtiItems makes for
 * each asset. createEtiItems builds a title that marks restricted instruments and a table row of
 * four tickers: today's change, latest price, quantity and change since purchase. A divider
 * follows the row. Item ids hash a fixed tag with instrumentId, so repeated update calls give the
 * same instrument the same ids. Restrictions are matched by instrument id twice: once to mark the
 * title and once to pass the match to onInstrumentClick.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.content.Context
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatAssetDate
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.formatNumber
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.getFlagRes
import se.belleto.calritix.savingsinvestments.extensions.joinNonEmpty
import se.belleto.calritix.savingsinvestments.model.Restriction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EtiInstrumentGroup
import se.belleto.calritix.savingsinvestments.utils.createTableRowConfig
import se.belleto.calritix.savingsinvestments.utils.createTitleConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.listitems.table.OakTableRowItem

fun createEtiItems(
    equityAsset: EquityAsset,
    context: Context,
    onListItemClick: (EquityAsset) -> Unit,
    restrictions: List<Restriction>
): List<Item<*>> {
    val valueDate = equityAsset.formatAssetDate(context)
    // The flag label falls back to 0 when the asset has no country.
    val title = createTitleConfig(
        titleText = equityAsset.name,
        primaryAmountText = equityAsset.marketValue.formatAmount(),
        label = equityAsset.country?.getFlagRes(null) ?: 0,
        secondaryAmountTitle = when {
            // An asset counts as restricted when any restriction's instrument id equals its
            // instrumentId; a restriction with no instrument never matches, and with no match
            // secondaryAmountTitle is null.
            restrictions.any { it.instrument?.id == equityAsset.instrumentId } ->
                ResourcesUtil.getString(R.string.holding_restricted_instrument)
            else -> null
        }
    )

    // The first ticker's header is the asset's formatted date, and its trailing text is today's
    // change joined with a percent sign.
    val valueView = TickerRowDataHolder(
        header = valueDate,
        trailingText = joinNonEmpty(equityAsset.changeToday.formatDecimal(), "%"),
        contentDescription = null
    )

    val latestView = TickerRowDataHolder(
        header = ResourcesUtil.getString(R.string.sni_generic_label_latest),
        trailingText = equityAsset.latestPrice?.let {
            // A null latestPrice shows the dash; otherwise the price is formatted in the asset's
            // currency with flags = 2.
            it.formatPriceWithDefaults(
                currency = equityAsset.currency,
                flags = 2
            )
        } ?: "—",
        contentDescription = null
    )

    // Quantity keeps its fraction in the app's number form, so 2.7 shows as 2,7; a missing
    // quantity shows an em dash.
    val numPiecesView =
        TickerRowDataHolder(
            header = ResourcesUtil.getString(R.string.sni_generic_label_quantity),
            trailingText = context.getString(
                R.string.eti_ticker_pieces,
                equityAsset.quantity.formatNumber()
            ),
            contentDescription = null
        )

    // A null change since purchase shows an em dash.
    val profitOrLossView =
        TickerRowDataHolder(
            header = ResourcesUtil.getString(R.string.sni_generic_label_since_purchase),
            trailingText = equityAsset.changeSincePurchase.formatAmount(),
            contentDescription = null
        )

    // The argument order here sets the column order of the row.
    val tableConfig = createTableRowConfig(
        ticker1 = valueView,
        ticker2 = latestView,
        ticker3 = numPiecesView,
        ticker4 = profitOrLossView
    )

    // The content description is built from the same tableConfig as the row. Row and divider hash
    // different tags with the same instrumentId, which keeps their ids apart; two assets with one
    // instrumentId would get equal ids.
    return listOf(
        OakTableRowItem(
            titleConfig = title,
            tableRowConfig = tableConfig,
            onItemClick = {
                onListItemClick(equityAsset)
            },
            itemId = Objects.hash("tickerTableRow", equityAsset.instrumentId).toLong()
        ).formatContentDescription(
            FormatterConfigs(
                null,
                itemConfigs = ItemConfigs.TableConfigs(
                    sharedConfig = tableConfig
                )
            )
        ),
        OakFullBleedDividerItem(
            id = Objects.hash("tickerTableRowDivider", equityAsset.instrumentId).toLong()
        )
    )
}


/**
 * The securities of an account of the newer platform (equities, options, certificates, ...): a heading a kind that
 * holds any, then a row a security ([createEtiItems]); a tap gives the security and its restriction, if any.
 */
class HoldingsEtiSection(
    private val onInstrumentClick: (EquityAsset, Restriction?) -> Unit,
) : Section() {

    /**
     * Groups with no instruments are skipped, header included. On a tap, the first restriction
     * whose instrument id matches the tapped asset is looked up and passed along, or null when
     * none matches.
     */
    fun updateHoldings(groups: List<EtiInstrumentGroup>, context: Context, restrictions: List<Restriction>) {
        val items = groups.filter { it.instruments.isNotEmpty() }.flatMap { group ->
            listOf<Item<*>>(OakSpaceItem(OakSpacingSize.DOUBLE), OakHeaderItem(OakText(group.title)), OakFullBleedDividerItem()) +
                group.instruments.flatMap { asset ->
                    createEtiItems(asset, context, { onInstrumentClick(it, restrictions.find { r -> r.instrument?.id == it.instrumentId }) }, restrictions)
                }
        }
        // Replaces the whole section content with the new list in one step.
        update(items, true)
    }
}
