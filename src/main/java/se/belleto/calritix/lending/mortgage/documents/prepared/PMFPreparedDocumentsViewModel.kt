package se.belleto.calritix.lending.mortgage.documents.prepared

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext

/** The paperwork of a mortgage application at the bank: where it has come to and how it is signed. */
data class PMFDocumentsResponse(
    val applicationId: String? = null,
    val step: String? = null,
    val signingMethod: String? = null,
    val homeLoan: HomeLoan? = null,
) {
    data class HomeLoan(val number: String? = null)
}

interface PMFDocumentsService {
    @GET("loans/mortgage-applications/{applicationId}/documents")
    suspend fun documents(@Path("applicationId") applicationId: String): RepoResult<PMFDocumentsResponse>
}

/**
 * The prepared documents of [applicationId], asked of the bank once: whether they are signed on paper. The page asks
 * for notices where the app may not send them.
 */
class PMFPreparedDocumentsViewModel(
    private val applicationId: String,
    private val service: PMFDocumentsService = createService(PMFDocumentsService::class.java),
) : ViewModel() {

    class Factory(private val args: PMFPreparedDocumentsFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PMFPreparedDocumentsViewModel(args.applicationId) as T
    }

    private val mutableState = MutableStateFlow<PMFPreparedDocumentsState?>(null)

    /** Nothing until the bank has answered. */
    val state: Flow<PMFPreparedDocumentsState> = mutableState.filterNotNull()

    init {
        viewModelScope.launch {
            val answer = service.documents(applicationId)
            if (answer is RepoResult.Success) {
                mutableState.value = PMFPreparedDocumentsState(
                    isPhysical = answer.data.signingMethod == "PHYSICAL",
                    showNotifications = !NotificationManagerCompat.from(ApplicationContext.context!!).areNotificationsEnabled(),
                )
            }
        }
    }

    fun onAction(action: PMFPreparedDocumentsAction) = when (action) {
        PMFPreparedDocumentsAction.TrackPage -> AdobeTracker.trackPage(AdobePage("loans/mortgage-documents/prepared"))
    }
}
