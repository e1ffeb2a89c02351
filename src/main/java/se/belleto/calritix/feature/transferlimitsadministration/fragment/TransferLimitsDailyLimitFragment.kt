/*
 * Screen for picking a daily transfer limit. It binds the layout, routes clicks to view model
 * actions, and hands uiState collection to DailyLimitUiStateCollector, which does all rendering.
 * It owns the activity-result launchers for signing and feedback. It takes the amount chosen in
 * the more-amounts dialog through a fragment result. It also re-runs the failed operation when the
 * network error dialog's retry is pressed. binding exists only between onViewCreated and
 * onDestroyView.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.transferlimitsadministration.common.createFeedbackLauncher
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentTransferLimitsDailyLimitBinding
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogArgs
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogType
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsDiscreteState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.isSuccess
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.DailyLimitNetworkErrorRetryOperation
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.TransferLimitsDailyLimitViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class TransferLimitsDailyLimitFragment : Fragment(R.layout.fragment_transfer_limits_daily_limit),
    NetworkErrorDialogHost {

    internal val viewModel by viewModels<TransferLimitsDailyLimitViewModel>(
        factoryProducer = { TransferLimitsDailyLimitViewModel.Factory }
    )
    /**
     * Non-null only while a view exists. The collector checks it on every emission instead of
     * assuming it.
     */
    internal var binding: FragmentTransferLimitsDailyLimitBinding? = null

    /**
     * Registered as a property so registration happens while the fragment is constructed, as the
     * Activity Result API requires. Other result codes are ignored.
     */
    internal val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            when (activityResult.resultCode) {
                Activity.RESULT_OK,
                Activity.RESULT_CANCELED -> {
                    viewModel.clearSigningId()
                }
            }
        }

    internal val feedbackActivityLauncher = createFeedbackLauncher(::handleCustomerHasLeftFeedback)

    /**
     * The safe cast makes this a no-op dismiss when no dialog has the tag or it is not an
     * OakConfirmationDialog. Navigation to the landing screen happens either way.
     */
    private fun handleCustomerHasLeftFeedback() {
        val dialog = parentFragmentManager
            .findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
        dialog?.dismiss()
        navigate(ActionOnlyNavDirections(R.id.toTransferLimitsLandingFragment))
    }

    internal fun handleFlowCompleted() {
        navigate(ActionOnlyNavDirections(R.id.toTransferLimitsLandingFragment))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentTransferLimitsDailyLimitBinding.bind(view)) {
            binding = this

            toolbarWithLoadingIndicator.toolbar.setupToolbar(
                title = OakText(R.string.transfer_limits_daily_limit_toolbar_title),
                onNavigationClick = { findNavController().popBackStack() }
            )
            content.root.applyWindowInsets()

            // The end icon and the text field both open the same dialog.
            content.amountPicker.textInputLayout.setEndIconOnClickListener { showMoreAmountsDialog() }
            content.amountPicker.textInputEditText.setOnClickListener { showMoreAmountsDialog() }
            content.saveButton.saveButton.setOnClickListener { viewModel.confirmDailyLimit() }
            content.attentionMessage.actionButtonClickListener = {
                viewModel.startDailyLimitFlow()
            }
            content.helpLink.setOakLinkClickListener {
                viewModel.helpLinkClicked()
            }
        }

        // The key must match the one the more-amounts dialog sets its result under. The bundle
        // goes unchanged to the view model.
        setFragmentResultListener("TransferLimitsSelectedAmountRequestKey") { _, bundle ->
            viewModel.amountSelected(bundle)
        }

        // Collection is tied to the view lifecycle, so it ends when the view is destroyed and
        // starts anew with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(DailyLimitUiStateCollector(this@TransferLimitsDailyLimitFragment))
        }
    }

    private fun showMoreAmountsDialog() {
        // Taps are ignored unless the state is success, so the dialog cannot open during loading
        // or error states.
        if (viewModel.uiState.value.discreteState.isSuccess()) {

            // Temporary-limit eligibility picks the dialog type. Available and selected amounts
            // come from the same state snapshot.
            val type = if (viewModel.uiState.value.customerCanSetTemporaryLimit) {
                MoreAmountsDialogType.DAILY
            } else {
                MoreAmountsDialogType.DAILY_MAXIMUM_POSSIBLE
            }
            val args = MoreAmountsDialogArgs(
                viewModel.uiState.value.availableAmounts,
                type,
                viewModel.uiState.value.selectedAmount
            )
            navigate(
                TransferLimitsDailyLimitFragmentDirections.toMoreAmountsDialog(args)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the collector and click handlers stop touching views of a destroyed layout.
        binding = null
    }

    override fun onRetry() {
        // Reset to Success first so that a repeated failure is a new state change. Otherwise a
        // StateFlow holding an equal NetworkError would not emit again, and the dialog would not
        // reappear.
        viewModel.mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.Success) }

        // The view model records which operation failed, and only that one is retried.
        when (viewModel.networkErrorRetryOperation) {
            DailyLimitNetworkErrorRetryOperation.DEFAULT -> viewModel.fetchDailyAccountLimit(false)
            DailyLimitNetworkErrorRetryOperation.SAVE_LIMIT -> viewModel.saveDailyLimit()
            DailyLimitNetworkErrorRetryOperation.CONFIRM_LIMIT -> viewModel.confirmDailyLimit()
        }
    }
}
