/*
 * Hosts the category tree for changing one transaction's category, with the transaction taken from
 * the intent as a parcelable. onCreate opens the tree in recategorize mode with the transaction's
 * current category, its recommended categories as exceptions, and flex shown only for projectable
 * transactions. A category click asks EMRecategorizeTransactionViewModel to recategorize, and any
 * view state it then emits finishes the activity. finish gathers the single recategorized
 * transaction together with those held in RecategorizeTransactionsViewModel's UI state and returns
 * them as one list.
 */
package se.belleto.calritix.feature.transactions.category

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.setupActionBarWithNavController
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.common.extensions.finishWithResult
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.feature.transactions.NavGraphCategoryTreeDirections
import se.belleto.calritix.feature.transactions.analytics.CategoryTreeAnalyticsFactory
import se.belleto.calritix.feature.transactions.category.util.OnCategoryClicked
import se.belleto.calritix.feature.transactions.category.viewmodel.EMRecategorizeTransactionViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.RecategorizeTransactionsViewModel
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/**
 * Main activity for the category tree flow.
 *
 * Contains and handles the children fragments.
 */
class CategoryTreeCategorizeActivity : AwesomeActivity(), OnCategoryClicked {

    override fun getTitleResId(): Int = R.string.engagement_manager_root_categories_title

    override fun getLayoutResId(): Int = R.layout.activity_nav_host_with_toolbar

    /**
     * Null when the extra is missing; onCreate then uses fallback values and category clicks do
     * nothing.
     */
    private val transaction by lazy {
        intent.getParcelableExtra<MenigaTransaction>(EXTRA_TRANSACTION)
    }

    private val recategorizeViewModel by lazy {
        ViewModelProvider(this).get(EMRecategorizeTransactionViewModel::class.java)
    }

    /**
     * Scoped to this activity by viewModels(); its uiStateLiveData is collected in collectUiState
     * and read in finish.
     */
    private val recategorizeTransactionsViewModel: RecategorizeTransactionsViewModel by viewModels()

    override fun setLoadingState(loading: Boolean) {
        super.setLoadingState(loading)
        val view = findViewById<View>(R.id.loading_indicator)
        with(view) {
            visibility = if (loading) View.GONE else View.VISIBLE
        }
    }

    /**
     * Every view state emission finishes the activity, whatever its content.
     */
    private val uiStateObserver by lazy {
        Observer<Any?> { finish() }
    }

    override fun finish() {
        // The single result from the recategorize view model; it may be null.
        val recategorizedTransaction = recategorizeViewModel.recategorizedTransactionLiveData.value
        // listOfNotNull drops a null single result, and the single result comes first. For
        // example, one new result plus two from the UI state gives a list of three.
        val recategorized = listOfNotNull(recategorizedTransaction) +
            (recategorizeTransactionsViewModel.uiStateLiveData.value.recategorizedTransactions.orEmpty())

        // The result code depends only on the single transaction, so transactions from the UI
        // state alone still return RESULT_CANCELED.
        val result = when {
            recategorizedTransaction == null -> Activity.RESULT_CANCELED
            else -> Activity.RESULT_OK
        }

        // The list is sent under EXTRA_RECATEGORIZED_TRANSACTIONS even when it is empty.
        finishWithResult(
            result,
            EXTRA_RECATEGORIZED_TRANSACTIONS to ArrayList(recategorized)
        )

        super.finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsPageNameStore.register(CategoryTreeAnalyticsFactory)

        getNavController(R.id.nav_host_fragment)?.setGraph(R.navigation.nav_graph_category_tree)
        getNavController(R.id.nav_host_fragment)?.setGraph(R.navigation.nav_graph_category_tree)

        // Without a transaction, categoryId falls back to -1 and showFlex to false;
        // categoryExceptions stays null when the transaction or its recommendations are missing.
        getNavController(R.id.nav_host_fragment)?.navigate(
            NavGraphCategoryTreeDirections.actionGlobalCategoryTree(
                categoryTreeType = CategoryTreeType.RECATEGORIZE,
                titleResId = R.string.engagement_manager_category_tree_change_category_title,
                categoryId = transaction?.categoryId ?: -1,
                categoryExceptions = transaction?.recommendedCategories?.map { it.id }?.toIntArray(),
                showFlex = transaction?.isProjectable ?: false
            )
        )

        setSupportActionBar(findViewById(R.id.appCompatToolbar))
        getNavController(R.id.nav_host_fragment)?.let { setupActionBarWithNavController(it) }

        collectUiState()

        // LiveData also delivers a value it already holds when the observer is added, and that
        // value finishes the activity too.
        recategorizeViewModel.viewStateLiveData.observe(this@CategoryTreeCategorizeActivity, uiStateObserver)
    }

    /**
     * The collector body is empty; it only keeps collection running within lifecycleScope, which
     * is cancelled on destroy.
     */
    private fun collectUiState() {
        lifecycleScope.launch {
            recategorizeTransactionsViewModel.uiStateLiveData.collect { }
        }
    }

    /**
     * Clicks are ignored while loading, so a second request cannot start over a running one, and
     * also when no transaction was passed in.
     */
    override fun onCategoryClicked(category: MenigaCategory) {
        if (isLoading()) return

        val transaction = transaction ?: return

        // Only ids are sent; the result comes back through the view model's LiveData, which finish
        // reads.
        recategorizeViewModel.recategorizeTransaction(categoryId = category.id, transactionId = transaction.id)
    }

    companion object {
        /**
         * EXTRA_TRANSACTION must hold a parcelable transaction; the result extra carries an
         * ArrayList of transactions.
         */
        const val EXTRA_TRANSACTION = "extraTransaction"
        const val EXTRA_RECATEGORIZED_TRANSACTIONS = "extraRecategorizedTransactions"
    }
}
