/*
 * Holds the approve step's sending state and sends the life application once. The summary values
 * are read live from the saved-state handle, which starts from the fragment's arguments. The same
 * handle supplies the product, contact details and account for the request body. onAction turns
 * the fragment's actions into state changes or effects. apply guards against a second send and
 * posts the body through the sign-up loader. On success it sets hasSignedInThisSession and emits
 * SignedUp; on failure it stores the bank's first general message or its plain text.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.math.BigDecimal
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpLifeData

/** The life approve step: the application as the earlier steps gave it, whether it is being sent, the bank's refusal. */
data class SignUpLifeApproveState(
    val isSigning: Boolean = false,
    val hasSignedInThisSession: Boolean = false,
    val error: String? = null
)

/** The bank's answer to link InsuranceHealthLifeLifeApplication. */
class LifeApplicationResponse(val insuranceNumber: String? = null) : HttpResponse()

/**
 * The life sign-up's approve step: "Godkänn" sends the application (product, amount, the standard order of
 * beneficiaries, contact information and the direct-debit account, from the earlier steps' arguments) to the bank,
 * which keeps the new insurance, or refuses it with its reason.
 */
class InsuranceSignUpLifeApproveViewModel(
    application: Application,
    private val arguments: SavedStateHandle
) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(SignUpLifeApproveState())
    val state: StateFlow<SignUpLifeApproveState> get() = mutableState

    /**
     * Buffered, so an effect sent while nothing collects waits until the fragment collects again;
     * receiveAsFlow hands each effect to one collector only.
     */
    private val effects = Channel<SignUpLifeApproveEffect>(Channel.BUFFERED)
    val effect: Flow<SignUpLifeApproveEffect> get() = effects.receiveAsFlow()

    /**
     * These getters read the handle on every access, so a missing key simply gives null.
     */
    val selectedInsurance: HealthLifeInsuranceSignUpLifeData? get() = arguments.get("selectedInsurance")
    val monthlyPremium: BigDecimal? get() = arguments.get("monthlyPremium")
    val yearlyPremium: BigDecimal? get() = arguments.get("yearlyPremium")
    val accountNumber: String? get() = arguments.get("accountNumber")
    val accountDisplayName: String? get() = arguments.get("accountDisplayName")

    fun onAction(action: SignUpLifeApproveAction) {
        when (action) {
            SignUpLifeApproveAction.SignAndApprove -> apply()
            SignUpLifeApproveAction.SetSigningStarted -> mutableState.value = mutableState.value.copy(isSigning = true)
            // Cancelling and resetting both clear only isSigning. A signing error also clears
            // hasSignedInThisSession, which lets apply run again afterwards.
            SignUpLifeApproveAction.CancelSigning, SignUpLifeApproveAction.ResetSigningState ->
                mutableState.value = mutableState.value.copy(isSigning = false)
            is SignUpLifeApproveAction.SetSigningError ->
                mutableState.value = mutableState.value.copy(isSigning = false, hasSignedInThisSession = false,
                    error = getApplication<Application>().getString(action.text))
            // Without a product in the arguments nothing is sent. A product without documents
            // opens the screen with an empty list.
            SignUpLifeApproveAction.ShowDocumentsScreen -> arguments.get<HealthLifeInsuranceProductLife>("product")
                ?.let { product -> viewModelScope.launch { effects.send(SignUpLifeApproveEffect.ShowDocumentsScreen(product.documents.orEmpty())) } }
        }
    }

    private fun apply() {
        val current = mutableState.value
        // Returns while a send is running or after one has succeeded, so repeated taps send at
        // most one application until a signing error resets the flag.
        if (current.isSigning || current.hasSignedInThisSession) return
        // With no link for the application, the method returns without any state change or error.
        val link = TdeLinkProvider.getLink("InsuranceHealthLifeLifeApplication") ?: return
        // Every value may be null; for example, a missing product gives a null productType, and
        // missing contact keys give a null email and phone.
        val requestBody = mapOf(
            "productType" to arguments.get<HealthLifeInsuranceProductLife>("product")?.productType?.name,
            "insuredAmount" to selectedInsurance?.amount,
            "standardBeneficiary" to selectedInsurance?.agreedBeneficiary,
            "email" to arguments.get<String>("email"),
            "phone" to arguments.get<String>("phone"),
            "account" to accountNumber
        )
        // Set before the request so that a second call returns at the guard above while this one
        // is still running.
        mutableState.value = current.copy(isSigning = true, error = null)
        InsuranceSignUpLoader(getApplication()).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            LifeApplicationResponse::class.java,
            {
                // Success ends signing and marks the session as signed, which blocks further calls
                // to apply; the effect is sent in the view model scope because the channel's send
                // suspends.
                mutableState.value = mutableState.value.copy(isSigning = false, hasSignedInThisSession = true)
                viewModelScope.launch { effects.send(SignUpLifeApproveEffect.SignedUp) }
            },
            {
                // On failure hasSignedInThisSession stays as it was. The error is the first
                // general error message, else the response's plain text; that text may be null,
                // and the fragment then hides the banner.
                mutableState.value = mutableState.value.copy(
                    isSigning = false,
                    error = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText
                )
            }
        )
    }

    companion object {
        /**
         * Takes the application from the creation extras (the !! throws if it is missing) and
         * builds the handle from the extras' default arguments, which for a fragment's viewModels
         * are that fragment's arguments.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                InsuranceSignUpLifeApproveViewModel(
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!,
                    createSavedStateHandle()
                )
            }
        }
    }
}
