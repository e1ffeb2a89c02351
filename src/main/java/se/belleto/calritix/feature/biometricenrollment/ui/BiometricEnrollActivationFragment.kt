/*
 * Runs the biometric activation step. User input is sent to BiometricActivateViewModel as Action
 * values, the view model's state flow is rendered, and any value on its effect flow navigates up.
 * On first creation the fragment asks for a public key to be prepared. When the state later
 * carries a signature, it shows a biometric prompt and sends the signed result, together with the
 * terms nav argument, back as PublicKeyEnrolled. Errors appear as a network dialog, an inline
 * banner or a generic dialog. A successful state shows a non-cancelable confirmation dialog.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.biometricenrollment.databinding.FragmentBiometricEnrollActivationBinding
import se.belleto.calritix.feature.biometricenrollment.util.showErrorDialog
import se.belleto.calritix.feature.biometricenrollment.viewmodel.Action
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricActivateViewModel
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollTermsUiErrors
import se.belleto.calritix.lib.biometric.util.BiometricsManager
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class BiometricEnrollActivationFragment : Fragment(R.layout.fragment_biometric_enroll_activation),
    NetworkErrorDialogHost {

    /**
     * The binding is set in onViewCreated and nulled in onDestroyView, so it is non-null only
     * while the view exists.
     */
    private var binding: FragmentBiometricEnrollActivationBinding? = null
    private val viewModel: BiometricActivateViewModel by viewModels(
        factoryProducer = { BiometricActivateViewModel.Factory }
    )
    private val args: BiometricEnrollActivationFragmentArgs by navArgs()
    /**
     * Registered as a property initializer so it exists before the fragment is created; only
     * RESULT_OK leads back, other results are ignored.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                navigateBack()
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBiometricEnrollActivationBinding.bind(view)
        this.binding = binding
        // Up does not navigate directly: it sends NavigateToBack, and the effect collector below
        // navigates up on any emitted effect.
        binding.toolbar.setupToolbar(OakText(R.string.enrollment_biometric_id_terms_activation_title)) {
            viewModel.onAction(Action.NavigateToBack)
        }
        binding.enableButton.setButtonClickAction(
            action = {
                viewModel.onAction(Action.Activate)
            }
        )
        // Skipping this when state is restored keeps a recreated view from requesting a second key
        // preparation from the same view model.
        if (savedInstanceState == null) {
            viewModel.onAction(Action.PreparePublicKey)
        }
        observeBiometricEnrollTerms()
    }

    private fun observeBiometricEnrollTerms() {
        viewLifecycleOwner.lifecycleScope.launch {
            // This passes the binding property as it is at launch time, which is already set
            // because onViewCreated assigns it before calling observeBiometricEnrollTerms.
            launch { collectBiometricActivateState(binding) }
            launch { collectBiometricActivateEffect() }
        }
    }

    private suspend fun collectBiometricActivateEffect() {
        viewModel.effect.collect {
            // The effect value is ignored; each emission causes one navigateUp.
            findNavController().navigateUp()
        }
    }

    private suspend fun collectBiometricActivateState(binding: FragmentBiometricEnrollActivationBinding?) {
        viewModel.state.collect { state ->
            binding?.loadingIndicator?.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // Disabling the button while loading stops repeated Activate actions during a request.
            binding?.enableButton?.isEnabled = !state.isLoading
            state.error?.let { error ->
                when (error) {
                    is BiometricEnrollTermsUiErrors.NetworkError -> {
                        // This fragment is passed as the host, so the dialog's back route ends in
                        // navigateBack below.
                        showNetworkErrorDialog(parentFragmentManager, this@BiometricEnrollActivationFragment)
                    }
                    is BiometricEnrollTermsUiErrors.GeneralError -> {
                        // The banner is shown only once loading has ended, even if the error is
                        // already set.
                        this.binding?.errorBanner?.visibility =
                            if (!state.isLoading) View.VISIBLE else View.GONE
                        this.binding?.errorBanner?.setMessageText(error.message)
                    }
                    is BiometricEnrollTermsUiErrors.SomethingWentWrong -> {
                        // SomethingWentWrong shows the same strings as the showGenericError case
                        // below.
                        showErrorDialog(
                            getString(R.string.network_unknown_internal_error),
                            getString(R.string.error_dialog_title)
                        )
                    }
                }
            }
            if (state.showConfirmationDialog) {
                // Looking up the tag reuses a dialog that is already showing, such as one restored
                // after recreation, instead of adding a second one.
                val confirmationDialog = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG")
                    as? OakConfirmationDialog
                    ?: OakConfirmationDialog.newInstanceWithText(
                        OakText(getString(R.string.enrollment_biometric_id_confirmation_page_dialog_title)),
                        OakText(getString(R.string.enrollment_biometric_id_confirmation_page_dialog_subtitle)),
                        OakText(getString(R.string.enrollment_biometric_id_confirmation_page_dialog_content_title)),
                        OakText(),
                        OakText(R.string.generic_done),
                        feedbackConfiguration = FeedbackConfig(
                            0,
                            OakText(getString(R.string.enrollment_biometric_id_feeback_widget_question)),
                            OakText()
                        )
                    ).apply {
                        // Not cancelable, so the user must leave through confirm or feedback.
                        isCancelable = false
                        show(this@BiometricEnrollActivationFragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
                // Listeners are reassigned on every emission with the flag set, which covers both
                // a reused dialog and a new one. Confirm goes back, and feedback finishes the
                // whole activity.
                confirmationDialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { navigateBack() }
                confirmationDialog.feedbackListener =
                    OakConfirmationDialog.OakConfirmationDialogFeedbackListener { _, _ -> requireActivity().finish() }
            }
            if (state.showGenericError) {
                showErrorDialog(
                    getString(R.string.network_unknown_internal_error),
                    getString(R.string.error_dialog_title)
                )
            }
            // Success sends the prompt's signature with args.terms to the view model; failure
            // shows the generic error dialog.
            state.signatureRequest.signature?.let { signature ->
                BiometricsManager.showBiometricPrompt(
                    signature,
                    false,
                    requireActivity(),
                    { authSignature ->
                        viewModel.onAction(Action.PublicKeyEnrolled(authSignature, args.terms))
                    },
                    {
                        showErrorDialog(
                            getString(R.string.network_unknown_internal_error),
                            getString(R.string.error_dialog_title)
                        )
                    }
                )
                // The signature is reset right after the prompt is shown, not after its result, so
                // the next state emission does not open the prompt again.
                viewModel.onAction(Action.ResetSignature)
            }
        }
    }

    override fun onDestroyView() {
        // The binding is cleared before super so that no view reference outlives the view.
        binding = null
        super.onDestroyView()
    }

    /**
     * This is the NetworkErrorDialogHost hook. The activity result and the confirm listener also
     * use it, and all of them go through the view model instead of the nav controller.
     */
    override fun navigateBack() {
        viewModel.onAction(Action.NavigateToBack)
    }
}
