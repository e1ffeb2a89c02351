/*
 * Hosts the category tree in its base/flex mode and lets the user move a category between base and
 * flex through a single-choice dialog. onCreate restores or reads the starting category and
 * landing-page flag, subscribes to the two view models, sets the navigation graph and opens the
 * tree screen. A click from a child screen arrives in onCategoryClicked, which asks
 * EMChangeBaseFlexViewModel to make the change, and that view model's success ends loading and
 * finishes the activity. finish and back navigation are held while loading, and the result is
 * RESULT_OK only if the tree view model reported a new category.
 */
package se.belleto.calritix.feature.transactions.category

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.feature.transactions.NavGraphCategoryTreeDirections
import se.belleto.calritix.feature.transactions.analytics.CategoryTreeAnalyticsFactory
import se.belleto.calritix.feature.transactions.category.util.OnCategoryClicked
import se.belleto.calritix.feature.transactions.category.viewmodel.EMCategoryTreeViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMChangeBaseFlexViewModel
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.lib.transactioncategory.model.isBaseIncome

/**
 * Main activity for the category tree flow.
 *
 * Contains and handles the children fragments.
 */
class CategoryTreeBaseFlexActivity : AwesomeActivity(), OnCategoryClicked, NetworkErrorDialogHost {

    override fun getTitleResId(): Int = R.string.engagement_manager_base_flex_title

    override fun getLayoutResId(): Int = R.layout.activity_nav_host_with_toolbar

    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig = defaultNetworkErrorDialogConfig

    /**
     * Set by any newCategory emission and kept across recreation; finish uses it to choose between
     * RESULT_OK and RESULT_CANCELED.
     */
    private var hasChangedCategoryTree = false
    /**
     * Only selects the title passed to the tree screen in onCreate.
     */
    private var fromLandingPage = false
    /**
     * -1 means no category; restored from saved state on recreation, otherwise read from the
     * intent with -1 as default.
     */
    private var categoryId: Int = -1

    /**
     * Created on first access with this activity as owner, so the same instance survives
     * configuration changes.
     */
    private val categoryTreeViewModel by lazy {
        ViewModelProvider(this).get(EMCategoryTreeViewModel::class.java)
    }
    private val changeBaseFlexViewModel by lazy {
        ViewModelProvider(this).get(EMChangeBaseFlexViewModel::class.java)
    }

    /**
     * Any emission counts, including null; the value itself is ignored.
     */
    private val categoryTreeObserver = Observer<Any?> {
        hasChangedCategoryTree = true
    }

    // The success comes before the view state leaves Loading, so loading ends here for finish to
    // go through.
    private val changeBaseFlexObserver = Observer<Any?> {
        setLoadingState(false)
        finish()
    }

    /**
     * Registered in onCreate only when the CFEM_Refactor_View_Models flag is enabled.
     */
    private val viewStateObserver = Observer<Any?> {
        // The flag passed is isViewStateLoading, so the base loading state matches the view model.
        setLoadingState(changeBaseFlexViewModel.isViewStateLoading())
    }

