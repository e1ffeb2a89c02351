package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.pensionprivate.common.extension.appendValueSuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.parseDoubleOrNull
import se.belleto.calritix.feature.pensionprivate.holdings.model.BuyAccordingToAllocationValidationResponse
import se.belleto.calritix.feature.pensionprivate.holdings.model.PostFundOrderResponse
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationSelectedState.WithdrawAccount

/**
 * A one-off (or repeated) buy of the open pension's funds by its allocation, shared by the form and its confirmation
 * (the pages of the pension holdings graph): the customer's accounts the money may be drawn from, the choices made
 * ([selectedState]; [form] tells of those that change the form), the bank's check of them ([validation], with its
 * refusals on the fields they name) and the buy placed ([placed]) (`pension/holdings/{id}/buy-by-allocation`).
 */
class BuyAccordingToAllocationViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /** The choices made; the amount and the note typed are kept here without drawing the form again. */
    var selectedState = BuyAccordingToAllocationSelectedState()
        private set

    /** The choices, each time one changes what the form shows. */
    val form = MutableLiveData(selectedState)

    /** The customer's accounts that the money may be drawn from. */
    var accounts: List<WithdrawAccount> = emptyList()
        private set

    /** The bank's check of the buy once it takes it; null again once the confirmation is opened. */
    val validation = MutableLiveData<BuyAccordingToAllocationValidationResponse?>()

    /** The bank's answer once the buy is placed. */
    val placed = MutableLiveData<PostFundOrderResponse?>()

    private var accountId: String? = null

    /** Begins a buy into the pension [accountId]: a new form, the accounts from the bank. */
    fun start(accountId: String?) {
        this.accountId = accountId
        show(BuyAccordingToAllocationSelectedState())
        validation.value = null
        placed.value = null
        val id = accountId ?: return
        request(Link(HttpMethod.GET, "pension/holdings/$id/buy-by-allocation/accounts"), null) { body ->
            accounts = Gson().fromJson(body, AccountsBody::class.java)?.accounts.orEmpty().map {
                WithdrawAccount(it.id, it.name, it.fullyFormattedNumber, it.balance?.toPlainString().appendValueSuffix())
            }
        }
    }

    fun onAmountChanged(text: String) {
        selectedState = selectedState.copy(amount = text)
    }

    fun onNoteChanged(text: String) {
        selectedState = selectedState.copy(note = text)
    }

    fun onAccountSelected(account: WithdrawAccount) = show(selectedState.copy(withdrawAccount = account, withdrawAccountError = null))

    /** The transfer date [date] (yyyy-MM-dd), or null for as soon as possible. */
    fun onTransferDateSelected(date: String?) = show(selectedState.copy(transferDate = date, transferDateError = null))

    fun onRepeatTransferChanged(repeat: Boolean) = show(selectedState.copy(repeatTransfer = repeat))

    fun onPeriodicitySelected(periodicity: Periodicity) = show(selectedState.copy(periodicity = periodicity))

    private fun show(state: BuyAccordingToAllocationSelectedState) {
        selectedState = state
        form.value = state
    }

    /** Has the bank check the buy as chosen: [validation] once it takes it, else its refusals on the form. */
    fun validate() {
        val id = accountId ?: return
        request(Link(HttpMethod.POST, "pension/holdings/$id/buy-by-allocation/validation"), body()) { body ->
            validation.value = Gson().fromJson(body, BuyAccordingToAllocationValidationResponse::class.java)
        }
    }

    /** Has the bank place the buy checked into the pension [productId]: [placed] with its answer. */
    fun placeOrder(productId: String) {
        request(Link(HttpMethod.POST, "pension/holdings/$productId/buy-by-allocation"), body()) { body ->
            placed.value = Gson().fromJson(body, PostFundOrderResponse::class.java)
        }
    }

    private fun body(): Map<String, Any?> = with(selectedState) {
        mapOf(
            "amount" to amount.parseDoubleOrNull(),
            "accountId" to withdrawAccount?.id,
            "transferDate" to transferDate,
            "periodicity" to periodicity.name.takeIf { repeatTransfer },
            "note" to note?.takeIf { repeatTransfer && it.isNotBlank() },
        )
    }

    /**
     * Sends [link] with [body]; a success's body goes to [onSuccess], a refusal of a field of the form is shown on it,
     * another refusal (or none answer) is the [viewState]'s error.
     */
    private fun request(link: Link, body: Any?, onSuccess: (String) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val text = try {
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    val errors = if (response.isSuccessful) null else runCatching {
                        Gson().fromJson(text, ErrorBody::class.java)?.errorMessages
                    }.getOrNull()
                    main.post {
                        if (response.isSuccessful) {
                            _viewState.value = ManagedViewState.Success
                            onSuccess(text)
                        } else {
                            showErrors(errors)
                        }
                    }
                }
            })
    }

    private fun showErrors(errors: RemoteErrorMessages?) {
        var state = selectedState.copy(amountError = null, withdrawAccountError = null, transferDateError = null)
        errors?.fieldErrors.orEmpty().forEach { error ->
            state = when (error.field) {
                "amount" -> state.copy(amountError = error.message)
                "accountId" -> state.copy(withdrawAccountError = error.message)
                "transferDate" -> state.copy(transferDateError = error.message)
                else -> state
            }
        }
        show(state)
        val general = errors?.generalErrors.orEmpty()
        _viewState.value = ManagedViewState.Error(errors = general, showDialog = errors == null, fieldErrors = errors?.fieldErrors.orEmpty())
    }

    private class AccountsBody(val accounts: List<AccountBody>?)

    private class AccountBody(val id: String, val name: String?, val fullyFormattedNumber: String?, val balance: java.math.BigDecimal?)

    private class ErrorBody(val errorMessages: RemoteErrorMessages?)
}
