package se.belleto.calritix.feature.transactions

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.category.CategoryTreeType

/** The global actions of nav_graph_category_tree: the tree itself, and the budget of one category. */
class NavGraphCategoryTreeDirections private constructor() {

    /** The tree for [categoryTreeType], [categoryId] checked; a recategorisation also lists the categories kept apart. */
    data class ActionGlobalCategoryTree(
        val categoryTreeType: CategoryTreeType,
        val titleResId: Int,
        val categoryId: Int,
        val categoryExceptions: IntArray? = null,
        val showFlex: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_category_tree

        override val arguments: Bundle
            get() = Bundle().apply {
                putSerializable("treeType", categoryTreeType)
                putInt("titleRes", titleResId)
                putInt("selectedId", categoryId)
                putIntArray("categoryExceptions", categoryExceptions)
                putBoolean("showFlex", showFlex)
                putBoolean("searchMatches", categoryTreeType == CategoryTreeType.RECATEGORIZE)
            }
    }

    /** The budget of [category], its field filled with [budget]. */
    data class ActionGlobalEditBudget(
        val category: Int,
        val budget: String,
        override val actionId: Int = R.id.action_global_edit_budget,
    ) : NavDirections {
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("categoryId", category)
                putString("categoryBudgetAmount", budget)
                putBoolean("defaultFilled", true)
            }
    }

    companion object {
        fun actionGlobalCategoryTree(
            categoryTreeType: CategoryTreeType,
            titleResId: Int,
            categoryId: Int,
            categoryExceptions: IntArray? = null,
            showFlex: Boolean = false,
        ): NavDirections = ActionGlobalCategoryTree(categoryTreeType, titleResId, categoryId, categoryExceptions, showFlex)

        /** Straight to the budget (the tree is left out). */
        fun actionGlobalEditBudget(category: Int, budget: String): NavDirections = ActionGlobalEditBudget(category, budget)

        /** To the budget of a category picked in the tree, which back returns to. */
        fun actionGlobalEditCategoryBudget(category: Int, budget: String): NavDirections =
            ActionGlobalEditBudget(category, budget, R.id.action_global_edit_category_budget)
    }
}
