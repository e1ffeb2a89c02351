/*
 * Hosts the corporate "to approve" screen with its transaction tabs and owns the view model that
 * the child list fragments share through their parent. onCreate routes back presses to a
 * navigation pop, and onViewCreated binds the views, wires observers and listens for a
 * "transactionUpdateKey" result that reloads data via start(). The chosen tab index is kept in a
 * field, restored from saved state, and reapplied whenever the to-approve transaction list emits.
 * Tab changes drive analytics, and retry() picks which call to repeat from the view model's last
 * API operation.
 */
package se.belleto.calritix.feature.paymenttransfer.approve.corp

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.data.trackCorpApproveFlowData
import se.belleto.calritix.feature.paymenttransfer.analytics.trackTabNavigation
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.approve.corp.model.TransactionToSign
import se.belleto.calritix.feature.paymenttransfer.approve.corp.viewmodel.PaymentTransferToApproveCorporateViewModel
import se.belleto.calritix.feature.paymenttransfer.approve.corp.viewmodel.ToApproveAPIOperation
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentCorporateApproveListBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.onTabChangeListener
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.ui.utils.OakText

class PaymentTransferToApproveCorporateFragment :
    Fragment(R.layout.fragment_corporate_approve_list),
    ManagedFragment {

    /**
     * Scoped to this fragment, so children that request the view model with
     * requireParentFragment() get this same instance.
     */
    val viewModel: PaymentTransferToApproveCorporateViewModel by viewModels { PaymentTransferToApproveCorporateViewModel.Factory }

    private val sharedViewModel: PaymentSharedViewModel by activityViewModels()

    /**
     * Nullable and cleared in onDestroyView, so every view access below uses safe calls and
     * becomes a no-op once the view is gone.
     */
    private var binding: FragmentCorporateApproveListBinding? = null

    /**
     * Defaults to the first tab and survives view recreation within the same fragment instance.
     */
    private var selectedTabPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the callback only handles back presses while the
        // fragment is at least started.
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews(FragmentCorporateApproveListBinding.bind(view))

        // The result payload is ignored; any result posted under this key simply reloads the list.
        setFragmentResultListener("transactionUpdateKey") { _, _ ->
            viewModel.start()
        }
        // LiveData observers registered in setupViews dispatch only once the view lifecycle
        // starts, so this restored index is in place before the list observer reselects a tab.
        // With no saved state the current field value is kept.
        selectedTabPosition = savedInstanceState?.getInt("savedSelectedTabPosition") ?: selectedTabPosition

        binding?.addNewRecipientButton?.setOnClickListener {
            findNavController().navigate(R.id.action_navigation_paymentTransferToApproveCorporateFragment_to_navigation_addNewRecipientBottomSheetFragment)
        }

        // The position is stored before analytics so a later list emission reselects the tab the
        // user chose.
        binding?.tabTransaction?.onTabChangeListener { tab ->
            selectedTabPosition = tab.position
            onTabSelected(tab.id)
        }
    }

    private fun setupViews(binding: FragmentCorporateApproveListBinding) {
        binding.appBar.setTitle(getString(R.string.payment_transfer_to_approve_generic_title))
        ViewCompat.setAccessibilityHeading(binding.appBar, true)
        setupToolbar(
            binding.appBar.toolbar,
            OakText(R.string.empty_label),
            View.OnClickListener {
                // Going through the dispatcher reuses the back callback registered in onCreate, so
                // the toolbar arrow also pops the navigation stack.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        )

        // Stored before the observers below, which read this.binding rather than the parameter.
        this.binding = binding
        viewModel.isLoading.observe(viewLifecycleOwner) {
            setLoadingState(it)
        }

        // Only visibility depends on the text; a null value hides the banner, and the text itself
        // is not applied here.
        viewModel.generalBannerText.observe(viewLifecycleOwner) { text ->
            this.binding?.generalErrorBanner?.isVisible = text != null
        }

        viewModel.isPtrApproveUploadEnabled.observe(viewLifecycleOwner) { isUploadForApproveEnabled ->
            this.binding?.addNewRecipientButton?.isVisible = isUploadForApproveEnabled
        }

        // The emitted value is unused; each emission just reselects the stored tab, for example
        // index 1 after a reload.
        viewModel.transactionListToApprove.observe(viewLifecycleOwner) {
            this.binding?.tabTransaction?.getTabAt(selectedTabPosition)?.select()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * With the V2 flag, the to-approve tab is tracked as a Start step through the view model and
     * every other tab through trackTabNavigation. Without it, the to-approve tab sends flow data
     * only when a list is loaded and otherwise falls through to tab navigation tracking.
     */
    private fun onTabSelected(tabId: Int) {
        // Analytics
        if (AnalyticsV2FeatureFlag.isEnabled()) {
            if (tabId == R.id.ptr_transaction_to_approve_tab) {
                viewModel.trackAnalytics(AnalyticsPageName.TO_APPROVE, AdobeStep.Start())
                return
            }
            trackTabNavigation(tabId)
            return
        }
        if (tabId == R.id.ptr_transaction_to_approve_tab) {
            val transactionToSign: TransactionToSign? = viewModel.transactionListToApprove.value
            // Null until the list has been loaded, in which case plain tab navigation is tracked
            // instead.
            if (transactionToSign != null) {
                trackCorpApproveFlowData(transactionToSign, AnalyticsPageName.TO_APPROVE)
                return
            }
        }
        trackTabNavigation(tabId)
    }

    override fun retry() {
        // NONE and GET both reload from scratch, while UPDATE repeats the signing step rather than
        // refetching.
        when (viewModel.apiOperation) {
            ToApproveAPIOperation.GET_TRANSACTION_TO_APPROVE -> {
                viewModel.start()
            }
            ToApproveAPIOperation.UPDATE_TRANSACTION_TO_APPROVE -> {
                viewModel.onRetryTransactionSignTapped()
            }
            ToApproveAPIOperation.NONE -> {
                viewModel.start()
            }
        }
    }

    override fun setLoadingState(isLoading: Boolean) {
        // Safe calls make this a no-op when the view has already been destroyed.
        binding?.loadingIndicator?.isVisible = isLoading
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Once the view is gone the remembered position is saved instead.
        outState.putInt("savedSelectedTabPosition", binding?.tabTransaction?.selectedTabPosition ?: selectedTabPosition)
    }
}
