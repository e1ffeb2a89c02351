/*
 * Supplies the summary's ViewPager2 with its pages, one per AccountSummaryTabs entry in
 * declaration order. Each new page is handed the summary's own argument bundle, so it can rebuild
 * the shared view model's factory from it.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of an account's summary, one for each [AccountSummaryTabs] in its order, each given the
 * summary's arguments.
 */
class AccountSummaryPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val navArgs: AccountSummaryFragmentArgs,
    @Suppress("unused") private val summary: AccountSummaryInformation,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = AccountSummaryTabs.entries.size

    /**
     * Position 0 is the information page, 1 is future payments and 2 is the transactions,
     * following the enum's order.
     */
    override fun createFragment(position: Int): Fragment = when (AccountSummaryTabs.entries[position]) {
        AccountSummaryTabs.ACCOUNT_INFORMATION -> AccountInformationPageFragment()
        AccountSummaryTabs.ACCOUNT_FUTURE_PAYMENT -> AccountFuturePaymentsPageFragment()
        AccountSummaryTabs.ACCOUNT_HISTORY -> AccountTransactionsPageFragment()
    }.apply { arguments = navArgs.toBundle() }
}
