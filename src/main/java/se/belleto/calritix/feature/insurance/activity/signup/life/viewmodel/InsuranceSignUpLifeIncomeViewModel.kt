package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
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
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife

/** What is wrong with the amount the customer chose on the life sign-up's amount step. */
enum class SignUpLifeIncomeValidationError {
    NONE, MISSING, MISSING_USER_DEFINED, INVALID, NOT_CHANGED_PREDEFINED, NOT_CHANGED_USER_DEFINED, TOO_OLD
}

/**
 * The amount step: the bank's limits of the amount ([minAmount]..[maxAmount] for this customer, [maxTotalAmount]
 * for all the customer's life insurances), the amount chosen and the bank's price of it.
 */
data class SignUpLifeIncomeState(
    val limitsLoaded: Boolean = false,
    val minAmount: Int = 0,
    val maxAmount: Int = 0,
    val maxTotalAmount: Int = 0,
    val isEditMode: Boolean = false,
    val hasMultipleInsurances: Boolean = false,
    val selectedAmount: Int? = null,
    val isCustomAmount: Boolean = false,
    val customAmountText: String? = null,
    val pricedAmount: Int? = null,
    val monthlyPrice: String? = null,
    val yearlyPrice: String? = null,
    val monthlyPriceAsNumber: Double? = null,
    val validationError: SignUpLifeIncomeValidationError = SignUpLifeIncomeValidationError.NONE
)

/** What the amount step does once, on the view model's word. */
sealed class SignUpLifeIncomeEffect {
    /** The amount is chosen and priced: on to the next step. */
    data class NavigateToNextScreen(
        val hasNeedStep: Boolean,
        val agreePkd: Boolean,
        val agreedBeneficiary: Boolean,
        val amount: BigDecimal,
        val fundPaymentMethod: String?,
        val login: Boolean,
        val healthInsuranceProduct: Boolean
    ) : SignUpLifeIncomeEffect()

    data class ShowDocumentsScreen(val showDisclosureCheckbox: Boolean) : SignUpLifeIncomeEffect()

    data class NavigateToAboutScreen(val showDisclosureCheckbox: Boolean) : SignUpLifeIncomeEffect()
}

/** The bank's answer to link InsuranceHealthLifeLifePriceProposal: the customer's limits, and the price of an amount. */
class HealthLifeLifePriceProposalResponse(
    val minAmount: Int = 0,
    val maxAmount: Int = 0,
    val maxTotalAmount: Int = 0,
    val hasOtherInsurances: Boolean = false,
    val insuredAmount: BigDecimal? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null
) : HttpResponse()

/**
 * The life sign-up's amount step: the bank gives the customer's limits of the insured amount and prices the amount
 * chosen (one of the fixed amounts or one the customer types). "Fortsätt" goes on only with a priced amount within
 * the limits; otherwise the step shows what is missing or wrong.
 */
class InsuranceSignUpLifeIncomeViewModel(
    application: Application,
    editLife: HealthLifeEditUnemploymentInsuranceData?,
    private val product: HealthLifeInsuranceProductLife
) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(SignUpLifeIncomeState(isEditMode = editLife != null))
    val state: StateFlow<SignUpLifeIncomeState> get() = mutableState

    private val effects = Channel<SignUpLifeIncomeEffect>(Channel.BUFFERED)
    val effect: Flow<SignUpLifeIncomeEffect> get() = effects.receiveAsFlow()

    init {
        propose(null)
    }

    fun onAmountOptionSelected(amount: Int) {
        mutableState.value = mutableState.value.copy(selectedAmount = amount, isCustomAmount = false,
            validationError = SignUpLifeIncomeValidationError.NONE)
        propose(amount)
    }

    fun onCustomAmountSelected() {
        mutableState.value = mutableState.value.copy(isCustomAmount = true, selectedAmount = customAmount(),
            validationError = SignUpLifeIncomeValidationError.NONE)
        mutableState.value.selectedAmount?.takeIf { it in limits() }?.let { propose(it) }
    }

    fun onAmountChanged(text: String?) {
        mutableState.value = mutableState.value.copy(customAmountText = text)
        if (!mutableState.value.isCustomAmount) return
        val amount = customAmount()
        mutableState.value = mutableState.value.copy(selectedAmount = amount, validationError = SignUpLifeIncomeValidationError.NONE)
        amount?.takeIf { it in limits() }?.let { propose(it) }
    }

    fun onContinueClicked() {
        val current = mutableState.value
        val error = when {
            current.selectedAmount == null && !current.isCustomAmount -> SignUpLifeIncomeValidationError.MISSING
            current.isCustomAmount && current.customAmountText.isNullOrBlank() -> SignUpLifeIncomeValidationError.MISSING_USER_DEFINED
            current.selectedAmount == null || current.selectedAmount !in limits() -> SignUpLifeIncomeValidationError.INVALID
            else -> SignUpLifeIncomeValidationError.NONE
        }
        mutableState.value = current.copy(validationError = error)
        // The amount goes on once the bank has priced it.
        if (error != SignUpLifeIncomeValidationError.NONE || current.pricedAmount != current.selectedAmount) return
        viewModelScope.launch {
            effects.send(
                SignUpLifeIncomeEffect.NavigateToNextScreen(
                    hasNeedStep = false,
                    agreePkd = false,
                    agreedBeneficiary = true,
                    amount = BigDecimal(current.selectedAmount!!),
                    fundPaymentMethod = "DIRECT_DEBIT",
                    login = true,
                    healthInsuranceProduct = false
                )
            )
        }
    }

    private fun limits() = mutableState.value.minAmount..mutableState.value.maxAmount

    private fun customAmount(): Int? =
        mutableState.value.customAmountText?.filter { it.isDigit() }?.takeIf { it.isNotEmpty() && it.length <= 9 }?.toInt()

    /** Asks the bank for the customer's limits and, for [amount], its price; a refusal marks the amount wrong. */
    private fun propose(amount: Int?) {
        val link = TdeLinkProvider.getLink("InsuranceHealthLifeLifePriceProposal") ?: return
        val requestBody = mapOf("productType" to product.productType?.name, "insuredAmount" to amount)
        InsuranceSignUpLoader(getApplication()).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            HealthLifeLifePriceProposalResponse::class.java,
            { answer ->
                val current = mutableState.value
                // An answer for an amount no longer chosen is dropped.
                if (amount != null && amount != current.selectedAmount) return@load
                mutableState.value = current.copy(
                    limitsLoaded = true,
                    minAmount = answer.minAmount,
                    maxAmount = answer.maxAmount,
                    maxTotalAmount = answer.maxTotalAmount,
                    hasMultipleInsurances = answer.hasOtherInsurances,
                    pricedAmount = amount,
                    monthlyPrice = answer.monthlyPremium?.let { Convert.formatAmount(it) },
                    yearlyPrice = answer.yearlyPremium?.let { Convert.formatAmount(it) },
                    monthlyPriceAsNumber = answer.monthlyPremium?.toDouble()
                )
            },
            {
                mutableState.value = mutableState.value.copy(
                    limitsLoaded = true,
                    pricedAmount = null,
                    monthlyPrice = null,
                    yearlyPrice = null,
                    validationError = SignUpLifeIncomeValidationError.INVALID
                )
            }
        )
    }

    class Factory(
        private val editLife: HealthLifeEditUnemploymentInsuranceData?,
        private val product: HealthLifeInsuranceProductLife
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            InsuranceSignUpLifeIncomeViewModel(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!, editLife, product) as T
    }
}
