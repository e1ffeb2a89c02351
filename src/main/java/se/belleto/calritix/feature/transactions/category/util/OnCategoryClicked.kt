package se.belleto.calritix.feature.transactions.category.util

import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/** The activity of a category tree, told which category the customer picked. */
interface OnCategoryClicked {
    fun onCategoryClicked(category: MenigaCategory)
}
