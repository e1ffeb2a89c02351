/*
 * Changes the ESG description text to match the tab the user picks, writing into the binding it
 * was created with.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.google.android.material.tabs.TabLayout

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.databinding.ItemEsgTabLayoutBinding

internal class EsgTabSelectedListener(private val binding: ItemEsgTabLayoutBinding) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Positions 0, 1 and 2 map to their descriptions. Any other position, such as a fourth tab
        // at 3, shows the empty label.
        val resId = when (tab.position) {
            0 -> R.string.sni_monthly_savings_esg_tab_layout_environment_desc
            1 -> R.string.sni_monthly_savings_esg_tab_layout_social_sustainability_desc
            2 -> R.string.sni_monthly_savings_esg_tab_layout_social_governance_desc
            else -> R.string.empty_label
        }
        binding.copyText.setText(resId)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // no-op
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // no-op
    }
}
