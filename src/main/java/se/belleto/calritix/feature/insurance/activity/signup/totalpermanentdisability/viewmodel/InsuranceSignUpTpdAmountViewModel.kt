package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductTpd
import se.belleto.calritix.lib.insurance.healthlife.model.response.HealthLifeTpdPriceProposalResponse

/** What the TPD sign-up's amount step shows: the bank's amount and price, or why the bank refuses the sign-up. */
data class SignUpTpdAmountState(
    val isLoading: Boolean = false,
    val insuredAmount: BigDecimal? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null,
    val error: String? = null
)

/** What the customer does on the amount step. */
sealed class SignUpTpdAmountAction {
    /** "Fortsätt": goes on with the amount the bank has priced. */
    object ValidateAmount : SignUpTpdAmountAction()
}

/**
 * The TPD sign-up's amount step: the bank prices the amount its product rules give the customer, and refuses
 * a customer it does not insure (age, or the insurance already held).
 */
class InsuranceSignUpTpdAmountViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(SignUpTpdAmountState())
    val state: StateFlow<SignUpTpdAmountState> get() = mutableState

    private val next = Channel<SignUpTpdAmountState>(Channel.BUFFERED)

    /** The priced amount, once "Fortsätt" goes on with it. */
    val showNextScreen: Flow<SignUpTpdAmountState> get() = next.receiveAsFlow()

    fun onAction(action: SignUpTpdAmountAction) {
        when (action) {
            SignUpTpdAmountAction.ValidateAmount -> mutableState.value.takeIf { it.insuredAmount != null }
                ?.let { viewModelScope.launch { next.send(it) } }
        }
    }

    /** Asks the bank for its price proposal of [product], once. */
    fun load(context: Context, product: HealthLifeInsuranceProductTpd) {
        if (mutableState.value.isLoading || mutableState.value.insuredAmount != null) return
        val link = TdeLinkProvider.getLink("InsuranceHealthLifeTpdPriceProposal") ?: return
        val requestBody = mapOf("productType" to product.productType?.name)
        mutableState.value = SignUpTpdAmountState(isLoading = true)
        InsuranceSignUpLoader(context).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            HealthLifeTpdPriceProposalResponse::class.java,
            {
                mutableState.value = SignUpTpdAmountState(
                    insuredAmount = it.insuredAmount,
                    monthlyPremium = it.monthlyPremium,
                    yearlyPremium = it.yearlyPremium
                )
            },
            {
                mutableState.value = SignUpTpdAmountState(
                    error = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText
                )
            }
        )
    }
}
