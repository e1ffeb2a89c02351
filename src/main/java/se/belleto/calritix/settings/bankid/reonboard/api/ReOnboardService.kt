package se.belleto.calritix.settings.bankid.reonboard.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.repository.RepoResult

/** A BankID order at the bank (the ID control, or the issuing of the new BankID), collected at [checkStatusLink]. */
data class ReOnboardOrderResponse(
    val orderRef: String,
    val autoStartToken: String? = null,
    val checkStatusLink: Link,
    val initialPollingDelay: Long = 0,
)

/** Where a BankID order is: PENDING, COMPLETE or FAILED ([hintCode] says why, [message] tells the customer). */
data class ReOnboardOrderStatus(val status: String, val hintCode: String? = null, val message: String? = null)

/** Re-onboarding a Mobile BankID with an ID control: the ID control, the documents, the order and its issuing. */
interface ReOnboardService {

    @POST("bankid/reonboard/id-verifications")
    suspend fun startIdVerification(): RepoResult<ReOnboardOrderResponse>

    @POST("bankid/reonboard/orders")
    suspend fun order(): RepoResult<ReOnboardOrderResponse>

    @GET
    suspend fun orderStatus(@Url link: String): RepoResult<ReOnboardOrderStatus>

    /** A document of the agreement, GENERAL_TERMS or PRE_CONTRACT_INFORMATION, as a PDF. */
    @GET("bankid/reonboard/documents/{document}")
    suspend fun document(@Path("document") document: String): RepoResult<ResponseBody>
}
