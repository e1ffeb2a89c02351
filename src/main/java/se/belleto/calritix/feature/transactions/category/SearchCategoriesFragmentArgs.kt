/*
 * Carries the category tree's arguments and rebuilds them from a navigation Bundle. Every key is
 * optional, and each missing one falls back to the same default the constructor uses.
 */
package se.belleto.calritix.feature.transactions.category

import android.os.Bundle
import androidx.navigation.NavArgs
import se.sparbankerna.calritix.R

/** The arguments of the category tree: its kind, the category checked and what it lists besides the main categories. */
data class SearchCategoriesFragmentArgs(
    val treeType: CategoryTreeType = CategoryTreeType.BUDGET,
    val titleRes: Int = R.string.engagement_manager_root_categories_title,
    val rootCategoryId: Int = -1,
    val selectedId: Int = -1,
    val includeTree: Boolean = false,
    val searchMatches: Boolean = false,
) : NavArgs {
    companion object {
        /**
         * Lets Java call fromBundle on the class itself. Because of as?, a missing treeType, or
         * one of another type, becomes BUDGET instead of throwing. Example: a bundle holding only
         * selectedId 12 gives BUDGET, the root categories title, rootCategoryId -1, selectedId 12
         * and both flags false.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchCategoriesFragmentArgs = SearchCategoriesFragmentArgs(
            treeType = bundle.getSerializable("treeType") as? CategoryTreeType ?: CategoryTreeType.BUDGET,
            titleRes = bundle.getInt("titleRes", R.string.engagement_manager_root_categories_title),
            rootCategoryId = bundle.getInt("rootCategoryId", -1),
            selectedId = bundle.getInt("selectedId", -1),
            includeTree = bundle.getBoolean("includeTree", false),
            searchMatches = bundle.getBoolean("searchMatches", false),
        )
    }
}
