package se.belleto.calritix.customerservice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import se.belleto.calritix.common.analytics.model.AnalyticsDataCustomerFeedback
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.customerservice.model.FeedbackCategory
import se.belleto.calritix.customerservice.service.FeedbackCategoriesResponse
import se.belleto.calritix.customerservice.service.interaction.PostConversationFeedbackRequest
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse

/** The bank's word on asking the customer for feedback, and the subjects it takes feedback on. */
interface CustomerFeedbackService {
    @GET("customerfeedback/status")
    suspend fun status(@Query("flowTag") flowTag: String?): RepoResult<FeedbackWidgetDisplayStatusResponse>

    @GET("customerfeedback/categories")
    suspend fun categories(): RepoResult<FeedbackCategoriesResponse>

    @POST("customerfeedback/ratings")
    suspend fun rate(@Body body: Map<String, @JvmSuppressWildcards Any?>): RepoResult<Unit>

    @POST
    suspend fun postConversationFeedback(@Url url: String, @Body body: PostConversationFeedbackRequest): RepoResult<Unit>
}

/**
 * Asks the bank whether the feedback widget of a flow is shown ([showFeedbackWidget]), and serves the general
 * feedback form: the bank's feedback subjects ([categories], while [isLoading]; [hasError] when they could not
 * be had) and the feedback on a conversation sent through the newer interface; and the rating of an experience
 * ([sendFeedback]; [feedbackSent] tells of each one the bank kept).
 */
class GeneralFeedbackViewModel : ViewModel() {

    private val service by lazy { createService(CustomerFeedbackService::class.java) }

    val showFeedbackWidget = MutableStateFlow(false)

    val categories = MutableStateFlow<FeedbackCategoriesResponse?>(null)

    val isLoading = MutableStateFlow(false)

    val hasError = MutableStateFlow(false)

    /** A number of the form the customer called, to track (the form in this build offers none). */
    val trackClick: LiveData<String?> = MutableLiveData()

    fun loadFeedbackStatus(flowTag: String?) {
        viewModelScope.launch {
            val result = service.status(flowTag)
            showFeedbackWidget.value = result is RepoResult.Success && result.data.displayStatus
        }
    }

    fun loadCategories() {
        isLoading.value = true
        viewModelScope.launch {
            val result = service.categories()
            isLoading.value = false
            hasError.value = result !is RepoResult.Success
            if (result is RepoResult.Success) categories.value = result.data
        }
    }

    /** The subjects to pick from. */
    fun categoriesList(): List<FeedbackCategory> = categories.value?.categories.orEmpty()

    fun submitConversationFeedback(link: Link?, body: PostConversationFeedbackRequest) {
        val url = link?.resolve()?.url ?: return
        isLoading.value = true
        viewModelScope.launch {
            val result = service.postConversationFeedback(url, body)
            isLoading.value = false
            hasError.value = result !is RepoResult.Success
        }
    }

    fun isViewStateLoading(): Boolean = isLoading.value

    val feedbackSent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Sends the rating of an experience ([data]: the journey's category, the rating and the comment). */
    fun sendFeedback(data: AnalyticsDataCustomerFeedback) {
        isLoading.value = true
        viewModelScope.launch {
            val result = service.rate(mapOf("categoryId" to data.category, "rating" to data.rating, "comment" to data.text))
            isLoading.value = false
            hasError.value = result !is RepoResult.Success
            if (result is RepoResult.Success) feedbackSent.emit(Unit)
        }
    }
}
