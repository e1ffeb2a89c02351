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
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionFundCosts

/**
 * The change of how the open pension's coming deposits are shared between its funds, shared by the pages of the
 * pension holdings graph: the funds as drawn ([editAllocationList]), each one's share as typed ([formStates]), kept by
 * the bank on [save] (`pension/holdings/{id}/allocations`; a refusal is the [viewState]'s error with the bank's
 * message), [allocationSaved] once it is kept.
 */
class ChangeAllocationViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /** The funds of the allocation as drawn; a fund removed draws them again, with the shares typed. */
    val editAllocationList = MutableLiveData<List<AllocationEntryUiState>>()

    /** Each fund's share as typed, in the order of [editAllocationList]. */
    @JvmField
    val formStates = MutableLiveData<List<FormStateViewData>>()

    /** Set once the bank keeps the new allocation. */
    val allocationSaved = MutableLiveData(false)

    /** The costs of the allocation's funds, once the bank gives them ([loadCosts]); null again once shown. */
    val fundCosts = MutableLiveData<List<PensionFundCosts>?>()

    private var accountId: String? = null

    /** Begins a change of the allocation [allocations] of the pension [accountId]. */
    fun start(accountId: String?, allocations: AllocationsUiState?) {
        this.accountId = accountId
        allocationSaved.value = false
        _viewState.value = ManagedViewState.Success
        show(allocations?.allocations.orEmpty().map { FormStateViewData(it, it.percentage.orEmpty()) })
    }

    /** The share of [entry] is now [text] (as typed). */
    fun onAllocationChanged(entry: AllocationEntryUiState, text: String) {
        formStates.value = formStates.value.orEmpty().map { if (it.entry == entry) it.copy(allocation = text) else it }
    }

    /** [entry] is no longer in the allocation. */
    fun removeFund(entry: AllocationEntryUiState) = show(formStates.value.orEmpty().filter { it.entry != entry })

    private fun show(states: List<FormStateViewData>) {
        val shown = states.map { it.copy(entry = it.entry.copy(percentage = it.allocation)) }
        formStates.value = shown
        editAllocationList.value = shown.map { it.entry }
    }

    /** Has the bank keep the allocation as typed. */
    fun save() {
        val id = accountId ?: return
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        val allocations = formStates.value.orEmpty().map {
            mapOf("fundName" to it.entry.fundName, "isin" to it.entry.isin, "percentage" to it.allocation.trim())
        }
        val link = Link(HttpMethod.PUT, "pension/holdings/$id/allocations")
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, mapOf("allocations" to allocations)))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    val errors = if (response.isSuccessful) null else runCatching {
                        Gson().fromJson(body, ErrorBody::class.java)?.errorMessages?.generalErrors
                    }.getOrNull()
                    main.post {
                        if (response.isSuccessful) {
                            _viewState.value = ManagedViewState.Success
                            allocationSaved.value = true
                        } else {
                            _viewState.value = ManagedViewState.Error(errors = errors.orEmpty(), showDialog = errors.isNullOrEmpty())
                        }
                    }
                }
            })
    }

    /**
     * Fetches the costs of the funds of [allocations] (but the cash of the depot) of the pension [pensionId] from the
     * bank: the allocation being changed, unless told another (the buy by allocation's).
     */
    fun loadCosts(pensionId: String? = accountId, allocations: List<AllocationEntryUiState> = formStates.value.orEmpty().map { it.entry }) {
        val id = pensionId ?: return
        val isins = allocations.filter { !it.isDepa }.mapNotNull { it.isin }
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        val link = Link(HttpMethod.GET, "pension/holdings/$id/allocations/costs?isins=${isins.joinToString(",")}")
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    val costs = if (response.isSuccessful) runCatching { Gson().fromJson(body, CostsBody::class.java)?.funds }.getOrNull() else null
                    val errors = if (response.isSuccessful) null else runCatching {
                        Gson().fromJson(body, ErrorBody::class.java)?.errorMessages?.generalErrors
                    }.getOrNull()
                    main.post {
                        if (costs != null) {
                            _viewState.value = ManagedViewState.Success
                            fundCosts.value = costs
                        } else {
                            _viewState.value = ManagedViewState.Error(errors = errors.orEmpty(), showDialog = errors.isNullOrEmpty())
                        }
                    }
                }
            })
    }

    private class CostsBody(val funds: List<PensionFundCosts>?)

    private class ErrorBody(val errorMessages: RemoteErrorMessages?)
}
