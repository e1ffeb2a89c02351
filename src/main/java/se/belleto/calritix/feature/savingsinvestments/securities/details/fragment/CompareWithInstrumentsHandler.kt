/*
 * Turns a CompareWithInstrumentsViewData emission into the rows of the compare fragment's section,
 * or builds the CompareWithInstrumentsViewModel, depending on the type passed at construction. In
 * the view state path, a header naming the argument instrument comes first. Next comes either an
 * empty-state notice or one removable row per instrument, and last an optional market indices
 * ticker section. The whole list is handed to the section in a single update call. Each row's
 * remove action is a SecurityDetailsClickHandler of type 1 bound to the fragment and that row's
 * instrument, so removal goes back through the fragment's view model.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createTickerSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.CompareWithInstrumentsViewData
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.CompareWithInstrumentsViewModel
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

// Type 0: view state observer of CompareWithInstrumentsFragment; otherwise: its view model factory.
class CompareWithInstrumentsHandler(
    private val fragment: CompareWithInstrumentsFragment,
    private val type: Int
) : (Any?) -> Any {

    /**
     * The type fixed at construction picks the path, and any value other than 0 is treated as the
     * factory path. The observer path returns Unit and the factory path returns the new view
     * model. The cast of o throws ClassCastException if a value of the wrong kind arrives for the
     * chosen type.
     */
    override fun invoke(o: Any?): Any {
        when (type) {
            0 -> {
                val viewState = o as CompareWithInstrumentsViewData
                val instruments = viewState.instruments
                // When showSecurity is false the section is not touched, so the rows from the
                // previous emission stay on screen.
                if (viewState.showSecurity) {
                    val section = fragment.section
                    val items = buildList<Group> {
                        val title = fragment.getString(
                            R.string.overview_compare_comparing_with,
                            fragment.args.instrumentName
                        )
                        add(OakHeaderItem(title))
                        // An empty list still gets the header, followed by the information area
                        // with the empty-state text, and after that the indices section if there
                        // are any indices.
                        if (instruments.isEmpty()) {
                            add(OakInformationAreaItem(null, OakText(R.string.overview_compare_empty_state)))
                        }
                        for (instrument in instruments) {
                            val titleConfig = TextConfig(OakText(instrument.displayName), null)
                            // Several types share one label: OPTION, FUTURE and FORWARD read as
                            // option; FIXED_INCOME, REFERENCE_RATE and MONEYMARKET as fixed
                            // income.
                            val type = MilliStreamInstrumentType.entries.firstOrNull { it.name == instrument.instrumentType }
                            // The lookup compares enum constant names with the instrumentType
                            // string exactly. For example, "EQUITY" gets the equity label, while
                            // "equity" or an unknown name gives null and falls to the else branch.
                            // This local type shadows the class's type field inside the loop.
                            val typeRes: Int? = when (type) {
                                MilliStreamInstrumentType.EQUITY -> R.string.overview_compare_equity
                                MilliStreamInstrumentType.EXCHANGE_TRADED_FUND -> R.string.overview_compare_etf
                                MilliStreamInstrumentType.RIGHT -> R.string.overview_compare_right
                                MilliStreamInstrumentType.OPTION,
                                MilliStreamInstrumentType.FUTURE,
                                MilliStreamInstrumentType.FORWARD -> R.string.overview_compare_option
                                MilliStreamInstrumentType.WARRANT -> R.string.overview_compare_warrant
                                MilliStreamInstrumentType.BOND -> R.string.overview_compare_bond
                                MilliStreamInstrumentType.FOREX -> R.string.overview_compare_currency
                                MilliStreamInstrumentType.INDEX -> R.string.overview_compare_index
                                MilliStreamInstrumentType.FIXED_INCOME,
                                MilliStreamInstrumentType.REFERENCE_RATE,
                                MilliStreamInstrumentType.MONEYMARKET -> R.string.overview_compare_fixed_income
                                MilliStreamInstrumentType.COMMODITY -> R.string.overview_compare_commodity
                                MilliStreamInstrumentType.CERTIFICATES -> R.string.overview_compare_certificate
                                MilliStreamInstrumentType.STRUCTURED_PRODUCTS -> R.string.overview_compare_structured_product
                                else -> null
                            }
                            // A null typeRes leaves the subtitle config null, so the row shows
                            // only the display name.
                            val subtitleConfig = if (typeRes != null) {
                                TextConfig(OakText(typeRes), null)
                            } else {
                                null
                            }
                            // The quote names no country, so the row shows no flag.
                            val flag: Int? = null
                            // The trash icon's handler captures this instrument, and the removal
                            // it triggers matches on the instrument's securityId, not on object
                            // identity.
                            val removeConfig = DrawableConfig(
                                R.drawable.oak_ic_trash,
                                SecurityDetailsClickHandler(1, fragment, instrument),
                                OakText(R.string.generic_remove)
                            )
                            add(OakListItem(flag, null, null, null, titleConfig, subtitleConfig, null, removeConfig))
                        }
                        // Tapping a trend action passes the tapped item, cast to Instrument, to
                        // fragment.onInstrumentClicked; an item of another type would throw at
                        // that cast.
                        if (viewState.marketIndices.isNotEmpty()) {
                            addAll(
                                viewState.marketIndices.createTickerSection(
                                    OakText(R.string.market_indices_title),
                                    "",
                                    onTrendActionClick = { fragment.onInstrumentClicked(it as Instrument) }
                                )
                            )
                        }
                    }
                    // Each emission hands the whole rebuilt list to the section, so an instrument
                    // missing from the new state loses its row here.
                    section.update(items, true)
                }
                return Unit
            }
            else -> {
                // The saved state handle is created from the CreationExtras, and the instrument
                // ids argument is copied into a list for the view model's constructor.
                val extras = o as CreationExtras
                val handle = extras.createSavedStateHandle()
                val instrumentIds = fragment.args.instrumentIds.toList()
                return CompareWithInstrumentsViewModel(handle, instrumentIds)
            }
        }
    }
}
