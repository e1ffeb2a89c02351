/*
 * Hosts a navigation graph in which the user picks a category to filter by, then returns that pick
 * to the caller. The incoming "categoryId" extra, or 0 when absent, becomes the starting category
 * of the category tree screen. A click sends the chosen id back under the same key with RESULT_OK
 * and finishes the activity. The graph is set before navigating, and the toolbar becomes the
 * action bar before the nav controller is tied to it.
 */
package se.belleto.calritix.feature.transactions.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.ui.setupActionBarWithNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.common.extensions.hideKeyboard
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.transactions.NavGraphCategoryTreeDirections
import se.belleto.calritix.feature.transactions.analytics.CategoryTreeAnalyticsFactory
import se.belleto.calritix.feature.transactions.category.util.OnCategoryClicked
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

class CategoryTreePickCategoryFilterActivity: AwesomeActivity(), OnCategoryClicked {
    companion object {
        /**
         * Category id used when the launching intent carries no "categoryId" extra.
         */
        const val DEFAULT_VALUE = 0
    }

    override fun getLayoutResId(): Int = R.layout.activity_nav_host_with_toolbar
    override fun getTitleResId(): Int = R.string.engagement_manager_root_categories_title

    override fun setLoadingState(loading: Boolean) {
        super.setLoadingState(loading)

        findViewById<View>(R.id.loading_indicator).visibility = if (loading) { View.GONE } else { View.VISIBLE }
    }

    /**
     * Up hides the keyboard first and then takes the same path as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        hideKeyboard()
        onBackPressed() // NOSONAR
        return false
    }

    /**
     * Lazy because the activity's intent is not yet set while its properties are initialised; the
     * first read happens in onCreate.
     */
    private val lazyCategoryId = lazy { intent.getIntExtra("categoryId", DEFAULT_VALUE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsPageNameStore.register(CategoryTreeAnalyticsFactory)

        findNavController(R.id.nav_host_fragment)?.apply {
            // The graph has to be in place before the navigate call below can resolve its
            // destination.
            setGraph(R.navigation.nav_graph_category_tree)
        }

        findNavController(R.id.nav_host_fragment)?.apply {
            navigate(
                NavGraphCategoryTreeDirections.actionGlobalCategoryTree(
                    categoryTreeType = CategoryTreeType.CATEGORY_FILTER,
                    titleResId = R.string.engagement_manager_root_categories_title,
                    categoryId = lazyCategoryId.value
                )
            )
        }

        findViewById<Toolbar>(R.id.appCompatToolbar).let(::setSupportActionBar)

        val navController = findNavController(R.id.nav_host_fragment)

        navController?.let {
            setupActionBarWithNavController(it)
        }
    }

    /**
     * The caller gets the picked id under the same "categoryId" key the activity was started with.
     */
    override fun onCategoryClicked(category: MenigaCategory) {
        setResult(
            RESULT_OK, Intent().putExtras(bundleOf(
                "categoryId" to category.id
            ))
        )
        finish()
    }
}
