/*
 * Hosts the engagement manager navigation graph and starts it from the launching intent. onCreate
 * registers the analytics page-name factory and a destination-change listener. onResume sets the
 * graph only while the session is active and no destination exists yet, passing the intent extras
 * as start arguments. navigateToOverview resets the graph when another screen is showing.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.engagementmanager.analytics.AnalyticsDestinationChangedListener
import se.belleto.calritix.feature.engagementmanager.analytics.EngagementManagerAnalyticsFactory

class EMActivity : AwesomeActivity() {

  override fun getLayoutId(): Int = R.layout.em_activity

  override fun getTitleResId(): Int = R.string.generic_empty

  /**
   * Returns a new empty array on every read.
   */
  val emptyViews: IntArray
    get() = intArrayOf()

  fun navigateToOverview() {
    // Nothing happens when the controller is missing, when there is no current destination yet, or
    // when the overview tab is already shown; otherwise setGraph rebuilds the graph without start
    // arguments and clears the back stack.
    findNavController(R.id.activity_em_nav_host_fragment)?.run {
      currentDestination?.takeUnless { it.id == R.id.OverviewTabFragment }?.let {
        findNavController(R.id.activity_em_nav_host_fragment)
            ?.setGraph(R.navigation.nav_graph_engagement_manager)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val pageNameFactory = EngagementManagerAnalyticsFactory
    AnalyticsPageNameStore.register(pageNameFactory)
    findNavController(R.id.activity_em_nav_host_fragment)?.addOnDestinationChangedListener(AnalyticsDestinationChangedListener(),
    )
  }

  override fun onResume() {
    super.onResume()
    // The currentDestination check stops later resumes from resetting the graph and losing the
    // user's place; while the session is inactive the graph stays unset.
    if (sessionStore.session.isActive()) {
      if (findNavController(R.id.activity_em_nav_host_fragment)?.currentDestination == null) {
        val isShowIntro: Boolean = intent.getBooleanExtra("extraShowIntro", true)
        val categoryId: Int = intent.getIntExtra("extraCategoryId", -1)
        // The double extra becomes text through Double.toString, so 125.5 gives "125.5" and a
        // missing extra gives "0.0"; categoryId and smallPurchaseLimit fall back to -1.
        val totalValue: String = intent.getDoubleExtra(
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraTotalValue",
            0.0).toString()
        val isSmallPurchases: Boolean = intent.getBooleanExtra(
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraIsSmallPurchases",
            false)
        val showSmallPurchasesSetting: Boolean = intent.getBooleanExtra(
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraShowSmallPurchasesSettings",
            false)
        val smallPurchaseKey: String? = intent.getStringExtra(
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraSmallPurchasesKey")
        val smallPurchaseLimit: Int = intent.getIntExtra(
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraSmallPurchasesLimit",
            -1)
        val isShowSubCategory: Boolean = intent.getBooleanExtra("extraShowSubCategory", false)
        val isNavigateFromTransactions: Boolean = intent.getBooleanExtra(
            "extraNavigateFromTransaction", false)
        val direction = EMHomeFragmentArgs(
          showIntro = isShowIntro,
          categoryId = categoryId,
          totalValue = totalValue,
          isSmallPurchases = isSmallPurchases,
          isShowSubCategory = isShowSubCategory,
          showSmallPurchasesSettings = showSmallPurchasesSetting,
          navigateFromTransactions = isNavigateFromTransactions,
          smallPurchaseKey = smallPurchaseKey,
          smallPurchaseLimit = smallPurchaseLimit)
        findNavController(R.id.activity_em_nav_host_fragment)?.setGraph(
            R.navigation.nav_graph_engagement_manager, direction.toBundle())
      }
    }
  }

  companion object
}
