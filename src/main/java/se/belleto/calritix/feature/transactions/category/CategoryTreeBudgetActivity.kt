/*
 * Hosts the category tree for budgets. An intent flag decides the first screen: either the budget
 * editor for the given category, or the tree in budget mode. Picking a category in the tree opens
 * the category budget editor with the intent's budget amount, and any success from
 * EMUpdateBudgetViewModel finishes the activity.
 */
package se.belleto.calritix.feature.transactions.category

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ui.setupActionBarWithNavController
import java.math.BigDecimal
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.transactions.NavGraphCategoryTreeDirections
import se.belleto.calritix.feature.transactions.analytics.CategoryTreeAnalyticsFactory
import se.belleto.calritix.feature.transactions.category.util.OnCategoryClicked
import se.belleto.calritix.feature.transactions.category.viewmodel.EMUpdateBudgetViewModel
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/**
 * Main activity for the category tree flow.
 *
 * Contains and handles the children fragments.
 */
class CategoryTreeBudgetActivity : AwesomeActivity(), OnCategoryClicked {

    override fun getTitleResId(): Int = R.string.engagement_manager_root_categories_title

    override fun getLayoutResId(): Int = R.layout.activity_nav_host_with_toolbar

    /**
     * Read from the intent on first access; -1 when the extra is missing and passed on as is to
     * either destination.
     */
    private val categoryIdLazy: Lazy<Int> = lazy {
        intent.getIntExtra(EXTRA_CATEGORY_ID, -1)
    }

    /**
     * Defaults to 0.0 when absent and is passed on as a string, so 0.0 becomes "0.0" and 1500
     * becomes "1500.0".
     */
    private val budgetAmount by lazy {
        intent.getDoubleExtra(EXTRA_BUDGET_AMOUNT, BigDecimal.ZERO.toDouble())
    }

    /**
     * true opens the budget editor first, false opens the category tree.
     */
    private val isAmountSet by lazy {
        intent.getBooleanExtra(EXTRA_BUDGET_AMOUNT_SET, false)
    }

    private val updateBudgetViewModel by lazy {
        ViewModelProvider(this)[EMUpdateBudgetViewModel::class.java]
    }

    /**
     * Any success emission, including null, finishes the activity.
     */
    private val budgetObserver = Observer<Any?> { finish() }

    override fun setLoadingState(loading: Boolean) {
        super.setLoadingState(loading)
        val view = findViewById<View>(R.id.loading_indicator)
        with(view) {
            visibility = if (loading) View.GONE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsPageNameStore.register(CategoryTreeAnalyticsFactory)

        // Observed with the activity as lifecycle owner, so success is delivered only while the
        // activity is at least started.
        updateBudgetViewModel.success.observe(this@CategoryTreeBudgetActivity, budgetObserver)

        // The graph is set before navigate; a null nav controller skips each step.
        getNavController(R.id.nav_host_fragment)?.setGraph(R.navigation.nav_graph_category_tree)

        getNavController(R.id.nav_host_fragment)?.navigate(
            if (isAmountSet) {
                NavGraphCategoryTreeDirections.actionGlobalEditBudget(
                    category = categoryIdLazy.value,
                    budget = budgetAmount.toString()
                )
            } else {
                NavGraphCategoryTreeDirections.actionGlobalCategoryTree(
                    categoryTreeType = CategoryTreeType.BUDGET,
                    titleResId = R.string.engagement_manager_root_categories_title,
                    categoryId = categoryIdLazy.value
                )
            }
        )

        setSupportActionBar(findViewById(R.id.appCompatToolbar))
        getNavController(R.id.nav_host_fragment)?.let { setupActionBarWithNavController(it) }
    }

    /**
     * Uses the clicked category's id but always the budget amount from the intent.
     */
    override fun onCategoryClicked(category: MenigaCategory) {
        getNavController(R.id.nav_host_fragment)?.navigate(
            NavGraphCategoryTreeDirections.actionGlobalEditCategoryBudget(
                category = category.id,
                budget = budgetAmount.toString()
            )
        )
    }

    /**
     * Hides the software keyboard before going back so it does not stay open over the previous
     * screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        SoftwareKeyboardUtil.hideKeyboard(this)
        onBackPressed()

        return false
    }

    companion object {
        const val EXTRA_CATEGORY_ID = "extraCategoryId"
        const val EXTRA_BUDGET_AMOUNT = "extraTargetAmount"
        const val EXTRA_BUDGET_AMOUNT_SET = "extraUpdateBudget"
    }
}
