/*
 * Shows an e-invoice issuer screen made of a tab strip and a pager. onViewCreated binds the
 * layout, sets up the toolbar and calls setupInternetPayments. When the "ActivateInternetPayments"
 * flag is on, that method shows an activation message and button; otherwise it builds the tabs and
 * starts watching autoPaymentState. enabledTabs holds the tab set, and setTabsVisible rebuilds the
 * adapter, mediator and selection listener from it on every call, so adding E_INVOICE_SERVICES and
 * calling it again brings in the second tab. Child pages receive this fragment as their
 * EInvoiceIssuerDataLoader and call back into it.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceIssuerHomeBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompaniesAction
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompanyListViewModel
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

class EInvoiceIssuerHomeFragment : Fragment(R.layout.fragment_e_invoice_issuer_home), EInvoiceIssuerDataLoader {

    /**
     * Non-null only between onViewCreated and onDestroyView, so every view access goes through
     * binding? and does nothing outside that window.
     */
    private var binding: FragmentEInvoiceIssuerHomeBinding? = null

    /**
     * Kept so the next setTabsVisible call can detach the old mediator and remove the old
     * listener, instead of stacking them on the same TabLayout.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    private val companyListViewModel: EInvoiceIssuerCompanyListViewModel by viewModels()
    private val navArgs: EInvoiceIssuerHomeFragmentArgs by navArgs()

    /**
     * Registered in a property initializer, that is during construction, which is before the
     * fragment is created, as the Activity Result API requires.
     */
    internal val startActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ApproveEventHandler(this),
        )

    /**
     * Insertion order becomes tab order, and add returns false for a tab already present, which
     * collectAutoPaymentState relies on.
     */
    internal val enabledTabs = linkedSetOf(
        EInvoiceIssuerTabs.EINVOICE_COMPANY_LIST,
    )

    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    override fun setTabsVisible(isVisible: Boolean) {
        binding?.apply {
            val tabLayout = tabEinvoiceIssuer
            val viewPager = tabViewPager
            // The pager is shown even when isVisible is false; only the tab strip hides.
            viewPager.isVisible = true
            tabLayout.isVisible = isVisible

            // The adapter gets a copy, so later additions to enabledTabs reach it only on the next
            // rebuild.
            val tabs = ArrayList<EInvoiceIssuerTabs>(enabledTabs)

            viewPager.adapter = EInvoiceIssuerHomePagerAdapter(
                childFragmentManager,
                lifecycle,
                this@EInvoiceIssuerHomeFragment,
                tabs,
            )

            tabMediator?.detach()
            tabMediator = TabLayoutMediator(tabLayout, viewPager, ApproveEventHandler(this@EInvoiceIssuerHomeFragment)).also { it.attach() }
            tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
            tabSelectedListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    updateCompanyListVisibility()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            }.also { tabLayout.addOnTabSelectedListener(it) }

            // Called directly because the listener fires only on later selection changes.
            updateCompanyListVisibility()
            selectInitialTab()
        }
    }

    override fun showMessageAndRefresh(message: String) {
        Snackbar.make(requireView(), message, Snackbar.LENGTH_SHORT).styleSnackbar()

        // Re-requests the overview details so the list reflects whatever the message reports.
        companyListViewModel.executeAction(EInvoiceIssuerCompaniesAction.FetchEInvoiceIssuerOverviewDetails)
    }

    fun updateCompanyListVisibility() {
        binding?.apply {
            addEinvoiceIssuerFab.run {
                // The tab position is compared with an enum ordinal, which matches only while
                // enabledTabs keeps enum order: company list at 0, services at 1.
                isVisible = tabEinvoiceIssuer.selectedTabPosition == EInvoiceIssuerTabs.EINVOICE_COMPANY_LIST.ordinal
                InstrumentationCallbacks.q(this, HomeClickListener(this@EInvoiceIssuerHomeFragment, 0))
                applyWindowInsets()
            }
        }
    }

    fun selectInitialTab() {
        binding?.apply {
            // The services tab is chosen only when the nav args ask for it and it is already
            // enabled; for example, a services request before auto payment is active falls back to
            // 0, then moves to 1 when the rebuild calls this again.
            val tabPosition =
                if (navArgs.tabName == PaymentTransferNavigation.EInvoiceTab.EINVOICE_SERVICES.tabName && enabledTabs.contains(EInvoiceIssuerTabs.E_INVOICE_SERVICES)) {
                    EInvoiceIssuerTabs.E_INVOICE_SERVICES.ordinal
                } else {
                    EInvoiceIssuerTabs.EINVOICE_COMPANY_LIST.ordinal
                }

            tabViewPager.setCurrentItem(tabPosition)
        }
    }

    fun setupInternetPayments() {
        if (TdeLinkProvider.isEnabled("ActivateInternetPayments")) {
            binding?.apply {
                orderInternetPaymentServiceInfoMessage.isVisible = true
                paymentServiceActivateButton.run {
                    isVisible = true
                    InstrumentationCallbacks.q(this, HomeClickListener(this@EInvoiceIssuerHomeFragment, 2))
                }
            }
        } else {
            // Without the flag, tabs show at once with the company list only.
            setTabsVisible(true)
            collectAutoPaymentState()
        }
    }

    fun collectAutoPaymentState() {
        // Scoped to the view lifecycle, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            companyListViewModel.autoPaymentState.collect { isAutoPaymentActive ->
                if (isAutoPaymentActive && enabledTabs.add(EInvoiceIssuerTabs.E_INVOICE_SERVICES)) {
                    setTabsVisible(true)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        tabMediator = null
        tabSelectedListener = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field is assigned only after the toolbar setup but before setupInternetPayments,
        // which reads it.
        val binding = FragmentEInvoiceIssuerHomeBinding.bind(view)
        binding.toolbar.setupToolbar(
            OakText(R.string.ptr_einvoice_issuer_overview_title),
            HomeClickListener(this, 1),
        )
        this.binding = binding
        setupInternetPayments()
    }
}
