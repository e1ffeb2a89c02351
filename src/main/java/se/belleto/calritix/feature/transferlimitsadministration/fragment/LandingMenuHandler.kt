/*
 * Serves the landing fragment both as the tab labeler for its TabLayoutMediator and as its toolbar
 * menu listener. Tab positions are matched against TransferLimitsLandingTab ordinals, so
 * reordering that enum changes which label each position gets. Any position that matches neither
 * overview nor cards gets the identification label.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import se.sparbankerna.calritix.R

internal class LandingMenuHandler(val fragment: TransferLimitsLandingFragment) :
    TabLayoutMediator.TabConfigurationStrategy, Toolbar.OnMenuItemClickListener {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (position) {
                TransferLimitsLandingTab.OVERVIEW.ordinal -> fragment.getString(R.string.transfer_limits_landing_overview_tab)
                TransferLimitsLandingTab.CARDS.ordinal -> fragment.getString(R.string.transfer_limits_landing_cards_tab)
                else -> fragment.getString(R.string.transfer_limits_landing_identification_tab)
            }
        )
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_refresh -> {
                // The refresh request reaches child fragments as a fragment result under
                // REFRESH_REQUEST_KEY. Returning true marks the click as consumed, and unknown
                // items return false.
                fragment.childFragmentManager.setFragmentResult(
                    "REFRESH_REQUEST_KEY",
                    bundleOf("REFRESH_BUNDLE_KEY" to true)
                )
                true
            }

            else -> false
        }
    }
}
