package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpUnemploymentData

/** What the approve step shows of the application, as the earlier steps gave it (its argument "data"). */
data class SignUpUnemploymentApproveState(
    val monthlyAmount: String? = null,
    val yearlyAmount: String? = null,
    val income: BigDecimal = BigDecimal.ZERO,
    val maxIncome: BigDecimal? = null,
    val accountId: String? = null,
    val accountName: String? = null,
    val errors: List<se.belleto.calritix.core.datamodels.error.GeneralError> = emptyList()
)

/**
 * The unemployment sign-up's approve step: the application of the earlier steps. The step launches
 * no signing of its own (its launchers are registered, nothing launches them); its "Godkänn" goes on to the step
 * that sends the application ([InsuranceSignUpUnemploymentSentViewModel]).
 */
class InsuranceSignUpUnemploymentApproveViewModel(
    application: Application,
    arguments: SavedStateHandle
) : AndroidViewModel(application) {

    private val data: HealthLifeInsuranceSignUpUnemploymentData? = arguments["data"]

    private val mutableState = MutableStateFlow(
        SignUpUnemploymentApproveState(
            monthlyAmount = data?.monthlyPremium.toAmountText(),
            yearlyAmount = data?.yearlyPremium.toAmountText(),
            income = data?.income ?: BigDecimal.ZERO,
            maxIncome = data?.maxIncome,
            accountId = data?.accountNumber,
            accountName = data?.accountName
        )
    )
    val state: StateFlow<SignUpUnemploymentApproveState> get() = mutableState

    /** A signing's result; no signing is launched from this step (see above), so there is nothing to follow up. */
    fun onSigningResult(resultCode: Int) = Unit

    fun onRetrySigningResult(resultCode: Int) = Unit
}

/** The sent step: sending, sent (with the insurance's number), or refused with the bank's message. */
data class SignUpUnemploymentSentState(
    val isLoading: Boolean = true,
    val insuranceNumber: String? = null,
    val error: String? = null
)

/**
 * Sends the application approved on the approve step (link InsuranceHealthLifeUnemploymentApplication): product,
 * monthly income and the direct debit's account. The bank keeps the new insurance, or refuses it.
 */
class InsuranceSignUpUnemploymentSentViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(SignUpUnemploymentSentState(isLoading = false))
    val state: StateFlow<SignUpUnemploymentSentState> get() = mutableState

    private val sent = Channel<String?>(Channel.BUFFERED)
    val signedUp: Flow<String?> get() = sent.receiveAsFlow()

    private var started = false

    /** Sends [data] once. */
    fun send(data: HealthLifeInsuranceSignUpUnemploymentData) {
        if (started) return
        started = true
        mutableState.value = SignUpUnemploymentSentState(isLoading = true)
        getApplication<Application>().loadFromBank(
            "InsuranceHealthLifeUnemploymentApplication",
            mapOf(
                "productType" to data.productType,
                "income" to data.income,
                "account" to data.accountNumber
            ),
            UnemploymentApplicationResponse::class.java,
            {
                mutableState.value = SignUpUnemploymentSentState(isLoading = false, insuranceNumber = it.insuranceNumber)
                viewModelScope.launch { sent.send(it.insuranceNumber) }
            },
            { mutableState.value = SignUpUnemploymentSentState(isLoading = false, error = it.generalMessage) }
        )
    }
}
