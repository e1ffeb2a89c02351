/*
 * Builds a groupie section of instrument ticker rows in one of two shapes. One is a plain list
 * with an optional load-more button. The other, for a favorites market, is one headed group per
 * instrument kind. The constructor supplies the header title, the optional header action and the
 * source tag, and flowConfig is what the load-more button runs. setFavorites delegates to
 * setInstruments whenever the market is not marked as favorites, so both paths end in one update
 * call that replaces the section's content.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createTickerSection
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.MarketListResponse
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

internal class InstrumentListSection(
    private val title: OakText,
    private val flowSource: String,
    private val actionText: OakText? = null,
    private val actionCallback: (() -> Unit)? = null,
    private val flowConfig: (() -> Unit)? = null
    ) :
    Section() {

    /**
     * createTickerSection supplies the ticker rows, with title as the header plus the optional
     * action. hasMoreData only adds the trailing button and spacing.
     */
    fun setInstruments(
        instruments: List<Instrument>,
        tickerTableType: TickerTableType,
        hasMoreData: Boolean,
    ) {
        val newItems = mutableListOf<Item<*>>()

        newItems += instruments.createTickerSection(
            header = title,
            flowSource = flowSource,
            tickerTableType = tickerTableType,
            headerActionText = actionText,
            onHeaderActionClick = actionCallback
        )

        if (hasMoreData) {
            // The id is a hash of the class's simple name, so it is identical on every call and
            // the diff treats the button as one unchanged item. The click does nothing when
            // flowConfig is null.
            newItems += OakButtonItem(
                button = Button.TEXT,
                text = OakText(R.string.generic_load_more),
                onClick = { flowConfig?.invoke() },
                itemId = Objects.hash(OakButtonItem::class.simpleName).toLong()
            )

            newItems += OakSpaceItem(OakSpacingSize.DOUBLE)
        }

        update(newItems, true)
    }

    fun setFavorites(market: MarketListResponse, tickerTableType: TickerTableType, hasMoreData: Boolean) {
        // Non-favorite markets render as a flat list, and null instruments become an empty list.
        if (!market.isFavorites) {
            setInstruments(market.instruments ?: emptyList(), tickerTableType, hasMoreData)
            return
        }



        // An action header needs both actionText and actionCallback; if either is missing, a plain
        // header is shown. Its id is a fixed hash, so it stays the same item across updates.
        val header = if (actionText != null && actionCallback != null) OakHeaderActionItem(
            headerText = title,
            actionText = actionText,
            itemId = Objects.hash("updateSectionWithMultipleTypes", R.layout.oak_header_action_layout).toLong(),
            onClickListener = actionCallback
        ) else OakHeaderItem(title)

        // Returns null for a null or empty list, so that kind adds no group or sub-header at all.
        // Non-empty groups always use the "market" source rather than flowSource, and they get no
        // header action.
        fun List<Instrument>?.buildFavoritesGroup(headerText: OakText): List<Item<*>>? {
            return if (!this.isNullOrEmpty()) {
                createTickerSection(
                    header = headerText,
                    flowSource = "market",
                    tickerTableType = tickerTableType
                )
            } else {
                null
            }
        }

        // Groups keep this fixed order. filterNotNull drops absent kinds before flatten joins the
        // rest. For example, a market with only funds and bonds yields the header, the funds
        // group, the bonds group and the closing quad space. hasMoreData plays no part here, so
        // favorites never get a load-more button.
        val items =
            listOf(
                listOf(header),
                market.equities.buildFavoritesGroup(OakText(R.string.favorites_equities)),
                market.funds.buildFavoritesGroup(OakText(R.string.favorites_funds)),
                market.etfs.buildFavoritesGroup(OakText(R.string.favorites_etfs)),
                market.rights.buildFavoritesGroup(OakText(R.string.favorites_rights)),
                market.certificates.buildFavoritesGroup(OakText(R.string.favorites_certificates)),
                market.warrants.buildFavoritesGroup(OakText(R.string.favorites_warrants)),
                market.options.buildFavoritesGroup(OakText(R.string.favorites_options)),
                market.bonds.buildFavoritesGroup(OakText(R.string.favorites_bonds)),
                market.indices.buildFavoritesGroup(OakText(R.string.favorites_indices)),
                market.commodities.buildFavoritesGroup(OakText(R.string.favorites_commodities)),
                market.currencies.buildFavoritesGroup(OakText(R.string.favorites_currencies)),
                market.fixedIncome.buildFavoritesGroup(OakText(R.string.favorites_fixed_income)),
                listOf(OakSpaceItem(OakSpacingSize.QUAD))
            )
                .filterNotNull()
                .flatten()

        update(items, true)
    }
}
