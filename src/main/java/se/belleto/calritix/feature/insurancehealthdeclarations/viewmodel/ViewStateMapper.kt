/*
 * Maps one input to one result for a set of numbered callbacks. The callbacks cover
 * health-declaration loading flags, building view models from CreationExtras, turning BankID login
 * state into view state, biometric state updates and login-success side effects. Every call goes
 * through invoke, which uses the id fixed at construction to pick a branch and casts its argument
 * to the type that branch expects. Most branches only return a value; ids 8 and 20 also record
 * analytics, send an app event, write preferences or restart the app.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.LoginSuccessResult
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.core.runtime.BelletoAppEvents
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.InvestmentAccountSnpViewModel
import se.belleto.calritix.feature.invoice.scanner.viewmodel.InvoiceScannerViewModel
import se.belleto.calritix.feature.login.bankid.v2.BankIdLoginUseCase
import se.belleto.calritix.feature.login.bankid.v2.BankIdQrLoginViewModel
import se.belleto.calritix.feature.login.bankid.v2.BankIdSameDeviceLoginViewModel
import se.belleto.calritix.feature.login.landing.viewmodel.BiometricError
import se.belleto.calritix.feature.login.landing.viewmodel.BiometricState
import se.belleto.calritix.feature.login.landing.viewmodel.ShowBiometricPrompt
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.storages.login.loginPrefs

/** Small callbacks shared by several screens; [id] selects the one that runs. */
class ViewStateMapper(@JvmField val id: Int) : (Any?) -> Any? {

    constructor(owner: Any?, id: Int) : this(id)

    /**
     * The caller must pass the type the chosen id expects, or the cast fails with
     * ClassCastException. Copy branches return a new object and leave the input as it was.
     */
    override fun invoke(o: Any?): Any? {
        return when (id) {
            // Ids 0, 1, 3 and 4 all set isLoading to true; only id 2 sets it back to false.
            0 -> (o as HealthDeclarationsViewModel.State).copy(isLoading = true)
            1 -> (o as HealthDeclarationsViewModel.State).copy(isLoading = true)
            2 -> (o as HealthDeclarationsViewModel.State).copy(isLoading = false)
            3 -> (o as HealthDeclarationsViewModel.State).copy(isLoading = true)
            4 -> (o as HealthDeclarationsViewModel.State).copy(isLoading = true)
            // Ids 5, 7 and 10 each build a new view model from a SavedStateHandle created out of
            // the given CreationExtras.
            5 -> InvestmentAccountSnpViewModel((o as CreationExtras).createSavedStateHandle())
            // Returns true only for positive counts: 3 gives true, while 0 or -1 give false.
            6 -> (o as Int) > 0
            7 -> InvoiceScannerViewModel((o as CreationExtras).createSavedStateHandle())
            8 -> {
                val result = o as LoginSuccessResult
                // Logs the login with the user and profile ids from the profile selection, passing
                // true as the third argument.
                Analytics.trackLogin(
                    result.profileSelectionResult.userId,
                    result.profileSelectionResult.profileId,
                    true
                )
                // Side-effect branches return Unit so that invoke still returns a value.
                Unit
            }
            9 -> {
                val state = o as BankIdLoginUseCase.State
                // Only these four states set isLoading; every other state gives false.
                val isLoading = state is BankIdLoginUseCase.State.Ready ||
                        state is BankIdLoginUseCase.State.Initiating ||
                        state is BankIdLoginUseCase.State.ReadyToPollStatus ||
                        state is BankIdLoginUseCase.State.WaitingToScanQRCode
                // For example, WaitingForSignature gives the sign text with isLoading false,
                // Initiating gives the empty text with isLoading true, and
                // AutomaticProfileSelectionNotPossible falls through to the empty text.
                val textRes = when (state) {
                    is BankIdLoginUseCase.State.WaitingForSignature -> R.string.login_bankid_state_sign
                    is BankIdLoginUseCase.State.TryingToAutoSelectProfile,
                    is BankIdLoginUseCase.State.ProfileSelectionCompleted,
                    is BankIdLoginUseCase.State.LoginCompleted,
                    is BankIdLoginUseCase.State.Done -> R.string.login_bankid_state_completed
                    else -> R.string.generic_empty
                }
                BankIdQrLoginViewModel.ViewState(state, isLoading, textRes)
            }
            10 -> BankIdSameDeviceLoginViewModel((o as CreationExtras).createSavedStateHandle())
            // Unlike id 9, this branch has no loading flag, its fallback is the sign text rather
            // than empty, and AutomaticProfileSelectionNotPossible counts as completed.
            11 -> {
                val state = o as BankIdLoginUseCase.State
                val textRes = when (state) {
                    is BankIdLoginUseCase.State.TryingToAutoSelectProfile,
                    is BankIdLoginUseCase.State.AutomaticProfileSelectionNotPossible,
                    is BankIdLoginUseCase.State.ProfileSelectionCompleted,
                    is BankIdLoginUseCase.State.LoginCompleted,
                    is BankIdLoginUseCase.State.Done -> R.string.login_bankid_state_completed
                    else -> R.string.login_bankid_state_sign
                }
                BankIdSameDeviceLoginViewModel.ViewState(state, textRes)
            }
            12 -> (o as BiometricState).copy(showBiometricPrompt = ShowBiometricPrompt.No)
            13 -> (o as BiometricState).copy(error = null)
            14 -> (o as BiometricState).copy(isLoading = true)
            15 -> (o as BiometricState).copy(isLoading = true)
            // Ids 16 to 18 end loading and set an error; id 16 carries a fixed general message.
            16 -> (o as BiometricState).copy(
                isLoading = false,
                error = BiometricError.GeneralError("something went wrong")
            )
            17 -> (o as BiometricState).copy(
                isLoading = false,
                error = BiometricError.BiometricEnrollmentNeeded
            )
            18 -> (o as BiometricState).copy(isLoading = false, error = BiometricError.UnknownError)
            19 -> (o as BiometricState).copy(isLoading = false, authenticationResult = null)
            // Order matters: the profile-selected event is sent and both ids are saved before the
            // app restart is requested.
            20 -> {
                val result = o as LoginSuccessResult
                val profileSelection = result.profileSelectionResult
                BelletoAppEvents.profileSelected(profileSelection)
                val profileId = profileSelection.profileId
                val prefs = loginPrefs
                prefs.saveProfileId(profileId)
                prefs.saveUserId(profileSelection.userId)
                AppRestarter.restart(AppRestartReason.NONE)
                Unit
            }
            // Remaining callbacks do nothing
            else -> Unit
        }
    }
}
