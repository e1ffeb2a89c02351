package accountname

import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.transactiondetails.sections.TagsSection
import se.belleto.calritix.feature.transactiondetails.sections.TransactionDetailsAction

/**
 * A header action, chosen by [kind]: 0 the tags header of the transaction details ("Lägg till" or "Ändra";
 * [value] the transaction, [target] its `TagsSection`), which asks to edit the transaction's tags.
 */
class TagsHeaderClickAction(
    private val kind: Int,
    private val value: Any?,
    private val target: Any,
) : () -> Unit {

    override fun invoke() {
        if (kind == 0) {
            (target as TagsSection).onTagAction(TransactionDetailsAction.EditTags(value as Transaction?))
        }
    }
}
