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
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.savingsinvestments.model.AssetSortType

/**
 * The overview of the open pension ([accountId]) that its details pages show, shared by the pages of
 * the pension holdings graph: the bank's details of the pension (`pension/holdings/{id}`). [loadOverview]
 * loads them again; with no pension open there is nothing to load, and an answer for a pension no longer open is
 * dropped. Its groups of holdings are shown in the order chosen for each ([sortAllocations]).
 */
class PensionHoldingDetailsOverviewViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _uiState = MutableLiveData<PensionDetailsUiState>()
    val uiState: LiveData<PensionDetailsUiState> = _uiState

    private val _allocationsSort = MutableLiveData<Map<Int, AssetSortType>>(emptyMap())

    /**
     * The id of the pension whose pages are open; another pension's holdings are shown in their first order again,
     * and its pages show none of the last pension's details while the bank's answer is awaited.
     */
    var accountId: String? = null
        set(value) {
            if (value != field) {
                _allocationsSort.value = emptyMap()
                _uiState.value?.let { _uiState.value = PensionDetailsUiState() }
            }
            field = value
        }

    /** The order each group of the pension's holdings (by its index) is shown in; alphabetical where none is chosen. */
    val allocationsSort: LiveData<Map<Int, AssetSortType>> = _allocationsSort

    /** Shows the group [allocationIndex] of the holdings in the order [sortType]. */
    fun sortAllocations(allocationIndex: Int, sortType: AssetSortType) {
        _allocationsSort.value = _allocationsSort.value.orEmpty() + (allocationIndex to sortType)
        _uiState.value?.let { _uiState.value = sorted(it) }
    }

    /** [details] with each group of holdings (and the newer platform's funds) in the order chosen for it. */
    private fun sorted(details: PensionDetailsUiState): PensionDetailsUiState {
        val sort = _allocationsSort.value.orEmpty()
        return details.copy(holdings = details.holdings?.mapIndexed { index, group ->
            val type = sort[index] ?: AssetSortType.ALPHABETICALLY
            group.copy(
                holdings = when (type) {
                    AssetSortType.ALPHABETICALLY -> group.holdings.sortedBy { it.name }
                    AssetSortType.VALUE -> group.holdings.sortedByDescending { it.marketValue?.amount ?: 0.0 }
                    AssetSortType.DEVELOPMENT -> group.holdings.sortedByDescending { it.changeOfValuePercent ?: 0.0 }
                },
                snpFunds = group.snpFunds?.let { funds ->
                    funds.copy(assets = when (type) {
                        AssetSortType.ALPHABETICALLY -> funds.assets.sortedBy { it.name }
                        AssetSortType.VALUE -> funds.assets.sortedByDescending { it.marketValue?.value ?: 0.0 }
                        AssetSortType.DEVELOPMENT -> funds.assets.sortedByDescending { it.sincePurchaseChangePercent ?: 0.0 }
                    })
                },
            )
        })
    }

    fun loadOverview() {
        val id = accountId ?: return
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        val link = Link(HttpMethod.GET, "pension/holdings/$id")
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { if (id == accountId) _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    val details = runCatching { Gson().fromJson(body, PensionDetailsUiState::class.java) }.getOrNull()
                        .takeIf { response.isSuccessful }
                    main.post {
                        if (id != accountId) return@post
                        if (details == null) {
                            _viewState.value = ManagedViewState.Error(showDialog = true)
                        } else {
                            _uiState.value = sorted(details.copy(dataMappingCompleted = true))
                            _viewState.value = ManagedViewState.Success
                        }
                    }
                }
            })
    }
}
