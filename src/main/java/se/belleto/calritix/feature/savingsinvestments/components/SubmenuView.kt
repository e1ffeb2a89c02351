/*
 * A TabLayout used as a submenu, where selecting a tab opens another screen instead of switching
 * content. selectedTabIndex marks the current screen's tab and draws it as selected. selectTab
 * only scrolls when that tab is chosen again. For any other tab it marks the new tab, takes the
 * SubmenuItem at the same position in submenu.createItems(), tracks an analytics click and starts
 * the item's intent. Without submenu nothing is opened, and without setupContext no analytics are
 * sent and no activity is finished or started.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.savingsinvestments.common.extensions.SubmenuSetup
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenu
import se.belleto.calritix.general.model.submenu.SubmenuItem
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.ClickType

public class SubmenuView : TabLayout {

    var submenu: SavingsInvestmentsSubmenu? = null
    var setupContext: SubmenuSetup? = null

    /**
     * Kept apart from TabLayout's own selection; selectTab never changes it, so the marked tab
     * stays the current screen's until selectedTabIndex is set again.
     */
    private var selectedTabPosition = 0

    /** The tab marked as the current screen's; reselecting it does not navigate. */
    var selectedTabIndex: Int
        get() = selectedTabPosition
        set(value) {
            selectedTabPosition = value
            // Moves the strip and indicator and highlights the tab without calling selectTab, so
            // setting the index never navigates.
            setScrollPosition(value, 0f, true)
            setSelectedTabView(value)
        }

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs, R.attr.tabStyle)

    private fun setSelectedTabView(position: Int) {
        val tabCount: Int
        // Treats child 0 as the strip holding the tab views; if it is not a ViewGroup, nothing is
        // marked.
        val slidingTabIndicator = this.getChildAt(0)
        val tabStrip = if (slidingTabIndicator is ViewGroup) slidingTabIndicator else null
        if (tabStrip != null) {
            tabCount = tabStrip.childCount
        } else {
            tabCount = 0
        }

        for (i in 0 until tabCount) {
            val child = tabStrip?.getChildAt(i)
            // Exactly one tab view ends selected and activated; a position out of range clears
            // them all.
            child?.isSelected = i == position
            child?.isActivated = i == position
        }
    }

    override fun selectTab(tab: Tab?) {
        // Sends the one-argument overload through the two-argument one, so both paths get the same
        // navigation.
        selectTab(tab, true)
    }

    /**
     * The current tab is the one marked through [selectedTabIndex].
     */
    override fun selectTab(tab: Tab?, updateIndicator: Boolean) {
        // super.selectTab is never called; the visual selection comes only from setScrollPosition
        // and setSelectedTabView.
        val currentTab = this.getTabAt(selectedTabPosition)

        if (currentTab == tab) {
            tab?.let { setScrollPosition(it.position, 0f, true) }
        } else {
            // A null tab gives −1, which skips both the highlight and the navigation.
            val position = tab?.position ?: -1

            if (position != -1) {
                setScrollPosition(position, 0f, true)
                setSelectedTabView(position)
            }

            submenu?.let { submenu ->
                val items = submenu.createItems()

                // Items are matched to tabs by index, so the tab order must follow createItems'
                // order; the cast expects each item to be a SubmenuItem.
                if (position >= 0 && position < items.size) {
                    navigateToSubmenuItem(items[position] as SubmenuItem)
                }
            }
        }
    }

    private fun navigateToSubmenuItem(item: SubmenuItem)
    {
        // Maps the item's title resource to an analytics name; both settings titles share one
        // name, and any other title gets null, which skips tracking but still navigates.
        val itemAnalyticsName = when (item.name) {
            R.string.sni_submenu_portfolio_holdings_title -> "savings:holdings"
            R.string.sni_submenu_sni_monthly_savings_title -> "savings:monthly-savings"
            R.string.sni_submenu_market_title -> "savings:market"
            R.string.sni_submenu_funds_title -> "savings:funds"
            R.string.sni_submenu_sni_favorites_title -> "savings:favourites"
            R.string.sni_submenu_sni_news_title -> "savings:news"
            R.string.sni_submenu_sni_settings_title, R.string.sni_submenu_settings_and_alerts_title -> "savings:settings"
            R.string.sni_submenu_sni_corporate_actions_title -> "savings:corporate-actions"
            R.string.sni_submenu_sni_calendar_title -> "savings:calendar"
            else -> null
        }

        val screenName = setupContext?.screenName

        if (screenName != null && itemAnalyticsName != null) {

            // The flag picks either the Adobe tracker or the older click API, never both for one
            // click.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AdobeTracker.track(
                    AdobeEvent(name = itemAnalyticsName, type = "sub-menu").apply {
                        pageName = AdobePage(name = screenName).name
                    }
                )
            } else {
                val data = AnalyticsClickBuilder()
                    .setName(itemAnalyticsName)
                    .setType(ClickType.SUBMENU)
                    .build()

                Analytics.trackClick(data)
            }
        }

        val intent: Intent = item.createIntent(context)

        // The extra defaults to true, so the current activity is finished unless the intent sets
        // the extra to false.
        if (intent.getBooleanExtra(
                "se.belleto.calritix.common.NavigationHandlerActivity.extraFinishActivity",
                true
            )) {
            setupContext?.let { activityContext ->
                val activity = activityContext.activity
                // The current activity is finished before the new one starts, and both steps use
                // the fade transition.
                activity.finish()
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }

        // setFlags replaces any flags that createIntent set, leaving only FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        setupContext?.let { activityContext ->
            val activity = activityContext.activity
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
