package se.belleto.calritix.lending.ucl.presentation.step7.terms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.ucl.domain.model.ApplicationTerms
import se.belleto.calritix.lending.ucl.domain.model.UCLForm

/** What the terms screen does once the terms are accepted. */
sealed class LoanApproveTermsEffect {
    /** A co-applicant accepted; [result] is the bank's answer (the application's id). */
    data class UCLCoAppApproved(val result: String?) : LoanApproveTermsEffect()
    /** The main applicant accepted and the application is sent; [result] is its id at the bank. */
    data class UCLMainAppApproved(val result: String?) : LoanApproveTermsEffect()
    /** A mortgage co-applicant accepted. */
    object MNCoAppApproved : LoanApproveTermsEffect()
}

/** The bank's answer to a sent application. */
data class UCLApplicationResponse(val applicationId: String? = null, val status: String? = null)

interface UCLApplicationService {
    /** The terms an applicant accepts to send an application. */
    @GET("ucl/application-terms")
    suspend fun applicationTerms(): RepoResult<ApplicationTerms>

    /** Sends the application [form] to the bank. */
    @POST("ucl/applications")
    suspend fun apply(@Body form: UCLForm): RepoResult<UCLApplicationResponse>
}

/**
 * The terms of the application ([applicationTerms], from ucl/application-terms): accepted, the main applicant's
 * application ([LoanApproveTermsConfig.form]) is sent to the bank (ucl/applications); the bank's refusal shows as
 * an error. Rejected, nothing is sent and the flow is left ([rejected]).
 */
class LoanApproveTermsViewModel(
    private val parameters: LoanApproveTermsConfig,
    private val service: UCLApplicationService = createService(UCLApplicationService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val terms = MutableStateFlow<ApplicationTerms?>(null)
    val applicationTerms: Flow<ApplicationTerms> = terms.filterNotNull()

    private val effectChannel = Channel<LoanApproveTermsEffect>(Channel.BUFFERED)
    val effects: Flow<LoanApproveTermsEffect> = effectChannel.receiveAsFlow()

    private val rejectChannel = Channel<Unit>(Channel.CONFLATED)
    val rejected: Flow<Unit> = rejectChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            when (val answer = service.applicationTerms()) {
                is RepoResult.Success -> {
                    terms.value = answer.data
                    _viewState.value = ManagedViewState.Success
                }
                else -> _viewState.value = ManagedViewState.Error()
            }
        }
    }

    fun onAcceptTerms() {
        val form = parameters.form ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val answer = service.apply(form)) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    effectChannel.send(LoanApproveTermsEffect.UCLMainAppApproved(answer.data.applicationId))
                }
                else -> _viewState.value = ManagedViewState.Error()
            }
        }
    }

    fun onRejectTerms() {
        rejectChannel.trySend(Unit)
    }
}
