package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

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
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccount
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccountsResponse
import se.belleto.calritix.feature.insurance.uimodel.ItemUiData
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife

/** The life payment step: the bank's price of the amount, the accounts it offers for the direct debit and the one chosen. */
data class SignUpLifePaymentState(
    val isLoading: Boolean = false,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null,
    val accounts: List<TpdPaymentAccount> = emptyList(),
    val chosen: Int = 0,
    val error: String? = null
) {
    val account: TpdPaymentAccount? get() = accounts.getOrNull(chosen)
}

/**
 * The life sign-up's payment step: the bank prices the chosen amount and names the accounts the premium may be drawn
 * from by direct debit. "Fortsätt" goes on only with a price and an account.
 */
class InsuranceSignUpLifePaymentViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(SignUpLifePaymentState())
    val state: StateFlow<SignUpLifePaymentState> get() = mutableState

    private val next = Channel<SignUpLifePaymentState>(Channel.BUFFERED)

    /** The priced amount and the chosen account, once "Fortsätt" goes on with them. */
    val showNextScreen: Flow<SignUpLifePaymentState> get() = next.receiveAsFlow()

    private val picker = Channel<Array<ItemUiData>>(Channel.BUFFERED)

    /** The accounts to choose among, each time the account row is tapped (the step opens the account picker on them). */
    val openAccountPicker: Flow<Array<ItemUiData>> get() = picker.receiveAsFlow()

    /** Takes the account chosen in the account picker, if it is one the bank offers. */
    fun takeAccount(accountNumber: String?) {
        val chosen = mutableState.value.accounts.indexOfFirst { it.accountNumber == accountNumber }
        if (chosen >= 0) mutableState.value = mutableState.value.copy(chosen = chosen)
    }

    /** Asks the bank for the price of [amount] and for the accounts, once. */
    fun load(context: Context, product: HealthLifeInsuranceProductLife, amount: BigDecimal) {
        if (mutableState.value.isLoading || mutableState.value.monthlyPremium != null) return
        val priceLink = TdeLinkProvider.getLink("InsuranceHealthLifeLifePriceProposal") ?: return
        val accountsLink = TdeLinkProvider.getLink("InsuranceHealthLifeLifePaymentAccounts") ?: return
        mutableState.value = SignUpLifePaymentState(isLoading = true)
        val loader = InsuranceSignUpLoader(context)
        val requestBody = mapOf("productType" to product.productType?.name, "insuredAmount" to amount)
        loader.load(
            object : TdeRestRequest(priceLink) {
                override val body: Any get() = requestBody
            },
            HealthLifeLifePriceProposalResponse::class.java,
            { price ->
                loader.load(
                    TdeRestRequest(accountsLink),
                    TpdPaymentAccountsResponse::class.java,
                    {
                        mutableState.value = SignUpLifePaymentState(
                            monthlyPremium = price.monthlyPremium,
                            yearlyPremium = price.yearlyPremium,
                            accounts = it.accounts.orEmpty()
                        )
                    },
                    { mutableState.value = SignUpLifePaymentState(error = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText) }
                )
            },
            { mutableState.value = SignUpLifePaymentState(error = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText) }
        )
    }

    fun onAction(action: SignUpLifePaymentAction) {
        val current = mutableState.value
        when (action) {
            SignUpLifePaymentAction.ChooseAccount -> if (current.accounts.isNotEmpty()) {
                viewModelScope.launch { picker.send(current.accounts.map { ItemUiData(it.name, it.accountNumber) }.toTypedArray()) }
            }
            SignUpLifePaymentAction.Continue -> if (current.account != null && current.monthlyPremium != null) {
                viewModelScope.launch { next.send(current) }
            }
        }
    }
}
