/*
 * Shows the default-account screen of payment transfer as a list under a close toolbar. When the
 * view is created, it binds the layout, hands the adapter and view model to bindViewModel, and
 * then fills the list. Depending on customer type and which links TdeLinkProvider reports, it
 * either adds information rows (sometimes with an order button) or asks the view model to load the
 * default account. Each emission of the view model's account items replaces the adapter's groups.
 * onActionClick reruns whichever view model operation tdeOperationStatus names, and page views are
 * tracked on resume and when a launched activity returns.
 */
package se.belleto.calritix.feature.paymenttransfer.account.defaultaccount

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupCloseToolbar
import se.belleto.calritix.feature.paymenttransfer.account.defaultaccount.viewmodel.DefaultAccountOverviewViewModel
import se.belleto.calritix.feature.paymenttransfer.account.defaultaccount.viewmodel.TdeOperationStatus
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.PaymentAnalytics
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.PaymentTransferAdobeTrackerV2
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.utils.OakText

class DefaultAccountOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, so the view
     * model must not need constructor parameters.
     */
    val viewModel by viewModels<DefaultAccountOverviewViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val analytics = PaymentAnalytics()

    /**
     * Registered as a field so the launcher exists before the fragment starts. When the launched
     * activity returns, the page view is tracked again, with the NEW page name for private
     * customers.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        analytics.trackPageView(if (AppConfigStore.getInstance().isPrivateCustomer()) {
            AnalyticsPageName.DEFAULT_ACCOUNT_OVERVIEW_NEW
        } else {
            AnalyticsPageName.DEFAULT_ACCOUNT_OVERVIEW
        })
    }

    /**
     * Holds the binding only while the view exists. setLoadingVisible does nothing while it is
     * null.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Created in onViewCreated; reading it before the first view is created throws.
     */
    lateinit var adapter: GroupAdapter<GroupieViewHolder>

    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onDestroyView() {
        // Dropped before super so that the destroyed view is not kept by this fragment.
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            binding = it
            it.toolbar.setupCloseToolbar(OakText(R.string.ptr_default_account_landing_page_title)) {
                closeScreen()
            }

            adapter = GroupAdapter<GroupieViewHolder>()
            bindViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
            it.recyclerView.adapter = adapter

            // Runs before the observer is attached, so these rows show first; a later emission of
            // accountItems replaces them.
            populateItems(adapter)

            // Observed with the view lifecycle, so the observer is removed with the view and does
            // not stack on recreation.
            viewModel.accountItems.observe(viewLifecycleOwner) { items ->
                adapter.update(items)
            }
        }
    }

    /**
     * Retries the pending view model operation. Activation needs a selected account id; if none is
     * set, the click does nothing.
     */
    override fun onActionClick() {
        viewModel.apply {
            when (tdeOperationStatus) {
                TdeOperationStatus.ACTIVATE_DEFAULT_ACCOUNT -> {
                    selectedAccountId?.let { accountId -> activateDefaultAccount(accountId) }
                }
                TdeOperationStatus.REMOVE_DEFAULT_ACCOUNT -> removeDefaultAccount()
                else -> loadDefaultAccount()
            }
        }
    }

    override fun closeScreen() {
        activity?.finish()
    }

    /**
     * Example: a corporate customer who has PaymentBaseinfo but not ActivateInternetPayments
     * matches neither corporate branch and falls through to loadDefaultAccount. A private customer
     * without the ActivateInternetPayments link also loads directly.
     */
    fun populateItems(adapter: GroupAdapter<GroupieViewHolder>) {
        viewModel.apply {
            if (AppConfigStore.getInstance().isPrivateCustomer() && TdeLinkProvider.hasLink("ActivateInternetPayments")) {
                adapter.add(
                    OakInformationAreaItem(
                        null,
                        OakText(R.string.ptr_no_payment_service_mesage)
                    )
                )

                // The order button starts the same loadDefaultAccount call that the last branch
                // makes immediately.
                adapter.add(
                    OakButtonItem(
                        Button.PRIMARY,
                        OakText(R.string.payment_agreement_order_internet_payment_text),
                        { loadDefaultAccount() }
                    )
                )
            } else if (AppConfigStore.getInstance().isCorporateCustomer() &&
                TdeLinkProvider.let { it.hasLink("PaymentBaseinfo") && it.hasLink("ActivateInternetPayments") }
            ) {
                adapter.add(
                    OakInformationAreaItem(
                        null,
                        OakText(R.string.ptr_no_payment_service_mesage_corp)
                    )
                )
            } else if (AppConfigStore.getInstance().isCorporateCustomer() &&
                TdeLinkProvider.hasLink("PaymentBaseinfo").not()
            ) {
                adapter.add(
                    OakInformationAreaItem(
                        null,
                        OakText(R.string.ptr_no_authority_message_corp)
                    )
                )
            } else {
                loadDefaultAccount()
            }
        }
    }

    /**
     * Sends the click to the Adobe V2 tracker when the flag is on, otherwise to the legacy
     * analytics with the radio-button click type.
     */
    fun trackRadioButtonClick(eventName: String) {
        if (AnalyticsV2FeatureFlag.isEnabled()) {
            PaymentTransferAdobeTrackerV2.adobeTracker.trackEvent(AdobeEvent(eventName, "RADIO_BUTTON"))
        } else {
            Analytics.trackClick(
                AnalyticsClickBuilder()
                    .setName(eventName)
                    .setType(ClickType.RADIO_BUTTON)
                    .build()
            )
        }
    }

    /**
     * Tracked on every resume. The V2 path always reports DEFAULT_ACCOUNT_OVERVIEW, while the
     * legacy path picks the NEW name for private customers.
     */
    override fun onResume() {
        super.onResume()
        if (AnalyticsV2FeatureFlag.isEnabled()) {
            PaymentTransferAdobeTrackerV2.trackPageView(AnalyticsPageName.DEFAULT_ACCOUNT_OVERVIEW.pageName)
        } else {
            analytics.trackPageView(
                if (AppConfigStore.getInstance().isPrivateCustomer()) {
                    AnalyticsPageName.DEFAULT_ACCOUNT_OVERVIEW_NEW
                } else {
                    AnalyticsPageName.DEFAULT_ACCOUNT_OVERVIEW
                }
            )
        }
    }
}
