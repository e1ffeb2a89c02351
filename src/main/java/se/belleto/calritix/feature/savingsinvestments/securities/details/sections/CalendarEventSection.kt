/*
 * Builds a Groupie section that lists either dividends or corporate actions for a security, fixed
 * by the constructor's type. buildCalendarRows assembles a fresh list of groups and passes it to
 * update, replacing whatever the section showed before. The list is a header, then either a
 * missing-info notice or a table: column headers, one row per item, and a trailing empty sticky
 * header. Each table row gets an accessibility content description built from its cells and the
 * table's column titles.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.eventDateRes
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventType
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatPrice
import se.belleto.calritix.savingsinvestments.groupie.EmptyStickyHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

class CalendarEventSection(
    private val type: CalendarEventType
) : Section() {

    /**
     * Each call rebuilds the whole list from items, so the section reflects only the latest call
     * and it is safe to call again on refresh.
     */
    fun buildCalendarRows(items: List<CalendarEventItem>) {
        val rowItems: MutableList<Group> = mutableListOf()
        // The title depends on the section's type, not on the items passed in.
        val sectionHeaderTextRes = when (type) {
            CalendarEventType.DIVIDEND -> R.string.security_calendar_dividends
            CalendarEventType.EVENT -> R.string.security_calendar_corporate_actions
        }
        // The header is added in both branches, so an empty dividend list still yields two groups:
        // the title and the notice.
        rowItems += OakHeaderItem(OakText(sectionHeaderTextRes))
        if (items.isEmpty()) {
            rowItems += OakInformationAreaItem(null, OakText(R.string.error_msg_missing_info_for_instrument))
        } else {
            // Column titles come from the section type: the dividend table has four columns
            // (amount, ex-day, payment day, kind) and the event table has two (date, kind).
            val tableConfig = when (type) {
                CalendarEventType.DIVIDEND -> TableRowConfig(
                    listOf(
                        ColumnConfig(OakText(R.string.security_calendar_table_header_dividends_dividend)),
                        ColumnConfig(OakText(R.string.security_calendar_table_header_dividends_x_day)),
                        ColumnConfig(OakText(R.string.security_calendar_table_header_dividends_payment_day)),
                        ColumnConfig(OakText(R.string.security_calendar_table_header_dividends_type))
                    )
                )
                CalendarEventType.EVENT -> TableRowConfig(
                    listOf(
                        ColumnConfig(OakText(R.string.security_calendar_table_header_corporate_actions_date)),
                        ColumnConfig(OakText(R.string.security_calendar_table_header_corporate_actions_type))
                    )
                )
            }
            rowItems += OakTableHeaderItem(tableConfig)

            // Rows without a known event type are skipped
            rowItems += items.mapNotNull { item ->
                when (item.type) {
                    // A missing date or payment date is shown as an em dash, so the row keeps its
                    // cell count and stays aligned with the header columns.
                    CalendarEventType.DIVIDEND -> {
                        val rowConfig = TableRowConfig(
                            listOf(
                                ColumnConfig(
                                    OakText(item.amount.formatPrice(item.currency, true))
                                ),
                                ColumnConfig(OakText(item.date ?: "\u2014")),
                                ColumnConfig(OakText(item.paymentDate ?: "\u2014")),
                                ColumnConfig(OakText(item.subType.eventDateRes(null)))
                            )
                        )
                        // formatContentDescription gets the row cells together with tableConfig's
                        // header columns, so each spoken cell is paired with its column title. The
                        // currency falls back to "SEK" only for this description; the visible
                        // amount is formatted with item.currency as it is.
                        OakTableRowItem(
                            tableRowConfig = rowConfig
                        ).formatContentDescription(
                            configs = FormatterConfigs(
                                tttTransactionCurrency = item.currency ?: "SEK",
                                itemConfigs = ItemConfigs.TableConfigs(rowConfig, tableConfig.columns)
                            )
                        )
                    }
                    // Two cells, date and kind, in the same order as the event table's header
                    // columns.
                    CalendarEventType.EVENT -> {
                        val rowConfig = TableRowConfig(
                            listOf(
                                ColumnConfig(OakText(item.date ?: "\u2014")),
                                ColumnConfig(OakText(item.subType.eventDateRes(null)))
                            )
                        )
                        OakTableRowItem(
                            tableRowConfig = rowConfig
                        ).formatContentDescription(
                            configs = FormatterConfigs(
                                tttTransactionCurrency = item.currency ?: "SEK",
                                itemConfigs = ItemConfigs.TableConfigs(rowConfig, tableConfig.columns)
                            )
                        )
                    }
                    else -> null
                }
            }
            // Appended only in the non-empty branch, after the last row.
            rowItems += EmptyStickyHeaderItem()
        }
        // Passing true asks Groupie's diff to detect moves, so reordered rows are animated as
        // moves instead of removals and inserts.
        update(rowItems, true)
    }
}
