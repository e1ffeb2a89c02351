package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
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
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedAccount
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry

/**
 * The pension savings goal's page: ending the goal at the bank (`DELETE pension/savings-goals/{id}`; [events]
 * tells that it is gone), and which of the customer's pensions (the page's argument "pensionEntries") a
 * connected account is ([openPension]).
 */
class PensionSavingsGoalViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _events = MutableLiveData<Unit>()
    val events: LiveData<Unit> = _events

    private val _openPension = MutableLiveData<PensionHoldingUiStateEntry?>()
    val openPension: LiveData<PensionHoldingUiStateEntry?> = _openPension

    fun deleteSavingsGoal(id: String) {
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(Link(HttpMethod.DELETE, "pension/savings-goals/$id"), null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val deleted = response.use { it.isSuccessful }
                    main.post {
                        if (deleted) {
                            _viewState.value = ManagedViewState.Success
                            _events.value = Unit
                        } else {
                            _viewState.value = ManagedViewState.Error(showDialog = true)
                        }
                    }
                }
            })
    }

    /**
     * The goal's change (the advisory's goal based advice, in the app or, with [openInOtherChannel], on the bank's
     * site) is not in this build; its button shows only with the advisory's goal flags on.
     */
    fun onEditClicked(openInOtherChannel: Boolean) = Unit

    /** Opens the pension [account] is, where it is one of the customer's pensions. */
    fun onConnectedAccountClicked(account: AdvisedAccount) {
        val entries = savedStateHandle.get<Array<Parcelable>>("pensionEntries").orEmpty()
        _openPension.value = entries.filterIsInstance<PensionHoldingUiStateEntry>().firstOrNull { it.id == account.id }
    }

    /** The pension asked for is open; coming back does not open it again. */
    fun onPensionOpened() {
        _openPension.value = null
    }
}
