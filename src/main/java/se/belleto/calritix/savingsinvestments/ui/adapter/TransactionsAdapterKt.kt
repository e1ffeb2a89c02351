/*
 * Helpers for the transactions screen: labels for the filter chips, plus the row and title configs
 * that TransactionsAdapter uses for security transactions. getChipLabel reads the user's filter
 * selection, and the two TransactionUiModel extensions turn one transaction into the cells and
 * title of a ticker table row.
 */
package se.belleto.calritix.savingsinvestments.ui.adapter

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatTransactionDate
import se.belleto.calritix.savingsinvestments.extensions.getFlagRes
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel
import se.belleto.calritix.savingsinvestments.ui.model.UserSelectedFilters
import se.belleto.calritix.savingsinvestments.utils.createTableRowConfig
import se.belleto.calritix.savingsinvestments.utils.createTitleConfig
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig

/**
 * DATE joins the from and to values with a dash. TYPE and DETAILS summarize the selected labels,
 * and a null selection counts as none.
 */
internal fun FilterChip.getChipLabel(userSelectedFilters: UserSelectedFilters): String {
    val typeLabels = userSelectedFilters.selectedTypes.orEmpty().map { it.label }
    val detailsLabels = userSelectedFilters.selectedDetails.orEmpty().map { it.label }

    return when (this) {
        FilterChip.DATE -> "${userSelectedFilters.fromDate} - ${userSelectedFilters.toDate}"

        FilterChip.TYPE -> summarizeLabels(typeLabels)
        FilterChip.DETAILS -> summarizeLabels(detailsLabels)
    }

}

/**
 * Gives the first label plus a count of the rest, so ["Buy", "Sell", "Fee"] gives "Buy +2". One
 * label gives itself, and an empty list gives an empty string.
 */
private fun summarizeLabels(list: List<String>): String = when {
    list.size > 1 -> "${list.first()} +${list.size - 1}"
    else -> list.firstOrNull() ?: ""
}

/**
 * Builds four cells in order: date, type, quantity and price. The date falls back to a dash, and
 * toInt truncates the quantity, so 2.7 is passed as 2.
 */
internal fun TransactionUiModel.createTickerRowConfig(): TableRowConfig {
    return createTableRowConfig(
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.generic_date),
            transactionDate
                .formatTransactionDate()
                ?: "—",
            null
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.sni_generic_label_type),
            transactionTypeText.orEmpty(),
            null
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(R.string.sni_generic_label_quantity),
            ResourcesUtil.getFormattedString(
                R.string.eti_ticker_pieces,
                quantity?.toInt()
            ),
            null
        ),
        TickerRowDataHolder(
            ResourcesUtil.getString(
                if (tradePrice == null) {
                    // Only the label depends on tradePrice: null picks the rate label, otherwise
                    // the trade price label. The value is formatAmount(price) either way.
                    R.string.sni_generic_label_rate
                } else {
                    R.string.sni_generic_label_trade_price
                }
            ),
            formatAmount(price),
            null
        )
    )
}

/**
 * The flag comes from the country code; none where the app has no flag of that country.
 */
internal fun TransactionUiModel.createTitleConfig(): TitleConfig {
    // A null countryCode passes 0 as the flag resource.
    return createTitleConfig(instrumentName, formatAmount(amount), countryCode?.getFlagRes(null) ?: 0, null)
}
