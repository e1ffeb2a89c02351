package se.belleto.calritix.settings.bankid.order.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.settings.bankid.order.model.BankIdIssuingStatusResponse

/** The device the new BankID is ordered to, and whether it is a youth customer's. */
data class BankIdOrderRequest(val orderToSameDevice: Boolean, val youth: Boolean = false)

/** A BankID order of the bank: [signingCaseId] is signed (a youth's needs no signing) before the BankID is issued. */
data class BankIdOrderResponse(val signingCaseId: String, val signed: Boolean = false)

/** The documents of the BankID agreement. */
data class BankIdTermsResponse(val termsUrl: String, val preContractUrl: String? = null)

/** Ordering a Mobile BankID: whether the customer may, the order, and its issuing. */
interface OrderBankIdService {

    /** May the customer order a BankID to this device ([BankIdOrderRequest.orderToSameDevice]) or another? */
    @POST("bankid/agreements")
    suspend fun createAgreement(@Body request: BankIdOrderRequest): RepoResult<Unit>

    @GET("bankid/terms")
    suspend fun fetchTerms(): RepoResult<BankIdTermsResponse>

    @POST("bankid/orders")
    suspend fun createOrder(@Body request: BankIdOrderRequest): RepoResult<BankIdOrderResponse>

    @GET("bankid/orders/{orderReference}/issuing")
    suspend fun fetchIssuingStatus(@Path("orderReference") orderReference: String): RepoResult<BankIdIssuingStatusResponse>
}

/** The issuing of an ordered BankID, polled until the BankID app holds it. */
class OrderBankIdIssuingRepository(
    val orderBankIdService: OrderBankIdService = createService(OrderBankIdService::class.java),
)

/** The code of the bank's first general error, if it answered with one. */
fun RepoResult.Error<*>.errorCode(): String? = (errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.code

/** The message of the bank's first general error, if it answered with one. */
fun RepoResult.Error<*>.errorMessage(): String? = (errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
