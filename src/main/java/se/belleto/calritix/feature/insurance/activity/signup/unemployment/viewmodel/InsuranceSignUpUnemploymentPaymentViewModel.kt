package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.insurance.uimodel.ItemUiData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpUnemploymentData

sealed interface SignUpUnemploymentPaymentAction {
    data object ChooseAccount : SignUpUnemploymentPaymentAction
    data object Continue : SignUpUnemploymentPaymentAction
}

/** The payment step: the accounts the bank offers for the direct debit and the one chosen. */
data class SignUpUnemploymentPaymentState(
    val isLoading: Boolean = false,
    val accounts: List<UnemploymentPaymentAccount> = emptyList(),
    val chosen: Int = 0,
    val error: String? = null
) {
    val account: UnemploymentPaymentAccount? get() = accounts.getOrNull(chosen)
}

/**
 * The unemployment sign-up's payment step: the premium is drawn by direct debit from one of the customer's
 * accounts, those the bank offers (link InsuranceHealthLifeUnemploymentPaymentAccounts). "Fortsätt" goes on only
 * with an account, handing the sign-up's data on with it.
 */
class InsuranceSignUpUnemploymentPaymentViewModel(
    application: Application,
    val signUpData: HealthLifeInsuranceSignUpUnemploymentData
) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(SignUpUnemploymentPaymentState(isLoading = true))
    val state: StateFlow<SignUpUnemploymentPaymentState> get() = mutableState

    private val next = Channel<HealthLifeInsuranceSignUpUnemploymentData>(Channel.BUFFERED)
    val showNextScreen: Flow<HealthLifeInsuranceSignUpUnemploymentData> get() = next.receiveAsFlow()

    private val picker = Channel<Array<ItemUiData>>(Channel.BUFFERED)

    /** The accounts to choose among, each time the account row is tapped (the step opens the account picker on them). */
    val openAccountPicker: Flow<Array<ItemUiData>> get() = picker.receiveAsFlow()

    /** Takes the account chosen in the account picker, if it is one the bank offers. */
    fun takeAccount(accountNumber: String?) {
        val chosen = mutableState.value.accounts.indexOfFirst { it.accountNumber == accountNumber }
        if (chosen >= 0) mutableState.value = mutableState.value.copy(chosen = chosen)
    }

    init {
        application.loadFromBank(
            "InsuranceHealthLifeUnemploymentPaymentAccounts",
            null,
            UnemploymentPaymentAccountsResponse::class.java,
            { mutableState.value = SignUpUnemploymentPaymentState(accounts = it.accounts.orEmpty()) },
            { mutableState.value = SignUpUnemploymentPaymentState(error = it.generalMessage) }
        )
    }

    fun onAction(action: SignUpUnemploymentPaymentAction) {
        val current = mutableState.value
        when (action) {
            SignUpUnemploymentPaymentAction.ChooseAccount -> if (current.accounts.isNotEmpty()) {
                viewModelScope.launch { picker.send(current.accounts.map { ItemUiData(it.name, it.accountNumber) }.toTypedArray()) }
            }
            SignUpUnemploymentPaymentAction.Continue -> current.account?.let { account ->
                viewModelScope.launch {
                    next.send(signUpData.copy(accountNumber = account.accountNumber, accountName = account.name))
                }
            }
        }
    }
}

/** Makes the payment step's view model from the sign-up's data. */
class SignUpDataViewModelInitializer(
    private val signUpData: HealthLifeInsuranceSignUpUnemploymentData,
    @Suppress("unused") private val index: Int
) : (CreationExtras) -> InsuranceSignUpUnemploymentPaymentViewModel {
    override fun invoke(extras: CreationExtras): InsuranceSignUpUnemploymentPaymentViewModel =
        InsuranceSignUpUnemploymentPaymentViewModel(
            extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!,
            signUpData
        )
}
