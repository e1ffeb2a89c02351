package se.belleto.calritix.oldstartpage.ongoingcases

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** One of the customer's cases that the bank is still handling, e.g. a loan application. */
data class OngoingCase(val id: String, val title: String, val status: String?)

data class OngoingCasesResponse(val cases: List<OngoingCase>, val total: Int)

/** The bank's ongoing cases of the chosen profile. */
interface OngoingCasesService {
    @GET("startpage/ongoing-cases")
    suspend fun fetchOngoingCases(): RepoResult<OngoingCasesResponse>
}

/** Where the ongoing cases request stands. */
sealed class State {
    object Loading : State()
    object Loaded : State()
    object Failed : State()
}

/** The ongoing cases swidget's data: the cases, their number and whether the bank could give them. */
class OngoingCaseViewModel(
    private val service: OngoingCasesService = createService(OngoingCasesService::class.java),
) : ViewModel() {

    val listData = MutableLiveData<List<OngoingCase>>()

    val stateLiveData = MutableLiveData<State>()

    var totalOngoingCases = 0
        private set

    /** Set while a request is under way. */
    val errorHasOccurred: Boolean
        get() = stateLiveData.value == State.Loading

    /** The bank refused or could not be reached. */
    val getError: Boolean
        get() = stateLiveData.value == State.Failed

    fun load() {
        if (stateLiveData.value == State.Loading) return
        stateLiveData.value = State.Loading
        viewModelScope.launch {
            stateLiveData.value = when (val result = service.fetchOngoingCases()) {
                is RepoResult.Success -> {
                    totalOngoingCases = result.data.total
                    listData.value = result.data.cases
                    State.Loaded
                }
                is RepoResult.Error -> State.Failed
            }
        }
    }
}

class OngoingCaseViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OngoingCaseViewModel() as T
}
