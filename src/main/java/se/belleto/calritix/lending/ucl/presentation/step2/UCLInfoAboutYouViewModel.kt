package se.belleto.calritix.lending.ucl.presentation.step2

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.ucl.domain.model.Employment
import se.belleto.calritix.lending.ucl.domain.model.EmploymentType
import se.belleto.calritix.lending.ucl.domain.model.MaritalStatus

/** The choices of the about-you step as the bank lists them, and the number to call about the application. */
data class UCLInfoAboutYouState(
    val employmentTypes: List<Employment> = emptyList(),
    val maritalStatuses: List<MaritalStatus> = emptyList(),
    val phoneNumber: String? = null,
)

interface UCLAboutYouService {
    @GET("ucl/about-you")
    suspend fun aboutYou(): RepoResult<UCLInfoAboutYouState>
}

/** The about-you step: loads the employments and marital statuses to choose from. */
class UCLInfoAboutYouViewModel(
    private val service: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _uiState = MutableLiveData<UCLInfoAboutYouState>()
    val uiState: LiveData<UCLInfoAboutYouState> = _uiState

    /** The employments whose employer the applicant names. */
    val employmentTypesWithEmployer = setOf(EmploymentType.PERMANENT, EmploymentType.TEMPORARY, EmploymentType.SELF_EMPLOYED)

    /** The co-applicant's employment, which the co-applicant's form follows (its employer asked for those above). */
    val employmentType = MutableLiveData<EmploymentType?>()

    init {
        load()
    }

    fun load() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.aboutYou()) {
                is RepoResult.Success -> {
                    _uiState.value = result.data
                    _viewState.value = ManagedViewState.Success
                }
                else -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    fun findEmployment(text: String): Employment? = _uiState.value?.employmentTypes?.firstOrNull { it.displayText == text }

    fun findMaritalStatus(text: String): MaritalStatus? = _uiState.value?.maritalStatuses?.firstOrNull { it.displayText == text }

    /** Opens the phone's dialer with the bank's number filled in. */
    fun openDialer() {
        val number = _uiState.value?.phoneNumber ?: return
        ApplicationContext.context.startActivity(
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
