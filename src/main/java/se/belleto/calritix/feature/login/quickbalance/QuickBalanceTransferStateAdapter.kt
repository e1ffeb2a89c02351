/*
 * Feeds a ViewPager2 with two quick transfer pages, each a QuickBalanceTransferFragment made for
 * one action type; the pager creates and restores them by position.
 */
package se.belleto.calritix.feature.login.quickbalance

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import se.belleto.calritix.lib.quickbalance.model.QuickBalanceActionType

/** The quick transfer tabs of the quick balance sheet: top up (0), then save (1). */
class QuickBalanceTransferStateAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    /**
     * Position 0 gives REFILL; position 1, or any other, gives SPONTANEOUS_SAVINGS.
     */
    override fun createFragment(position: Int): Fragment = QuickBalanceTransferFragment.newInstance(
        if (position == 0) QuickBalanceActionType.REFILL else QuickBalanceActionType.SPONTANEOUS_SAVINGS,
    )
}
