package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import com.xwray.groupie.Section
import se.belleto.calritix.cards.common.service.CreditCardTransaction
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** What a row or header of the credit card's purchases asks for. */
sealed class TransactionListItemAction {
    data object CreateDispute : TransactionListItemAction()
}

/** The credit card's purchases; its header's action reaches [listener] with the clicked id (0 for the header). */
class TransactionsSection(
    private val listener: (action: Any?, clickedOnId: Long) -> Unit
) : Section() {

    fun triggerClick(action: TransactionListItemAction, clickedOnId: Long = 0L) = listener(action, clickedOnId)
}

/** A purchase as a row: what and when, the amount, and the amount in the foreign currency where paid in one. */
internal fun CreditCardTransaction.toTransactionItem(): OakListItem = OakListItem(
    firstLineConfig = TextConfig(OakText(description)),
    secondLineConfig = TextConfig(OakText(date)),
    rightValueConfig = ValueConfig(OakText(formattedAmount)),
    rightSubValueConfig = foreignAmount?.let { ValueConfig(OakText(it)) }
)
