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

/**
 * The orders of the open pension ([accountId]), shared by the pages of the pension holdings graph: the orders tab
 * shows [ordersState], an order's page takes a deleted order out of it. [loadOrders] has the bank's orders of the
 * pension (`pension/holdings/{id}/orders`) loaded again; with no pension open there is nothing to load, and an answer
 * for a pension no longer open is dropped.
 */
class PensionHoldingsDetailsOrdersViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    val ordersState = MutableLiveData<OrdersUiState>()

    /** The id of the pension whose orders are shown. */
    var accountId: String? = null

    fun loadOrders() {
        val id = accountId ?: return
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(Link(HttpMethod.GET, "pension/holdings/$id/orders"), null))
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
                    val orders = runCatching { Gson().fromJson(body, OrdersUiState::class.java) }.getOrNull()
                        ?.takeIf { response.isSuccessful }
                    main.post {
                        if (id != accountId) return@post
                        if (orders == null) {
                            _viewState.value = ManagedViewState.Error(showDialog = true)
                        } else {
                            ordersState.value = orders.copy(isLoaded = true)
                            _viewState.value = ManagedViewState.Success
                        }
                    }
                }
            })
    }
}
