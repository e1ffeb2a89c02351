/*
 * Maps a transaction to the name shown for its category. Two category ids get fixed string
 * resources, and every other id uses getNameOrEmpty on the transaction's category.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.transactions.category.getCategory
import se.belleto.calritix.feature.transactions.category.getNameOrEmpty
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

fun getCategoryName(transaction: MenigaTransaction): String {
    // For example, categoryId 290 returns the uncategorized text and 210 returns the
    // hide-from-categorization label, both without looking up the category.
    return when (transaction.categoryId) {
        210 -> ResourcesUtil.getString(R.string.em_category_tree_hide_from_categorization_label)
        290 -> ResourcesUtil.getString(R.string.cfem_uncategorized_category_text)
        else -> transaction.getCategory().getNameOrEmpty()
    }
}
