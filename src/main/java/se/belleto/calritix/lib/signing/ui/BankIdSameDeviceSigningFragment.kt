/*
 * Runs same-device BankID signing by launching the BankID app with the auto-start token from the
 * navigation arguments, then rendering states collected from a view model built from the same
 * signing method data. When a feature flag is on, polling for the result starts on resume and
 * stops on pause, and it is skipped while the activity-scoped shared view model reports that
 * double signing was requested. The cancel button, the toolbar close action and the network error
 * dialog's cancel all end the signing activity.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.external.BankIdAppUtil
import se.belleto.calritix.lib.signing.databinding.FragmentBankidSameDeviceSigningBinding
import se.belleto.calritix.lib.signing.viewmodel.BankIdSameDeviceSigningUiState
import se.belleto.calritix.lib.signing.viewmodel.BankIdSameDeviceSigningViewModel
import se.belleto.calritix.lib.signing.viewmodel.SigningSharedViewModel
import se.belleto.calritix.ui.utils.setButtonClickAction

public class BankIdSameDeviceSigningFragment :
    Fragment(R.layout.fragment_bankid_same_device_signing),
    NetworkErrorDialogHost {

    internal val navArgs: BankIdSameDeviceSigningFragmentArgs by navArgs()

    /**
     * Read once when the fragment is constructed, so a flag change only affects fragment instances
     * created later.
     */
    private val foregroundPollingEnabled: Boolean =
        featureFlags.isEnabled("sb-1229_Signing_ForegroundPolling")

    /**
     * The factory lambda reads navArgs only when the view model is first created, so arguments
     * must be attached before first access.
     */
    private val signingViewModel: BankIdSameDeviceSigningViewModel by viewModels {
        BankIdSameDeviceSigningViewModel.Factory(navArgs.signingMethodData)
    }
    internal val sharedViewModel: SigningSharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val views = FragmentBankidSameDeviceSigningBinding.bind(view)

        views.toolbarWithExplanationArea.bindToolbar(navArgs.signingUiArgs) {
            cancelSigningActivity()
        }

        views.buttonCancelLayout.setButtonClickAction { cancelSigningActivity() }

        collectUiState()

        // A null saved state means first creation, so a recreated fragment, for example after
        // rotation, does not launch the BankID app a second time.
        if (savedInstanceState == null) {
            BankIdAppUtil.startBankIdApp(-1, this, navArgs.signingMethodData.autoStartToken)
        }
    }

    private fun collectUiState() {
        // Scoped to the view lifecycle, so collection stops when the view is destroyed and
        // restarts with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            signingViewModel.collectUiState(this@BankIdSameDeviceSigningFragment)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // When double signing is requested, resuming does not start polling.
        if (foregroundPollingEnabled && !sharedViewModel.doubleSigningRequested) {
            signingViewModel.startPolling()
        }
    }

    override fun onPause() {
        super.onPause()
        if (foregroundPollingEnabled) {
            // Polling runs only while the fragment is resumed; onResume starts it again on return.
            signingViewModel.pollingJob?.cancel()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onNetworkErrorDialogRetry() {
        // The attempt count is reset so the retried polling counts from zero, and the state is set
        // back to signing in the app before polling restarts.
        signingViewModel.pollingAttempts = 0
        signingViewModel.uiStateFlow.update { BankIdSameDeviceSigningUiState.UserSigningInBankIdApp }
        signingViewModel.startPolling()
    }

    override fun onNetworkErrorDialogCancel() {
        cancelSigningActivity()
    }
}
