/*
 * Opens the signing order through InitiateSigningViewModel and turns each state it reports into
 * the next screen. Each screen gets the parts of this fragment's own navigation arguments that it
 * needs. A network error shows the signing network error dialog: its retry asks the view model to
 * open the order again, and its cancel ends signing unsigned.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.signing.model.SecurityControlType
import se.belleto.calritix.lib.signing.viewmodel.InitiateSigningUiState
import se.belleto.calritix.lib.signing.viewmodel.InitiateSigningViewModel

/**
 * First screen of signing: opens the signing order and goes on to the screen for how it is signed.
 */
class InitiateSigningFragment : Fragment(R.layout.fragment_initiate_signing), NetworkErrorDialogHost {

    /**
     * Public because InitiateSigningViewModelInitializer reads it to build the view model.
     */
    val navArgs: InitiateSigningFragmentArgs by navArgs()

    /**
     * Scoped to this fragment, so the view model and its state outlive a recreated view; it is
     * built from navArgs on first access.
     */
    private val viewModel: InitiateSigningViewModel by viewModels {
        viewModelFactory { initializer(InitiateSigningViewModelInitializer(this@InitiateSigningFragment, 2)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back here from a screen further on (retry after an error): a new order is opened.
        if (viewModel.uiState.value != InitiateSigningUiState.Initiating) {
            viewModel.initiate()
        }

        // Collected only while the view exists. Each state leads to one screen, and Initiating
        // waits.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                when (state) {
                    InitiateSigningUiState.Initiating -> Unit
                    is InitiateSigningUiState.BankIdSameDevice -> navigate(
                        R.id.bankIdSameDeviceSigningFragment,
                        BankIdSameDeviceSigningFragmentArgs(state.data, navArgs.uiArgs).toBundle()
                    )
                    // Passes DOUBLE_SIGNING so that, once double signing is explained,
                    // DoubleSigningInfoFragmentArgs.signingRedirect opens the order again with
                    // that type.
                    InitiateSigningUiState.DoubleSigningInfo -> navigate(
                        R.id.doubleSigningInfoFragment,
                        DoubleSigningInfoFragmentArgs(
                            navArgs.signatureInitiationArgs,
                            navArgs.uiArgs,
                            SecurityControlType.DOUBLE_SIGNING
                        ).toBundle()
                    )
                    // Security control gets the initiation arguments and launchFrom, but not the
                    // flow's texts.
                    InitiateSigningUiState.SecurityControl -> navigate(
                        R.id.securityControlFragment,
                        SecurityControlFragmentArgs(navArgs.signatureInitiationArgs, navArgs.launchFrom).toBundle()
                    )
                    is InitiateSigningUiState.StepUp -> navigate(
                        R.id.stepUpPreparationFragment,
                        StepUpPreparationFragmentArgs(state.data, navArgs.uiArgs).toBundle()
                    )
                    is InitiateSigningUiState.SecurityToken -> navigate(
                        R.id.numericSecurityTokenSigningFragment,
                        NumericSecurityTokenSigningFragmentArgs(state.viewData).toBundle()
                    )
                    is InitiateSigningUiState.PhotoTan -> navigate(
                        R.id.photoTanSigningFragment,
                        PhotoTanSigningFragmentArgs(state.viewData).toBundle()
                    )
                    // Shows the refused message with no retry button, and keeps the flow's texts
                    // for the error toolbar.
                    InitiateSigningUiState.Failed -> navigate(
                        BankIdSameDeviceSigningFragmentDirections.ToSigningErrorFragment(
                            getString(R.string.signing_error_refused),
                            false,
                            navArgs.uiArgs
                        )
                    )
                    InitiateSigningUiState.NetworkError -> showSigningNetworkError()
                }
            }
        }
    }

    /**
     * Called from the network error dialog; the order is opened again.
     */
    override fun onNetworkErrorDialogRetry() {
        viewModel.initiate()
    }

    /**
     * Called from the network error dialog; signing ends with RESULT_CANCELED.
     */
    override fun onNetworkErrorDialogCancel() {
        cancelSigningActivity()
    }
}