    /**
     * Extends the base loading state by also toggling the loading_indicator view, looked up on
     * every call, so the layout must contain that id.
     */
    override fun setLoadingState(loading: Boolean) {
        super.setLoadingState(loading)
        val view = findViewById<View>(R.id.loading_indicator)
        with(view) {
            // The indicator is VISIBLE when loading is true and GONE when it is false.
            visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsPageNameStore.register(CategoryTreeAnalyticsFactory)

        // Saved state takes precedence over the intent, so a recreated activity keeps its category
        // and changed flag; hasChangedCategoryTree is never read from the intent.
        if (savedInstanceState != null) {
            savedInstanceState.run {
                categoryId = getInt(SAVED_CATEGORY)
                hasChangedCategoryTree = getBoolean(SAVED_HAS_CHANGED_CATEGORY_TREE)
                fromLandingPage = getBoolean(SAVED_FROM_LANDING_PAGE)
            }
        } else {
            intent.run {
                categoryId = getIntExtra(EXTRA_CATEGORY_ID, -1)
                fromLandingPage = getBooleanExtra(EXTRA_FROM_LANDING_PAGE, false)
            }
        }

        // Observers are bound to this activity's lifecycle, so they are dropped on destroy and
        // added again on each onCreate.
        categoryTreeViewModel.newCategory.observe(this@CategoryTreeBaseFlexActivity, categoryTreeObserver)
        changeBaseFlexViewModel.success.observe(this@CategoryTreeBaseFlexActivity, changeBaseFlexObserver)
        // With the flag off, viewStateLiveData is not observed and loading changes only through
        // the success observer or the base class.
        if (featureFlags.isEnabled("CFEM_Refactor_View_Models")) {
            changeBaseFlexViewModel.viewStateLiveData.observe(this@CategoryTreeBaseFlexActivity, viewStateObserver)
        }

        // fromId returns a nullable category; when it is null, for example for the default -1, the
        // navigation argument falls back to -1.
        val category = MenigaCategory.fromId(categoryId)

        // The graph must be set before navigate is called; each step looks the controller up again
        // and is skipped if it is null.
        getNavController(R.id.nav_host_fragment)?.setGraph(R.navigation.nav_graph_category_tree)
        getNavController(R.id.nav_host_fragment)?.navigate(
            NavGraphCategoryTreeDirections.actionGlobalCategoryTree(
                categoryTreeType = CategoryTreeType.FLEX_BASE,
                titleResId = if (fromLandingPage) R.string.engagement_manager_types_of_expenses else R.string.engagement_manager_base_flex_title,
                categoryId = category?.id ?: -1
            )
        )

        // setSupportActionBar must run before setupActionBarWithNavController, which needs a
        // support action bar to bind titles and the up button.
        setSupportActionBar(findViewById(R.id.appCompatToolbar))
        getNavController(R.id.nav_host_fragment)?.let { setupActionBarWithNavController(it) }
    }

    /**
     * Saves the three fields that onCreate restores; the keys must match the SAVED_ constants read
     * there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVED_CATEGORY, categoryId)
        outState.putBoolean(SAVED_HAS_CHANGED_CATEGORY_TREE, hasChangedCategoryTree)
        outState.putBoolean(SAVED_FROM_LANDING_PAGE, fromLandingPage)
    }

    /**
     * The dialog preselects index 0 (base) for a base-income category and 1 (flex) otherwise. For
     * example, a base-income category opens with base checked; tapping flex gives choice 1, so
     * isBase is false. Any tap, even on the checked item, sends the change and dismisses; cancel
     * does nothing.
     */
    override fun onCategoryClicked(category: MenigaCategory) {
        val types = arrayOf(
            getString(R.string.engagement_manager_base),
            getString(R.string.engagement_manager_flex)
        )

        MaterialAlertDialogBuilder(this, R.style.OakAlertDialogTheme)
            .setTitle(category.name)
            .setSingleChoiceItems(types, if (category.isBaseIncome()) 0 else 1) { dialog, choice ->
                val isBase = choice == 0
                changeBaseFlexViewModel.changeBaseFlex(category, isBase)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.generic_cancel) { _, _ ->
            }
            .show()
    }

    /**
     * Replays a stored retry only when the view model is not loading. The field is cleared before
     * retry is called, so a retry that stores a new pendingRetry keeps it.
     */
    fun clearPendingDialog() {
        val viewModel = changeBaseFlexViewModel
        if (!viewModel.isViewStateLoading()) {
            val pendingRetry = viewModel.pendingRetry
            if (pendingRetry != null) {
                viewModel.pendingRetry = null
                pendingRetry.retry()
            }
        }
    }

    /**
     * Calls made while loading are dropped, not deferred, so the activity stays open.
     */
    override fun finish() {
        if (!isLoading()) {
            setResult(if (hasChangedCategoryTree) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            super.finish()
        }
    }

    /**
     * Routes the toolbar up button through onBackPressed so the loading guard applies to it as
     * well.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return false
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // Counts the NavHostFragment's child back stack; a missing fragment counts as an empty
        // stack.
        val backStackEmpty = (fragment?.childFragmentManager?.backStackEntryCount ?: 0) == 0

        // While loading, going back from the first screen is blocked
        if (isLoading() && backStackEmpty) return
        super.onBackPressed()
    }

    companion object {
        /**
         * SAVED_ keys are private to state saving; the EXTRA_ keys are public for callers that
         * start this activity.
         */
        private const val SAVED_CATEGORY = "savedCategory"
        private const val SAVED_HAS_CHANGED_CATEGORY_TREE = "savedHasChangedCategoryTree"
        private const val SAVED_FROM_LANDING_PAGE = "savedFromLandingPage"

        const val EXTRA_CATEGORY_ID = "extraCategoryId"
        const val EXTRA_FROM_LANDING_PAGE = "extraFromLandingPage"
    }
}
