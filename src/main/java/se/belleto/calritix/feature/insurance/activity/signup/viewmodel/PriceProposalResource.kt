package se.belleto.calritix.feature.insurance.activity.signup.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import java.io.IOException
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The bank's price of a life sign-up (link InsuranceNonLifePriceProposalLife):
 * the amounts and deductions the product offers, those chosen and their price.
 */
class InsuranceNonLifePriceProposalLifeResponse(
    val amounts: List<BigDecimal>? = null,
    val deductions: List<BigDecimal>? = null,
    val insuredAmount: BigDecimal? = null,
    val deductionAmount: BigDecimal? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null
)

/** The price the steps show: null until the bank has priced the choice (and again while a new choice is priced). */
class PriceProposalResource {

    private val price = MutableStateFlow<InsuranceNonLifePriceProposalLifeResponse?>(null)

    val state: StateFlow<InsuranceNonLifePriceProposalLifeResponse?> get() = price

    fun isLoaded(): Boolean = price.value != null

    /** Asks the bank for the price of [request]; the state the step shows goes to [viewState]. */
    suspend fun load(request: Any, viewState: (ManagedViewState) -> Unit) {
        viewState(ManagedViewState.Loading)
        val answer = postToBank("InsuranceNonLifePriceProposalLife", request)
        if (answer.isSuccess) {
            price.value = Gson().fromJson(answer.body, InsuranceNonLifePriceProposalLifeResponse::class.java)
            viewState(ManagedViewState.Success)
        } else {
            viewState(answer.error())
        }
    }
}

/** The saved state of a sign-up read as flows (the steps' `savedState.stateFlow(default, key)`). */
class SavedStateFlows(private val handle: SavedStateHandle) {
    fun <T> stateFlow(initialValue: T, key: String): StateFlow<T> = handle.getStateFlow(key, initialValue)
}

/** The bank's answer to a sign-up step: its body, and whether the bank accepted (null body: no answer). */
class BankAnswer(val isSuccess: Boolean, val body: String?) {

    /** The step's error: the bank's refusal, or no answer (with a retry). */
    fun error(): ManagedViewState.Error {
        body ?: return ManagedViewState.Error(showDialog = true)
        val error = TdeRestCallback.errorResponse(body)
        val message = error.errorMessages?.getGeneral()?.firstOrNull()?.message
            ?: error.errorMessages?.getFields()?.firstOrNull()?.message ?: error.plainText
        return ManagedViewState.Error(errors = listOf(RemoteGeneralError(message = message)))
    }
}

/** Sends [body] to the bank's link [linkName] off the main thread. */
suspend fun postToBank(linkName: String, body: Any?): BankAnswer {
    val link = TdeLinkProvider.getLink(linkName) ?: return BankAnswer(false, null)
    val request = OkHttpExtensions.toOkHttpRequest(link, body)
    return withContext(Dispatchers.IO) {
        try {
            BelletoNetworkConfig.clientFactory().okHttpClient().newCall(request).execute().use {
                BankAnswer(it.isSuccessful, it.body?.string().orEmpty())
            }
        } catch (e: IOException) {
            BankAnswer(false, null)
        }
    }
}
