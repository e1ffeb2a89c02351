/*
 * Shows a paged list of account transactions as Groupie items inside one Section, which is added
 * to the adapter at construction. showTransactions is called once per page: the first page clears
 * the section and later pages append to it. When the first page is empty, it shows a message
 * chosen by the user's active filters instead. Each transaction becomes a table row and a divider,
 * laid out as a full ticker row for securities and as a compact date and type row for everything
 * else. Taps go to the click handler, and row and divider ids are hashed from the transaction's
 * identifiers.
 */
package se.belleto.calritix.savingsinvestments.ui.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatTransactionDate
import se.belleto.calritix.savingsinvestments.extensions.toTickerSpannable
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.UnderlyingInstrument
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.TransactionGroupUiModel
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel
import se.belleto.calritix.savingsinvestments.ui.model.UserSelectedFilters
import se.belleto.calritix.savingsinvestments.utils.tickerRowDescriptionCompactConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

class TransactionsAdapter(
    private val transactionClickHandler: (TransactionUiModel) -> Unit
) : GroupAdapter<ViewHolder>() {
    /**
     * The adapter's only group; all rows live here, so later pages are appended without rebuilding
     * earlier ones.
     */
    private val transactionSection = Section()

    init {
        add(transactionSection)
    }

    fun showTransactions(
        transactionGroups: List<TransactionGroupUiModel>,
        userSelectedFilters: UserSelectedFilters,
        isFirstPage: Boolean,
    ) {
        // Clearing only on the first page is what lets later pages accumulate, so a caller must
        // pass isFirstPage true to start a fresh list.
        if (isFirstPage) {
            transactionSection.clear()
        }

        if (transactionGroups.isNotEmpty()) {
            // Every non-empty page adds these, not only the first, so a second page also puts a
            // space and a divider before its first row.
            transactionSection.add(OakSpaceItem(OakSpacingSize.DEFAULT))
            transactionSection.add(OakFullBleedDividerItem())

            // forEach returns Unit, so this return just ends the method once every group is added.
            // Groups add no header item of their own, only their transactions.
            return transactionGroups.forEach { group ->
                val transactions = group.transactions.map { transactionUiModel ->
                    when (transactionUiModel.underlyingInstrument) {
                        // Securities get the four-cell row from createTickerRowConfig and a title
                        // with a country flag from createTitleConfig.
                        UnderlyingInstrument.SECURITY -> {
                            val tableRowConfig = transactionUiModel.createTickerRowConfig()
                            val titleConfig = transactionUiModel.createTitleConfig()

                            // Ids hash a fixed tag with tradeId, so a trade gets the same row and
                            // divider ids each time it is built, while the two tags keep the row
                            // and divider ids apart.
                            listOf(
                                OakTableRowItem(
                                    titleConfig = titleConfig,
                                    tableRowConfig = tableRowConfig,
                                    itemId = Objects.hash("tickerTableRow", transactionUiModel.tradeId).toLong(),
                                    onItemClick = { transactionClickHandler(transactionUiModel) }
                                ).formatContentDescription(
                                    configs = FormatterConfigs(
                                        itemConfigs = ItemConfigs.TableConfigs(tableRowConfig)
                                    )
                                ),
                                OakFullBleedDividerItem(
                                    itemId = Objects.hash("tickerTableRowDivider", transactionUiModel.tradeId).toLong(),
                                )
                            )
                        }

                        else -> {
                            // Other instruments show only date and type. A date that
                            // formatTransactionDate cannot format shows as a dash, and a missing
                            // type text shows as an empty cell.
                            val tableRowConfig = tickerRowDescriptionCompactConfig(
                                TickerRowDataHolder(
                                    ResourcesUtil.getString(R.string.generic_date),
                                    transactionUiModel
                                        .transactionDate
                                        .formatTransactionDate()
                                        ?: "—",
                                    null
                                ),
                                TickerRowDataHolder(
                                    ResourcesUtil.getString(R.string.sni_generic_label_type),
                                    transactionUiModel.transactionTypeText.orEmpty(),
                                    null
                                )
                            )

                            // Funds are titled by instrumentName and other non-security kinds by
                            // description, with the formatted amount on the right.
                            val titleConfig = TitleConfig(
                                firstLine = TitleConfig.TextConfig(
                                    text = OakText(
                                        when (transactionUiModel.underlyingInstrument) {
                                            UnderlyingInstrument.FUND -> transactionUiModel.instrumentName
                                            else -> transactionUiModel.description
                                        }
                                    )
                                ),
                                rightValueText = TitleConfig.TextConfig(
                                    text = OakText(
                                        formatAmount(transactionUiModel.amount)
                                            .toTickerSpannable()
                                    ),
                                )
                            )

                            // These ids hash transactionId instead of tradeId, since this branch
                            // is not keyed by trade.
                            listOf(
                                OakTableRowItem(
                                    titleConfig = titleConfig,
                                    tableRowConfig = tableRowConfig,
                                    itemId = Objects.hash("tickerTableRow", transactionUiModel.transactionId).toLong(),
                                    onItemClick = { transactionClickHandler(transactionUiModel) }
                                ).formatContentDescription(
                                    configs = FormatterConfigs(
                                        itemConfigs = ItemConfigs.TableConfigs(tableRowConfig)
                                    )
                                ),
                                OakFullBleedDividerItem(
                                    itemId = Objects.hash("tickerTableRowDivider", transactionUiModel.transactionId).toLong(),
                                )
                            )
                        }
                    }
                }.flatten()

                // Rows are appended after whatever the section already holds, including earlier
                // pages.
                transactionSection.addAll(transactions)
            }
        } else {
            // With no active filters the message says there are no transactions; otherwise it says
            // the search found nothing. The message is only shown for the first page, so an empty
            // later page leaves the existing rows as they are.
            val message = OakText(
                when {
                    userSelectedFilters.activeFilters.isEmpty() -> R.string.sni_generic_account_transaction_no_items
                    else -> R.string.sni_generic_account_transaction_search_no_results
                }
            )

            if (isFirstPage) {
                transactionSection.add(OakListItem(firstLineConfig = TextConfig(message, null)))
            }
        }
    }
}
