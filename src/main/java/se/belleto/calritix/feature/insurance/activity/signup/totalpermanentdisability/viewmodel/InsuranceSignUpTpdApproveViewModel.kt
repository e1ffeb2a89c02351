/*
 * Holds the approve step's state and sends the application when proceedWithApplication is called.
 * The state is seeded once from the SavedStateHandle arguments passed by the earlier steps. The
 * state flow carries what the screen shows and whether a send is in flight, and the effect channel
 * carries the one-off SignedUp signal after success. proceedWithApplication builds the request
 * body from the current state and further arguments, sets isLoading, and lets
 * InsuranceSignUpLoader call back with either the bank's response or an error; both callbacks
 * clear isLoading. The Factory builds the view model from the Application and a SavedStateHandle
 * taken from the creation extras.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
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
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.SavedStateHandle
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveEffect
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd

/** What the approve step shows of the application, as the earlier steps gave it, and whether it is being sent. */
data class SignUpTpdApproveState(
    val isLoading: Boolean = false,
    val insuredAmount: BigDecimal = BigDecimal.ZERO,
    val monthlyPremium: String? = null,
    val monthlyCost: String? = null,
    val accountNumber: String? = null,
    val accountDisplayName: String? = null,
    val error: String? = null
)

/** The bank's answer to link InsuranceHealthLifeTpdApplication. */
class TpdApplicationResponse(val insuranceNumber: String? = null) : HttpResponse()

/**
 * The TPD sign-up's approve step: "Godkänn" sends the application (product, amount, contact information and the
 * direct-debit account, from the earlier steps' arguments) to the bank, which keeps the new insurance.
 */
class InsuranceSignUpTpdApproveViewModel(
    application: Application,
    private val arguments: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Amounts stay BigDecimal for the request, and the premiums are formatted into text only for
     * display. A missing insuredAmount becomes zero, and that zero is what the request carries.
     */
    private val mutableState = MutableStateFlow(
        SignUpTpdApproveState(
            insuredAmount = arguments.get<BigDecimal>("insuredAmount") ?: BigDecimal.ZERO,
            monthlyPremium = arguments.get<BigDecimal>("monthlyPremium")?.let { Convert.formatAmount(it) },
            monthlyCost = arguments.get<BigDecimal>("yearlyPremium")?.let { Convert.formatAmount(it) },
            accountNumber = arguments.get<String>("accountNumber"),
            accountDisplayName = arguments.get<String>("accountDisplayName")
        )
    )
    val state: StateFlow<SignUpTpdApproveState> get() = mutableState

    /**
     * BUFFERED lets the effect queue while no collector is active, and receiveAsFlow hands each
     * effect to a single collector, so a screen that starts collecting again does not get it a
     * second time.
     */
    private val effects = Channel<SignUpLifeApproveEffect>(Channel.BUFFERED)
    val effect: Flow<SignUpLifeApproveEffect> get() = effects.receiveAsFlow()

    /** Sends the application; the edit flow is not reached from the sign-up and sends nothing. */
    fun proceedWithApplication(editFlow: Boolean) {
        val current = mutableState.value
        // A second tap while a send is in flight returns here, so only one application is under
        // way at a time.
        if (editFlow || current.isLoading) return
        // Without a link for this operation nothing is sent and the state stays as it was, with no
        // error shown.
        val link = TdeLinkProvider.getLink("InsuranceHealthLifeTpdApplication") ?: return
        val requestBody = mapOf(
            "productType" to arguments.get<HealthLifeInsuranceProductTpd>("product")?.productType?.name,
            "insuredAmount" to current.insuredAmount,
            "email" to arguments.get<String>("email"),
            "phone" to arguments.get<String>("phone"),
            "account" to current.accountNumber
        )
        // Set before the load starts so the guard above holds during the request; clearing error
        // hides the refusal from an earlier attempt while the customer retries.
        mutableState.value = current.copy(isLoading = true, error = null)
        InsuranceSignUpLoader(getApplication()).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            TpdApplicationResponse::class.java,
            {
                // Reads mutableState.value afresh instead of current, so changes made to the state
                // during the request are kept.
                mutableState.value = mutableState.value.copy(isLoading = false)
                // The callback is not a suspend context, so the send is launched in
                // viewModelScope.
                viewModelScope.launch { effects.send(SignUpLifeApproveEffect.SignedUp) }
            },
            {
                // Shows the first general error message, falling back to plainText when there is
                // no general message.
                mutableState.value = mutableState.value.copy(
                    isLoading = false,
                    error = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText
                )
            }
        )
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The Application comes from the creation extras that the AndroidX default factory
                // supplies; the !! throws if the view model is created without them.
                InsuranceSignUpTpdApproveViewModel(
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!,
                    createSavedStateHandle()
                )
            }
        }
    }
}
