/*
 * Feeds ViewPager2 from the tab list it is given. The item count is the list size, and each
 * position creates a new page fragment of the matching kind. Each page receives the host fragment
 * as its data loader.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class EInvoiceIssuerHomePagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val dataLoader: EInvoiceIssuerHomeFragment,
    private val tabs: ArrayList<EInvoiceIssuerTabs>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        // Indexes the given list, not enum ordinals; the when is exhaustive over the enum, so a
        // new constant needs its own branch here.
        return when (tabs[position]) {
            EInvoiceIssuerTabs.EINVOICE_COMPANY_LIST -> {
                EInvoiceCompanyListFragment().apply {
                    this.dataLoader = this@EInvoiceIssuerHomePagerAdapter.dataLoader
                }
            }
            EInvoiceIssuerTabs.E_INVOICE_SERVICES -> {
                EInvoiceServicesFragment().apply {
                    this.dataLoader = this@EInvoiceIssuerHomePagerAdapter.dataLoader
                }
            }
        }
    }
}
