/*
 * Shows the outcome of a confirmed payment or transfer, and as soon as its view exists it clears
 * cached payment data and flags the start page, account overview and transaction screens as out of
 * date. Three view-model streams each feed a ConfirmedTransactionStateRenderer, while the
 * navigation button and the e-invoice tip card use ConfirmedTransactionClickHandler. Pressing back
 * goes through navigateAfterPayment with the entry point held in the activity-scoped shared view
 * model. A completed status restored after process death takes that same path, while a restored
 * failed status pops the back stack instead.
 */
package se.belleto.calritix.feature.paymenttransfer.confirm

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.core.ui.extensions.applyTopWindowInsets
import se.belleto.calritix.feature.onboarding.component.OnboardingActionHandler
import se.belleto.calritix.feature.paymenttransfer.confirm.viewmodel.ConfirmedTransactionOverviewViewModel
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentConfirmedTransactionOverviewBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.navigateAfterPayment
import se.belleto.calritix.feature.paymenttransfer.extensions.onTabChangeListener
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.lib.payment.account.Refresh
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class ConfirmedTransactionOverviewFragment : Fragment(R.layout.fragment_confirmed_transaction_overview) {
    /**
     * Set only between onViewCreated and onDestroyView; nulling it in onDestroyView stops the
     * fragment from holding on to the destroyed view hierarchy.
     */
    private var binding: FragmentConfirmedTransactionOverviewBinding? = null

    /**
     * Scoped to the confirmation nav graph, so every fragment in that graph gets the same
     * instance. This factory runs only when no instance exists yet, and a missing paymentId
     * argument becomes an empty string rather than null.
     */
    val viewModel: ConfirmedTransactionOverviewViewModel by navGraphViewModels(
        R.id.nav_graph_transaction_confirmation,
        factoryProducer = {
            viewModelFactory {
                initializer { ConfirmedTransactionOverviewViewModel(createSavedStateHandle(), requireArguments().getString("paymentId").orEmpty()) }
            }
        }
    )

    /**
     * Scoped to the activity, so the entry point recorded before this screen is still available
     * here.
     */
    private val sharedViewModel: PaymentSharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentConfirmedTransactionOverviewBinding.bind(view)
        this.binding = binding

        // Observers are bound to viewLifecycleOwner, so they stop with the view and are added
        // again each time the view is recreated.
        viewModel.overviewState.observe(viewLifecycleOwner, ConfirmedTransactionStateRenderer(binding, this, 1))
        viewModel.eInvoiceTipState.observe(viewLifecycleOwner, ConfirmedTransactionStateRenderer(binding, this, 0))
        viewModel.completeTransactionStatus.observe(viewLifecycleOwner, ConfirmedTransactionStateRenderer(binding, this, 2))

        binding.navigationButton.setOnClickListener(ConfirmedTransactionClickHandler(this, 1))

        // Tied to the view's lifecycle, so the override goes away with the view. Back
        // leads to the after-payment destination instead of the earlier payment steps.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateAfterPayment(sharedViewModel.entryPoint())
            }
        })

        // The transaction is done, so cached payment data and start page content are stale
        PaymentTransferBaseInfoCache.baseInfo = null
        // Exactly one start page invalidation path runs, chosen by the navigation feature flag.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            MainPageEvents.send(MainPageEvent.START_DIRTY)
        } else {
            StartPageSession.invalidate(1)
            StartPageSession.invalidate(2)
        }
        // Both screens are only flagged here; nothing is reloaded at this point.
        Refresh.markForRefresh(Refresh.Screen.ACCOUNT_OVERVIEW)
        Refresh.markForRefresh(Refresh.Screen.TRANSACTIONS)

        binding.tabTransaction.onTabChangeListener(OnboardingActionHandler(11))
        binding.eInvoiceTipCard.setCardClickListener(ConfirmedTransactionClickHandler(this, 0))
        binding.contentLayout.applyTopWindowInsets()
        binding.navigationButton.applyBottomWindowInsets()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Restores the outcome after process death, when the live status is gone
        val savedStatus = if (viewModel.completeTransactionStatus.value == null) {
            viewModel.savedStateHandle.get<String>("savedCompletedStatus")
        } else {
            null
        }
        when (savedStatus) {
            "Completed" -> navigateAfterPayment(sharedViewModel.entryPoint())
            "Failed" -> findNavController().popBackStack()
        }
    }
}
