package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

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
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.AciDecision
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpUnemploymentData

/** A fault of the income given. */
enum class SignUpUnemploymentFieldError {
    TOO_LOW_INCOME
}

/**
 * What the bank knows for the income step: whether it has answered, the yearly income it holds for the customer
 * ([amount], asked to be confirmed; the sign-up's bank holds none) and the customer's answer to it.
 */
data class SignUpUnemploymentIncomeDetails(
    val isLoadedOrRefreshed: Boolean = false,
    val aciDecision: AciDecision? = null,
    val amount: BigDecimal? = null
) {
    val decision: AciDecision? get() = aciDecision
}

/**
 * The income step's state: the monthly [income] typed, the bank's lowest ([monthlyAmount]) and highest
 * ([yearlyAmount]) monthly income it insures, the price of the income given ([monthlyIncome] a month and
 * [yearlyIncome] a year, written out), and whether the income is above what is insured ([showTooHigh]) or too low.
 */
data class SignUpUnemploymentIncomeState(
    val details: SignUpUnemploymentIncomeDetails = SignUpUnemploymentIncomeDetails(),
    val title: String = "",
    val income: String = "",
    val monthlyAmount: BigDecimal? = null,
    val yearlyAmount: BigDecimal? = null,
    val monthlyIncome: String? = null,
    val yearlyIncome: String? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null,
    val showTooHigh: Boolean = false,
    val fieldError: SignUpUnemploymentFieldError? = null,
    val errors: List<LocalGeneralError> = emptyList()
)

internal sealed interface SignUpUnemploymentIncomeEffect {
    data class Continue(val data: HealthLifeInsuranceSignUpUnemploymentData) : SignUpUnemploymentIncomeEffect
    data object ShowNoChangesError : SignUpUnemploymentIncomeEffect
    data class ShowTooLowIncomeDialog(val amount: String?) : SignUpUnemploymentIncomeEffect
}

/** An amount written out in kronor, or null for none. */
fun BigDecimal?.toAmountText(): String? =
    this?.let { if (it.stripTrailingZeros().scale() > 0) Convert.toDecimalString(2, it.toDouble()) else Convert.formatAmount(it) }

/**
 * The unemployment sign-up's income step: asks the bank for the incomes it insures, then for the price of each
 * income typed (link InsuranceHealthLifeUnemploymentPriceProposal); "Fortsätt" goes on with a priced income and
 * shows the bank's lowest income for one below it.
 */
class InsuranceSignUpUnemploymentIncomeViewModel(
    application: Application,
    private val product: HealthLifeInsuranceProduct
) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(SignUpUnemploymentIncomeState())
    val state: StateFlow<SignUpUnemploymentIncomeState> get() = mutableState

    private val effectChannel = Channel<SignUpUnemploymentIncomeEffect>(Channel.BUFFERED)
    internal val effects: Flow<SignUpUnemploymentIncomeEffect> get() = effectChannel.receiveAsFlow()

    init {
        onAction(SignUpUnemploymentIncomeAction.FetchIncome)
    }

    fun dispatch(action: SignUpUnemploymentIncomeAction) {
        mutableState.value = IncomeStateReducer(mutableState.value, action)
    }

    fun onAction(action: SignUpUnemploymentIncomeAction) {
        when (action) {
            SignUpUnemploymentIncomeAction.FetchIncome -> propose(null)
            is SignUpUnemploymentIncomeAction.UpdateIncome -> {
                mutableState.value = mutableState.value.copy(income = action.income, fieldError = null)
                action.income.toBigDecimalOrNull()?.let { propose(it) }
            }
            SignUpUnemploymentIncomeAction.Continue -> onContinue()
            else -> dispatch(action)
        }
    }

    private fun onContinue() {
        val current = mutableState.value
        val income = current.income.toBigDecimalOrNull()
        if (income == null || (current.monthlyAmount != null && income < current.monthlyAmount)) {
            mutableState.value = current.copy(fieldError = SignUpUnemploymentFieldError.TOO_LOW_INCOME)
            send(SignUpUnemploymentIncomeEffect.ShowTooLowIncomeDialog(current.monthlyAmount.toAmountText()))
            return
        }
        val monthly = current.monthlyPremium ?: return
        send(
            SignUpUnemploymentIncomeEffect.Continue(
                HealthLifeInsuranceSignUpUnemploymentData(
                    productType = product.productType?.name,
                    documents = product.documents,
                    income = income,
                    maxIncome = current.yearlyAmount,
                    monthlyPremium = monthly,
                    yearlyPremium = current.yearlyPremium ?: monthly * BigDecimal(12)
                )
            )
        )
    }

    /** The bank's incomes and, for [income], its price; an income it refuses is marked too low. */
    private fun propose(income: BigDecimal?) {
        getApplication<Application>().loadFromBank(
            "InsuranceHealthLifeUnemploymentPriceProposal",
            mapOf("productType" to product.productType?.name, "income" to income),
            UnemploymentPriceProposalResponse::class.java,
            { answer ->
                val current = mutableState.value
                // An answer for an income typed over since is not shown.
                if (income != null && current.income.toBigDecimalOrNull()?.compareTo(income) != 0) return@loadFromBank
                mutableState.value = current.copy(
                    details = current.details.copy(isLoadedOrRefreshed = true),
                    monthlyAmount = answer.minIncome,
                    yearlyAmount = answer.maxIncome,
                    monthlyPremium = answer.monthlyPremium,
                    yearlyPremium = answer.yearlyPremium,
                    monthlyIncome = answer.monthlyPremium.toAmountText(),
                    yearlyIncome = answer.yearlyPremium.toAmountText(),
                    showTooHigh = income != null && answer.maxIncome != null && income > answer.maxIncome,
                    fieldError = null
                )
            },
            { refusal ->
                val current = mutableState.value
                if (income != null && current.income.toBigDecimalOrNull()?.compareTo(income) != 0) return@loadFromBank
                mutableState.value = current.copy(
                    details = current.details.copy(isLoadedOrRefreshed = true),
                    monthlyPremium = null,
                    monthlyIncome = null,
                    yearlyIncome = null,
                    showTooHigh = false,
                    fieldError = if (refusal.errorMessages?.getFields()?.any { it.field == "income" } == true) {
                        SignUpUnemploymentFieldError.TOO_LOW_INCOME
                    } else {
                        null
                    }
                )
            }
        )
    }

    private fun send(effect: SignUpUnemploymentIncomeEffect) {
        viewModelScope.launch { effectChannel.send(effect) }
    }
}

/**
 * Makes the view model of a step from the product it was opened with: [index] 0 the income step's, any other the
 * need step's.
 */
class ProductViewModelInitializer<T : ViewModel>(
    private val product: HealthLifeInsuranceProduct,
    private val index: Int
) : (CreationExtras) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): T {
        val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!
        return when (index) {
            0 -> InsuranceSignUpUnemploymentIncomeViewModel(application, product)
            else -> InsuranceSignUpUnemploymentNeedViewModel(application, product)
        } as T
    }
}
