/*
 * Shows a loading screen while the view model polls, and turns the view model's UI state into a
 * dialog or further handling. Polling runs only from onResume to onPause. When order cancellation
 * failed, each state shows a failure dialog with a feedback widget; otherwise it dismisses that
 * dialog. The state is then passed to ReOnboardIdControlBankIdIssuingLambda. A rating in that
 * dialog opens the feedback screen, and its return calls proceedToFirstLoggedInScreen.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlBankIdIssuingUiState
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlBankIdIssuingViewModel
import se.belleto.calritix.settings.databinding.FragmentReOnboardWaitingForBankIdBinding
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal class ReOnboardIdControlBankIdIssuingFragment : Fragment(R.layout.fragment_re_onboard_waiting_for_bank_id),
    NetworkErrorDialogHost {

    internal val navArgs by navArgs<ReOnboardIdControlBankIdIssuingFragmentArgs>()
    /**
     * Tracks the dialog on screen so the next state can dismiss it before another one is shown.
     */
    var confirmationDialog: OakConfirmationDialog? = null

    val viewModel: ReOnboardIdControlBankIdIssuingViewModel by viewModels {
        viewModelFactory {
            // Built by ReOnboardIdControlBankIdIssuingLambda from this fragment and 1, then cast;
            // a different type throws ClassCastException on first access.
            initializer { ReOnboardIdControlBankIdIssuingLambda(this@ReOnboardIdControlBankIdIssuingFragment, 1)(this) as ReOnboardIdControlBankIdIssuingViewModel }
        }
    }

    /**
     * Registered as a field so it exists before the fragment is created, as the activity result
     * API requires; the result code and data are ignored.
     */
    val feedbackLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.proceedToFirstLoggedInScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentReOnboardWaitingForBankIdBinding.bind(view)

        binding.loadingText.setText(R.string.re_onboard_bankid_id_control_mobile_bank_id_issuing)
        binding.toolbar.setUpToolbar(OakText(R.string.re_onboard_bankid_title)) {
            NavHostFragment.findNavController(this).navigateUp()
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            if (state.isOrderCancellationFailed) {
                // With no cancelFailedTitle the observer returns here, so nothing is shown or
                // dismissed and the state is not forwarded below.
                val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                    OakText(state.cancelFailedTitle ?: return@observe), OakText(), OakText(), OakText(),
                    buttonText = OakText(R.string.generic_ok),
                    feedbackConfiguration = FeedbackConfig(0, OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_header), OakText()),
                ).apply { feedbackListener = ConfirmationFeedbackListener(this@ReOnboardIdControlBankIdIssuingFragment) }
                // Dismissing the old dialog first keeps repeated failure states from stacking
                // dialogs.
                confirmationDialog?.dismiss()
                dialog.show(childFragmentManager, "CONFIRMATION_FAILED")
                confirmationDialog = dialog

            } else {
                confirmationDialog?.dismiss()
            }
            ReOnboardIdControlBankIdIssuingLambda(this, 0)(state)
        }
    }

    // The view model's polling job only runs while the screen is resumed
    override fun onResume() {
        super.onResume()
        viewModel.startPolling()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startPolling in onResume; the ?. call skips a job that was never started.
        viewModel.pollingJob?.cancel()
    }

    override fun onNetworkErrorDialogCancel() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onNetworkErrorDialogRetry() {
        val model = viewModel
        // The state is reset to a default instance before polling again, so observers start from
        // the initial state rather than the one that raised the error.
        model.mutableUiState.value = ReOnboardIdControlBankIdIssuingUiState()
        model.startPolling()
    }
}
