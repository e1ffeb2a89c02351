package se.belleto.calritix.feature.messaging.model

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.messaging.service.SendAttachmentResponse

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

    /** Announces a file to attach (the body of a `SendAttachmentRequest`). */
    @POST
    suspend fun announceAttachment(@Url url: String, @Body request: Any): RepoResult<SendAttachmentResponse>

    /** The announced file's data, as the form of its `WriteMessageFileUploadRequest`. */
    @POST
    suspend fun uploadAttachment(@Url url: String, @Body form: MultipartBody): RepoResult<Any>

    @DELETE
    suspend fun delete(@Url url: String): RepoResult<Any>

    @POST("v5/message/messagebox/default/message")
    suspend fun sendMessage(@Body request: NewMessageRequest): RepoResult<NewMessageResponse>
}
