package se.belleto.calritix.lib.signing.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.lib.signing.model.BankIdSameDeviceSigningData
import se.belleto.calritix.lib.signing.model.SecurityControlType
import se.belleto.calritix.lib.signing.service.SigningRepository

/**
 * Where opening the signing order stands, and so which signing screen comes next.
 */
sealed class InitiateSigningUiState {
    data object Initiating : InitiateSigningUiState()
    data class BankIdSameDevice(val data: BankIdSameDeviceSigningData) : InitiateSigningUiState()
    data object DoubleSigningInfo : InitiateSigningUiState()
    data object SecurityControl : InitiateSigningUiState()
    data class StepUp(val data: BankIdSameDeviceSigningData) : InitiateSigningUiState()
    data class SecurityToken(val viewData: NumericSecurityTokenSigningViewData) : InitiateSigningUiState()
    data class PhotoTan(val viewData: PhotoTanSigningViewData) : InitiateSigningUiState()
    data object Failed : InitiateSigningUiState()
    data object NetworkError : InitiateSigningUiState()
}

/**
 * Opens the signing order named by the initiation args and picks the screen for the way the bank
 * asks it to be signed: the photoTAN image, a challenge for the security token, else BankID (after
 * the step-up preparation when the bank asks for an ID check). An order that needs a second
 * signee is first explained, and opened anew once the customer goes on; an Andromeda order that
 * asks a security control is opened anew once the control is answered. A refused order fails.
 */
class InitiateSigningViewModel(
    val initiationArgs: SigningInitiationArgs,
    val securityControlType: SecurityControlType?,
    val uiArgs: SigningUiArgs?,
    private val repository: SigningRepository = SigningRepository()
) : ViewModel() {

    val uiState: StateFlow<InitiateSigningUiState> get() = uiStateFlow
    private val uiStateFlow = MutableStateFlow<InitiateSigningUiState>(InitiateSigningUiState.Initiating)

    init {
        initiate()
    }

    fun initiate() {
        uiStateFlow.value = InitiateSigningUiState.Initiating
        viewModelScope.launch {
            uiStateFlow.value = when (val result = repository.initiate(initiationArgs)) {
                is RepoResult.Success -> with(result.data) {
                    when {
                        status == "FAILED" -> InitiateSigningUiState.Failed
                        securityControl == SecurityControlType.SECURITY_CONTROL &&
                            initiationArgs is SigningInitiationArgs.AndromedaArgs -> InitiateSigningUiState.SecurityControl
                        securityControl == SecurityControlType.DOUBLE_SIGNING &&
                            securityControlType != SecurityControlType.DOUBLE_SIGNING -> InitiateSigningUiState.DoubleSigningInfo
                        photoTan -> InitiateSigningUiState.PhotoTan(PhotoTanSigningViewData(orderRef, uiArgs))
                        challenge != null -> InitiateSigningUiState.SecurityToken(
                            NumericSecurityTokenSigningViewData(orderRef, challenge, uiArgs)
                        )
                        autoStartToken != null && securityControl == SecurityControlType.STEP_UP ->
                            InitiateSigningUiState.StepUp(BankIdSameDeviceSigningData(orderRef, autoStartToken))
                        autoStartToken != null -> InitiateSigningUiState.BankIdSameDevice(
                            BankIdSameDeviceSigningData(orderRef, autoStartToken)
                        )
                        else -> InitiateSigningUiState.Failed
                    }
                }
                is RepoResult.Error ->
                    if (result.isNetworkError()) InitiateSigningUiState.NetworkError else InitiateSigningUiState.Failed
            }
        }
    }
}
