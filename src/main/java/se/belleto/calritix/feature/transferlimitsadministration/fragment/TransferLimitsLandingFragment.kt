/*
 * Hosts the transfer limits landing screen: a toolbar with a menu and a ViewPager2 whose pages are
 * the overview, cards and identification fragments. onViewCreated requires tab_layout, toolbar and
 * view_pager, and throws a NullPointerException naming the first missing one. The
 * "DSEC_SecuritySettings_SegementedMenu" flag decides both whether the tabs are shown and linked
 * through TabLayoutMediator and how many pages the inner adapter reports, so the two uses must
 * stay in step. The screen view is tracked once per fresh creation.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText
import tracking.AdobeTrackingHelper

/**
 * Landing screen for transfer limits with tabs for overview, cards and identification
 */
class TransferLimitsLandingFragment : Fragment(R.layout.fragment_transfer_limits_landing) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookups run in order tab_layout, toolbar, view_pager, and the first absent view
        // throws.
        val tabLayout = ViewBindings.findChildViewById<OakTabLayout>(view, R.id.tab_layout)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tab_layout))
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.view_pager)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.view_pager))
        // The layout root is expected to be a LinearLayout
        view as LinearLayout
        // Sets the title, and the navigation action navigates up the nav graph.
        toolbar.setupToolbar(OakText(R.string.transfer_limits_landing_toolbar_title)) { findNavController().navigateUp() }
        toolbar.inflateMenu(R.menu.menu_transfer_limits_landing)
        // LandingMenuHandler serves as the menu-click listener here and as the tab configuration
        // strategy below, so it must implement both interfaces.
        toolbar.setOnMenuItemClickListener(LandingMenuHandler(this@TransferLimitsLandingFragment))

        // The adapter must be set before TabLayoutMediator.attach, which throws if the ViewPager2
        // has no adapter.
        viewPager.adapter = TransferLimitsLandingPagerAdapter(fragment = this@TransferLimitsLandingFragment)
        if (featureFlags.isEnabled("DSEC_SecuritySettings_SegementedMenu")) {
            TabLayoutMediator(tabLayout, viewPager, LandingMenuHandler(this@TransferLimitsLandingFragment)).attach()
            // The identification tab stays in place, but its view is enabled only when the
            // biometric flag is on. getTabAt returns null for an out-of-range index, and the safe
            // calls then skip this step.
            tabLayout.getTabAt(TransferLimitsLandingTab.IDENTIFICATION.ordinal)
                ?.view
                ?.apply {
                    isEnabled = featureFlags.isEnabled("sb-1229_Biometric_Authentication")
                }
        } else {
            // With the flag off, the tabs are hidden and the adapter reports a single page.
            tabLayout.visibility = View.GONE
        }
        // Logs only on a fresh creation, choosing the V2 or V1 analytics path by flag.
        if (savedInstanceState == null) {
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AdobeTrackingHelper.trackScreen("security/transfer-limits-landing", AdobeTracker)
            } else {
                Analytics.trackScreen("customer-profile/security/transfer-limits-landing")
            }
        }
    }

    /**
     * An inner class, so each instance keeps a reference to the hosting fragment and reads the
     * feature flags on every call.
     */
    inner class TransferLimitsLandingPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            // One page always exists; with the segmented-menu flag on, every tab up to
            // identification has its page.
            return if (featureFlags.isEnabled("DSEC_SecuritySettings_SegementedMenu")) {
                // For example, with OVERVIEW, CARDS and IDENTIFICATION declared in that order,
                // ordinal 2 gives 3 pages.
                TransferLimitsLandingTab.IDENTIFICATION.ordinal + 1
            } else {
                1
            }
        }

        /**
         * Maps positions by enum ordinal. Any position that is neither the overview nor the cards
         * ordinal, including identification, gets IdentificationEnrolledFragment. With a single
         * page, only position 0 is created.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            TransferLimitsLandingTab.OVERVIEW.ordinal -> TransferLimitsLandingOverviewFragment()
            TransferLimitsLandingTab.CARDS.ordinal -> TransferLimitsLandingCardsFragment()
            else -> IdentificationEnrolledFragment()
        }
    }
}
