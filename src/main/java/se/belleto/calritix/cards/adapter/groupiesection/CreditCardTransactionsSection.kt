/*
 * Builds the list rows for a credit card's transaction area from a CreditCardAdapterModel: a
 * header, an optional block of reserved amounts, then the remaining transactions split under one
 * sub-header per month. The init block assembles every row once and hands them to the Section with
 * update, so the rows reflect the model as it was at construction. groupTransactionsByDate
 * supplies the month buckets and toListItem turns each Transaction into a row. Only the header's
 * dispute action calls back into the listener.
 */
package se.belleto.calritix.cards.adapter.groupiesection

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Calendar
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.CreditCardAdapterListener
import se.belleto.calritix.cards.adapter.model.CreditCardAdapterModel
import se.belleto.calritix.cards.creditcard.model.Transaction
import se.belleto.calritix.cards.overview.LegacyCreditCardDetailsFragment
import se.belleto.calritix.cards.view.oakcomponentsitems.CardSubHeaderItem
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.core.ui.extensions.toDisplayString
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class CreditCardTransactionsSection(
    private val model: CreditCardAdapterModel,
    listener: LegacyCreditCardDetailsFragment
) : Section() {

    /**
     * The fragment passed in is kept only as a CreditCardAdapterListener, so it has to implement
     * that interface for this assignment to compile.
     */
    private val listener: CreditCardAdapterListener = listener

    init {
        // Rows are built only for a non-null card account that is not blocked; otherwise this
        // block adds no items to the section.
        model.cardAccount?.takeIf { model.cardAccount.isBlocked.not() }?.let {
            val items = mutableListOf<Item<*>>()

            // The dispute action appears only when model.transactions is non-empty; reserved
            // transactions on their own do not enable it.
            val transactionHeader = if (groupTransactionsByDate().isEmpty()) {
                OakHeaderItem(title = OakText(R.string.credit_card_transactions))
            } else {
                OakHeaderActionItem(
                    OakText(R.string.credit_card_transactions),
                    OakText(R.string.create_dispute)
                ) {
                    listener.onCreateDisputeClick()
                }
            }

            items += transactionHeader

            if (model.hasTransactions()) {
                model.getReservedTransactions().let { reservedTransactions ->
                    if (reservedTransactions.isNotEmpty()) {
                        items += CardSubHeaderItem(OakText(R.string.credit_card_reserved_amounts))
                        items += reservedTransactions.map { it.toListItem() }
                    }
                }

                // Flattens each month bucket into its key followed by its transactions, e.g.
                // [(March, [a, b]), (April, [c])] becomes [March, a, b, April, c]; buckets keep
                // the order in which groupBy first met each key.
                val groupedTransactions = groupTransactionsByDate().flatMap { (calendar, transactions) ->
                    buildList {
                        add(calendar)
                        addAll(transactions)
                    }
                }

                // A null key, from a date DateUtil could not parse, matches neither branch and is
                // dropped, so those transactions appear without a month sub-header of their own.
                val regularTransactionItems = groupedTransactions.mapNotNull { item ->
                    when (val t = item) {
                        is Calendar -> CardSubHeaderItem(OakText(t.toDisplayString()))
                        is Transaction -> t.toListItem()
                        else -> null
                    }
                }

                items += regularTransactionItems
            } else {
                items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
                items += OakCopyTextItem(text = OakText(R.string.credit_card_no_transactions))
            }

            update(items, true)
        } ?: E()
    }

    /**
     * Each transaction is keyed by its parsed Calendar with the fields below the month lowered to
     * their minimums; transactions whose date cannot be parsed all land in a single bucket under a
     * null key.
     */
    private fun groupTransactionsByDate(): List<Pair<Calendar?, List<Transaction>>> {
        return model.transactions
            .groupBy { transaction ->
                // Reset everything below the month so transactions of the same month share a key
                DateUtil.parseDate(transaction.date)?.apply {
                    set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                    set(Calendar.HOUR, getActualMinimum(Calendar.HOUR))
                    set(Calendar.MINUTE, getActualMinimum(Calendar.MINUTE))
                    set(Calendar.SECOND, getActualMinimum(Calendar.SECOND))
                    set(Calendar.MILLISECOND, getActualMinimum(Calendar.MILLISECOND))
                }
            }.toList()
    }

    private fun Transaction.toListItem(): OakListItem {
        val foreignAmount = this.foreignAmount?.amount
        val foreignCurrencyCode = this.foreignAmount?.currencyCode
        // The value column falls back to the foreign amount when there is no local amount; the end
        // line is set only when both the foreign amount and its currency code are present, e.g.
        // "12.50 EUR".
        val localAmount = this.localAmount ?: this.foreignAmount
        // The second line shows the date, followed by the supplementary card number in parentheses
        // when one is set. The row id hashes the layout together with the transaction id, or with
        // this object's hashCode when the id is "" or "0".
        return OakListItem(
            firstLineConfig = TextConfig(text = description.toOakText()),
            secondLineConfig = TextConfig(
                text = (if (!supplementaryCardNumber.isNullOrEmpty()) "$date ($supplementaryCardNumber)" else date).toOakText()
            ),
            endLineConfig = foreignAmount?.let {
                foreignCurrencyCode?.let {
                TextConfig(text = OakText("$foreignAmount $foreignCurrencyCode"))
            }
            },
            valueConfig = ValueConfig(text = localAmount?.amount.toOakText()),
            id = Objects.hash(
                R.layout.oak_list_item,
                if (id == "" || id == "0") hashCode() else id.hashCode()
            ).toLong()
        )
    }
}
