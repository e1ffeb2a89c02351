package se.belleto.calritix.feature.transactions.category

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** What a category tree is opened for; [titleRes] heads the categories a search finds apart. */
enum class CategoryTreeType(@StringRes val titleRes: Int) {
    BUDGET(R.string.engagement_manager_root_categories_title),
    RECATEGORIZE(R.string.em_category_tree_hide_header),
    FLEX_BASE(R.string.engagement_manager_base_flex_title),
    CATEGORY_FILTER(R.string.engagement_manager_root_categories_title),
}
