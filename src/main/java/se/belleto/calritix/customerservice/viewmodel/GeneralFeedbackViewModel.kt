package se.belleto.calritix.customerservice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse

/** The bank's word on asking the customer for feedback. */
interface CustomerFeedbackService {
    @GET("customerfeedback/status")
    suspend fun status(@Query("flowTag") flowTag: String?): RepoResult<FeedbackWidgetDisplayStatusResponse>
}

/** Asks the bank whether the feedback widget of a flow is shown ([showFeedbackWidget]). */
class GeneralFeedbackViewModel : ViewModel() {

    private val service by lazy { createService(CustomerFeedbackService::class.java) }

    val showFeedbackWidget = MutableStateFlow(false)

    fun loadFeedbackStatus(flowTag: String?) {
        viewModelScope.launch {
            val result = service.status(flowTag)
            showFeedbackWidget.value = result is RepoResult.Success && result.data.displayStatus
        }
    }
}
