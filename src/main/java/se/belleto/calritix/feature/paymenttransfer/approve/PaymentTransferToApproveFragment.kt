/*
 * Shows the payment transfers waiting for approval, feeding the items LiveData of
 * ToApproveViewModel into a Groupie adapter on the recycler view. A reload through loadTransfers
 * comes from the toolbar menu, a swipe, a non-empty "transactionUpdateKey" fragment result, or
 * RESULT_OK from any of three activity launchers. Back presses, the toolbar action and the new
 * payment button pop back to the payment overview. A time-delay notice with a message is shown
 * once as a dialog that cannot be cancelled. The view binding is held only from onViewCreated
 * until onDestroyView.
 */
package se.belleto.calritix.feature.paymenttransfer.approve

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarAction
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.approve.ui.TransferLimitActionCard
import se.belleto.calritix.feature.paymenttransfer.approve.viewmodel.TimeDelayStartNotice
import se.belleto.calritix.feature.paymenttransfer.approve.viewmodel.ToApproveViewModel
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentPrivateToapproveListBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.getPaymentDateWarnings
import se.belleto.calritix.feature.paymenttransfer.extensions.getTransferRecipients
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.general.model.GroupingAccount
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer
import se.belleto.calritix.paymenttransfer.util.PaymentTransferUtil
import se.belleto.calritix.ui.utils.OakText

class PaymentTransferToApproveFragment : Fragment(R.layout.fragment_private_toapprove_list), ManagedFragment {
    /**
     * Scoped to this fragment, while sharedViewModel below is scoped to the hosting activity.
     */
    val toApproveViewModel: ToApproveViewModel by viewModels { defaultViewModelProviderFactory }
    private val sharedViewModel: PaymentSharedViewModel by activityViewModels()
    private var isSwipeRefreshing = false
    /**
     * Non-null only between onViewCreated and onDestroyView, so later access goes through safe
     * calls.
     */
    internal var binding: FragmentPrivateToapproveListBinding? = null

    private val section = Section()
    /**
     * Launchers are registered as property initializers because registerForActivityResult must run
     * before the fragment is created. Result codes other than RESULT_OK are ignored.
     */
    internal val signResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) toApproveViewModel.loadTransfers()
    }
    private val extendLimitResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) toApproveViewModel.loadTransfers()
    }
    private val removeLimitResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) toApproveViewModel.loadTransfers()
    }
    /**
     * Forwards each navigation chosen on a transfer limit card to the view model.
     */
    private val limitGroupCardListener: TransferLimitActionCard = TransferLimitActionCard { navigation ->
        toApproveViewModel.onTransferLimitNavigation(navigation)
    }

    override fun showLoading(show: Boolean) {
        // Does nothing when the view is gone and binding is null.
        binding?.loadingIndicator?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // An explicit message wins; otherwise Sparkonto Plus and payment date warnings are collected
    fun getTransferWarnings(
        message: String?,
        account: GroupingAccount?,
        transfer: RegisteredPaymentTransfer
    ): List<String> {
        // A non-null message is returned alone and no other warning is collected.
        if (message != null) {
            return listOf(message)
        }

        // Recipient warnings come first, and the other checks run only when this list is empty.
        var warnings = transfer.getTransferRecipients(null)
        if (warnings.isEmpty()) {
            // When the account has a last withdrawal date the method returns here, so payment date
            // warnings are reached only when account is null or that date is null or empty.
            if (account != null && !account.lastWithdrawalDate.isNullOrEmpty()) {
                val currentContext = context
                // A detached fragment has no context and gets an empty list. A Sparkonto Plus
                // transfer in the same period as the last withdrawal gets the single error string.
                return if (currentContext != null && transfer.isSparkontoPlus &&
                    DateUtil.isSamePeriod(account.lastWithdrawalDate, transfer.paymentDate)
                ) {
                    listOf(currentContext.getString(R.string.ptr_sparkonto_plus_error_in_to_approve))
                } else {
                    emptyList()
                }
            }
            // Replaces the empty recipient list with the payment date warnings.
            warnings = getPaymentDateWarnings(
                context,
                transfer.paymentDate,
                PaymentTransferUtil.getPaymentType(transfer),
                transfer.isSparkontoPlus
            )
        }
        return warnings
    }

    override fun navigateToOverview() {
        // inclusive is false, so the overview destination itself stays on the back stack.
        NavHostFragment.findNavController(this).popBackStack(R.id.paymentOverview, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and is enabled, so every back press
        // goes to the overview instead of the default pop.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToOverview()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed, since the fragment can outlive its
        // view.
        binding = null
    }

    override fun onPause() {
        // Each lifecycle override reports to the AppDynamics agent before calling super.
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

        // bind rather than inflate, because the layout is already inflated from the id passed to
        // the Fragment constructor.
        val viewBinding = FragmentPrivateToapproveListBinding.bind(view)
        binding = viewBinding
        viewBinding.appBar.setTitle(getString(R.string.payment_transfer_to_approve_generic_title))
        ViewCompat.setAccessibilityHeading(viewBinding.appBar, true)
        val toolbar = viewBinding.appBar.toolbar
        toolbar.setToolbarAction(OakText(R.string.generic_empty)) { navigateToOverview() }
        toolbar.inflateMenu(R.menu.pvt_approve_list_menu)
        // Any menu item reloads, and returning true marks the click as handled.
        toolbar.setOnMenuItemClickListener {
            reload()
            true
        }
        ManagedFragment.setupSwipeRefresh(viewBinding.swipeRefresh, ::swipeToRefresh)

        binding?.let {
            InstrumentationCallbacks.q(it.newPaymentButton) { navigateToOverview() }
        }

        val adapter = GroupAdapter<GroupieViewHolder>()
        bindViewModel(viewLifecycleOwner, adapter, toApproveViewModel, parentFragmentManager)
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed.
        toApproveViewModel.items.observe(viewLifecycleOwner) { items ->
            adapter.update(items)
        }
        viewBinding.recyclerView.adapter = adapter

        // An empty result bundle does not trigger a reload.
        setFragmentResultListener("transactionUpdateKey") { _, result ->
            if (!result.isEmpty) toApproveViewModel.loadTransfers()
        }

        observeTimeDelayAlert()

        binding?.let {
            it.swipeRefresh.applyWindowInsets()
            it.searchFeedback.applyWindowInsets()
            it.newPaymentButton.applyWindowInsets()
        }
    }

    private fun observeTimeDelayAlert() {
        // Collection runs only while the view is at least STARTED and restarts after that. Because
        // a shown notice is cleared, restarting does not show it again.
        toApproveViewModel.delayStartModal
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { notice ->
                val message = notice.message
                // A null or empty message, including a cleared notice, shows nothing.
                if (!message.isNullOrEmpty()) {
                    // Clear the notice so the alert is shown only once
                    toApproveViewModel.mutableDelayStartModal.update { TimeDelayStartNotice(null, null) }
                    val dialog = AlertDialogFragment.newInstance(
                        OakText(notice.title),
                        OakText(message),
                        OakText(R.string.generic_ok)
                    )
                    // The user must press OK to close the dialog.
                    dialog.isCancelable = false
                    dialog.show(childFragmentManager, "javaClass")
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun swipeToRefresh() {
        // Marks this load as started by the swipe gesture before reloading.
        isSwipeRefreshing = true
        toApproveViewModel.loadTransfers()
    }

    override fun reload() {
        toApproveViewModel.loadTransfers()
    }
}
