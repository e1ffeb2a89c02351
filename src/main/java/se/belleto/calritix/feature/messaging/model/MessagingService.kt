package se.belleto.calritix.feature.messaging.model

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult

/** The bank's message box of the newer inbox (links the bank's answers give are followed by [Url]). */
interface MessagingService {
    @GET("messaging/v2/messageboxes")
    suspend fun getMessageBoxes(): RepoResult<MessageBoxesResponse>

    @GET
    suspend fun getBaseInfo(@Url url: String): RepoResult<BaseInfoResponse>

    @GET
    suspend fun getThreads(@Url url: String): RepoResult<ThreadsResponse>

    @GET
    suspend fun getSentMessages(@Url url: String): RepoResult<SentMessagesResponse>

    @GET
    suspend fun getThread(@Url url: String): RepoResult<ThreadDetailsResponse>

    @POST
    suspend fun post(@Url url: String): RepoResult<Any>

    @POST
    suspend fun reply(@Url url: String, @Body request: NewMessageRequest): RepoResult<NewMessageResponse>

    @POST("v5/message/messagebox/default/message")
    suspend fun sendMessage(@Body request: NewMessageRequest): RepoResult<NewMessageResponse>
}
