/*
 * Shows a list of instrument categories under a header, and reports the one the user taps through
 * the constructor's callback. buildRows replaces the section's content on each call. With no types
 * it clears the section entirely, header included. Otherwise it emits the header and a divider,
 * then one label row and one divider for each type.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class ListLinkSection(
    private val headerResId: Int,
    private val onInstrumentTypeClick: (MilliStreamInstrumentType) -> Unit
) : Section() {

    /**
     * Example: three types yield 2 + 3×2 = 8 groups. Rows follow the input order, and a duplicated
     * type appears twice.
     */
    fun buildRows(instrumentTypes: List<MilliStreamInstrumentType>) {
        val rowItems: MutableList<Group> = mutableListOf()
        if (instrumentTypes.isNotEmpty()) {
            rowItems += OakHeaderItem(headerResId)
            rowItems += OakFullBleedDividerItem()
            // flatMap pairs every row with a trailing divider, so the last row is also followed by
            // one.
            rowItems += instrumentTypes.flatMap { type ->
                listOf(
                    OakListItem(
                        firstLineConfig = TextConfig(
                            text = OakText(
                                when (type) {
                                    MilliStreamInstrumentType.EQUITY -> R.string.favorites_equities
                                    MilliStreamInstrumentType.FUND -> R.string.favorites_funds
                                    MilliStreamInstrumentType.EXCHANGE_TRADED_FUND -> R.string.favorites_etfs
                                    MilliStreamInstrumentType.INDEX -> R.string.favorites_indices
                                    MilliStreamInstrumentType.COMMODITY -> R.string.favorites_commodities
                                    MilliStreamInstrumentType.FOREX -> R.string.favorites_currencies
                                    MilliStreamInstrumentType.FIXED_INCOME,
                                    MilliStreamInstrumentType.REFERENCE_RATE,
                                    MilliStreamInstrumentType.MONEYMARKET -> R.string.favorites_fixed_income
                                    MilliStreamInstrumentType.RIGHT -> R.string.favorites_rights
                                    MilliStreamInstrumentType.WARRANT -> R.string.favorites_warrants
                                    MilliStreamInstrumentType.OPTION,
                                    MilliStreamInstrumentType.FUTURE,
                                    MilliStreamInstrumentType.FORWARD -> R.string.favorites_options
                                    MilliStreamInstrumentType.CERTIFICATES -> R.string.favorites_certificates
                                    MilliStreamInstrumentType.STRUCTURED_PRODUCTS,
                                    MilliStreamInstrumentType.BOND -> R.string.favorites_bonds
                                    MilliStreamInstrumentType.UNKNOWN -> 0
                                }
                            ),
                            maxLines = MaxLinesConfig(Int.MAX_VALUE)
                        ),
                        onItemClick = { onInstrumentTypeClick(type) }
                    ),
                    OakFullBleedDividerItem()
                )
            }
        }
        // Also runs for empty input, which removes any rows shown by an earlier call.
        update(rowItems, true)
    }
}
