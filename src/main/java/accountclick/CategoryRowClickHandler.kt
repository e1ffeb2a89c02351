package accountclick

import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.feature.transactiondetails.sections.CategorySection
import se.belleto.calritix.feature.transactiondetails.sections.TransactionDetailsAction

/**
 * A row's click, chosen by [kind]: 29 the category row of the transaction details ([target] its `CategorySection`,
 * [extra] the category shown), which asks for another category.
 */
class CategoryRowClickHandler(
    private val kind: Int,
    private val target: Any,
    private val extra: Any?,
) : () -> Unit {

    override fun invoke() {
        if (kind == 29) {
            (target as CategorySection).onCategoryAction(TransactionDetailsAction.ChangeCategory(extra as Category?))
        }
    }
}
