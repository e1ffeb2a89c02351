package se.belleto.calritix.lib.transactioncategory.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A category of the bank's spending categories; a main category has no [parentCategoryId]. */
@Parcelize
data class MenigaCategory(
    val id: Int,
    val name: String,
    val parentCategoryId: Int? = null,
    val children: List<MenigaCategory>? = null,
    /** A fixed cost (rent, insurance) rather than a flexible one. */
    val isFixedExpenses: Boolean = false,
) : Parcelable {
    companion object
}

/** Whether the expense control counts the category among the fixed costs (base) rather than the flexible ones. */
fun MenigaCategory.isBaseIncome(): Boolean = isFixedExpenses

/** The category "exclude from budget" (210) and its subcategories. */
fun MenigaCategory.isExcluded(): Boolean = id == EXCLUDED_CATEGORY_ID || parentCategoryId == EXCLUDED_CATEGORY_ID

private const val EXCLUDED_CATEGORY_ID = 210
