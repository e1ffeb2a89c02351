/*
 * Turns the market's indices into a header, a full-bleed divider and each instrument's ticker
 * rows. The rows are built by toTickerItems with "market", false and TickerTableType.NORMAL. Each
 * call to setInstruments replaces the section's whole contents, and each row's tap reports the
 * instrument it came from.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.sections

import android.content.Context
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.toTickerItems
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

/** The market's indices under their header, a row each; a tap calls [clickListener]. Empty without instruments. */
class InstrumentCardSection(private val clickListener: (Instrument) -> Unit) : Section() {

    @Suppress("UNUSED_PARAMETER")
    fun setInstruments(context: Context, instruments: List<Instrument>) {
        // No header is shown without rows: an empty list clears the section instead.
        if (instruments.isEmpty()) {
            clear()
            return
        }
        // flatMap is used because toTickerItems returns a collection of items for each instrument,
        // and all of them are joined into one list after the header and divider.
        update(
            listOf(OakHeaderItem(R.string.market_indices_title), OakFullBleedDividerItem()) +
                instruments.flatMap { instrument ->
                    instrument.toTickerItems("market", false, TickerTableType.NORMAL) { clickListener(instrument) }
                }
        )
    }
}
