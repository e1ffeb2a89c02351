package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifePaymentAction
import se.belleto.calritix.feature.insurance.uimodel.ItemUiData
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader

/** One of the customer's accounts that can pay the insurance by direct debit. */
data class TpdPaymentAccount(val accountNumber: String? = null, val name: String? = null)

/** The bank's answer to link InsuranceHealthLifeTpdPaymentAccounts. */
class TpdPaymentAccountsResponse(val accounts: List<TpdPaymentAccount>? = null) : HttpResponse()

/** The payment step: the accounts the bank offers for the direct debit and the one chosen. */
data class SignUpTpdPaymentState(
    val isLoading: Boolean = false,
    val accounts: List<TpdPaymentAccount> = emptyList(),
    val chosen: Int = 0,
    val error: String? = null
) {
    val account: TpdPaymentAccount? get() = accounts.getOrNull(chosen)
}

/**
 * The TPD sign-up's payment step: the premium is drawn by direct debit from one of the customer's accounts; the
 * bank names those it offers. "Fortsätt" goes on only with an account.
 */
class InsuranceSignUpTpdPaymentViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(SignUpTpdPaymentState())
    val state: StateFlow<SignUpTpdPaymentState> get() = mutableState

    private val next = Channel<TpdPaymentAccount>(Channel.BUFFERED)

    /** The chosen account, once "Fortsätt" goes on with it. */
    val showNextScreen: Flow<TpdPaymentAccount> get() = next.receiveAsFlow()

    private val picker = Channel<Array<ItemUiData>>(Channel.BUFFERED)

    /** The accounts to choose among, each time the account row is tapped (the step opens the account picker on them). */
    val openAccountPicker: Flow<Array<ItemUiData>> get() = picker.receiveAsFlow()

    /** Takes the account chosen in the account picker, if it is one the bank offers. */
    fun takeAccount(accountNumber: String?) {
        val chosen = mutableState.value.accounts.indexOfFirst { it.accountNumber == accountNumber }
        if (chosen >= 0) mutableState.value = mutableState.value.copy(chosen = chosen)
    }

    /** Asks the bank for the accounts it offers, once. */
    fun load(context: Context) {
        if (mutableState.value.isLoading || mutableState.value.accounts.isNotEmpty()) return
        val link = TdeLinkProvider.getLink("InsuranceHealthLifeTpdPaymentAccounts") ?: return
        mutableState.value = SignUpTpdPaymentState(isLoading = true)
        InsuranceSignUpLoader(context).load(
            TdeRestRequest(link),
            TpdPaymentAccountsResponse::class.java,
            { mutableState.value = SignUpTpdPaymentState(accounts = it.accounts.orEmpty()) },
            { mutableState.value = SignUpTpdPaymentState(error = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText) }
        )
    }

    fun onAction(action: SignUpLifePaymentAction) {
        val current = mutableState.value
        when (action) {
            SignUpLifePaymentAction.ChooseAccount -> if (current.accounts.isNotEmpty()) {
                viewModelScope.launch { picker.send(current.accounts.map { ItemUiData(it.name, it.accountNumber) }.toTypedArray()) }
            }
            SignUpLifePaymentAction.Continue -> current.account?.let { viewModelScope.launch { next.send(it) } }
        }
    }
}
