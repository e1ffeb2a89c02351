package se.belleto.calritix.feature.swish.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.swish.api.SwishService
import se.belleto.calritix.feature.swish.model.BaseInfo

/**
 * Shared by the Swish screens of one activity: the onboarding's base info (prices, terms, the
 * accounts and the links of the next step) and the mobile number being registered.
 */
class SwishViewModel(val savedStateHandle: SavedStateHandle) : ViewModel(), ManagedViewModel {

    private val service by lazy { createService(SwishService::class.java) }

    private val mutableViewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = mutableViewState

    /** The loading and error states of the base info. */
    val accountSelectionStateHandler: LiveData<ManagedViewState> get() = viewState

    private val mutableSwishData = MutableLiveData<BaseInfo>()
    val swishData: LiveData<BaseInfo> = mutableSwishData

    var baseInfo: BaseInfo? = null
        private set

    val tabInfo: BaseInfo? get() = baseInfo

    /** The onboarding's answer carries the link that registration starts from. */
    val signupResponse: BaseInfo? get() = baseInfo

    val savedState = SavedStateHelper(savedStateHandle)

    var mobileNumber: String = savedStateHandle["SavedMobileNumber"] ?: ""

    /** Loads the base info from [link] (the session's Swish start link). */
    fun refreshDetailsById(link: Link) {
        mutableViewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.baseInfo(link.href)) {
                is RepoResult.Success -> {
                    baseInfo = result.data
                    // Kept under the names the agreement screen falls back to.
                    savedStateHandle["SavedSwishAgreement"] = result.data.distanceAndDoorstepSalesActAgreementURL
                    savedStateHandle["SavedSwishPreContract"] = result.data.swishAgreementURL
                    mutableSwishData.value = result.data
                    mutableViewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> mutableViewState.value = result.toViewState()
            }
        }
    }
}

/** The bank's refusals as an error state; no answer at all asks for the retry dialog. */
fun RepoResult.Error<*>.toViewState(): ManagedViewState.Error {
    val remote = errorMessages as? RemoteErrorMessages
    return ManagedViewState.Error(errors = remote?.generalErrors.orEmpty(), showDialog = remote == null)
}

/** The bank's field errors by field name. */
fun RepoResult.Error<*>.fieldErrors(): Map<String, String> =
    (errorMessages as? RemoteErrorMessages)?.fieldErrors.orEmpty()
        .mapNotNull { error -> error.field?.let { field -> error.message?.let { field to it } } }
        .toMap()
