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

/**
 * The overview of the open pension ([accountId]) that its details pages show, shared by the pages of
 * the pension holdings graph: the bank's details of the pension (`pension/holdings/{id}`). [loadOverview]
 * loads them again; with no pension open there is nothing to load.
 */
class PensionHoldingDetailsOverviewViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _uiState = MutableLiveData<PensionDetailsUiState>()
    val uiState: LiveData<PensionDetailsUiState> = _uiState

    /** The id of the pension whose pages are open. */
    var accountId: String? = null

    fun loadOverview() {
        val id = accountId ?: return
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        val link = Link(HttpMethod.GET, "pension/holdings/$id")
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    val details = Gson().fromJson(body, PensionDetailsUiState::class.java)
                        .takeIf { response.isSuccessful }
                    main.post {
                        if (details == null) {
                            _viewState.value = ManagedViewState.Error(showDialog = true)
                        } else {
                            _uiState.value = details.copy(dataMappingCompleted = true)
                            _viewState.value = ManagedViewState.Success
                        }
                    }
                }
            })
    }
}
