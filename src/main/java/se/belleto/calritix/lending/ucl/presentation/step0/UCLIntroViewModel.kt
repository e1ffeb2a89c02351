package se.belleto.calritix.lending.ucl.presentation.step0

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** What the bank says about the applicant before an application starts. */
data class UCLIntroResponse(
    val hasOpenApplication: Boolean = false,
    val restrictedEmployee: Boolean = false,
    val askNinNumber: Boolean = false,
)

interface UCLIntroService {
    @GET("ucl/intro")
    suspend fun intro(): RepoResult<UCLIntroResponse>
}

/** Fetches the applicant's checks and hands them to the intro once, as its [UCLIntroState.introEvent]. */
class UCLIntroViewModel(
    isUnionFlow: Boolean,
    private val service: UCLIntroService = createService(UCLIntroService::class.java),
) : ViewModel() {

    private val _state = MutableLiveData(UCLIntroState(isUnionFlow = isUnionFlow))
    val state: LiveData<UCLIntroState> = _state

    init {
        viewModelScope.launch {
            val checks = (service.intro() as? RepoResult.Success)?.data ?: return@launch
            val loaded = _state.value!!.copy(
                isDataLoading = false,
                hasOpenLoanError = checks.hasOpenApplication,
                showRestrictedEmployeeBlockingScreen = checks.restrictedEmployee,
                askNinNumber = checks.askNinNumber,
            )
            _state.value = loaded.copy(introEvent = EventState.Value(loaded))
        }
    }

    /** The application has started: the event is handled. */
    fun onApplyClick() {
        _state.value = _state.value!!.copy(introEvent = EventState.None)
    }
}

/** Makes the intro's view model for the flow that [fragment]'s arguments name. */
class ViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        UCLIntroViewModel(UCLIntroFragmentArgs.fromBundle(fragment.requireArguments()).isUnionFlow) as T
}
