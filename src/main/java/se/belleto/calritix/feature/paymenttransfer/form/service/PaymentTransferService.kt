package se.belleto.calritix.feature.paymenttransfer.form.service

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer

/**
 * A payment or transfer as the form sends it: from the own account [fromAccountId] to [toAccountNumber]
 * (an own or other account, or a payee's bankgiro/plusgiro number when [type] is "PAYMENT").
 * [date] is null for as soon as possible; [periodicity] is set for a recurring transfer.
 */
data class PaymentTransferRequest(
    val type: String,
    val fromAccountId: String,
    val toAccountNumber: String,
    val toName: String,
    val amount: String,
    val referenceType: String,
    val reference: String?,
    val note: String?,
    val date: String?,
    val periodicity: String?,
    val setAsDefaultAccount: Boolean,
)

/** An own account's new [name]; null gives it back the bank's name for it. */
data class AccountNameRequest(val name: String?)

/** A recipient the customer has saved at the bank: a bankgiro or plusgiro payee, or an account ([type] "ACCOUNT"). */
data class SavedRecipient(val id: String, val name: String, val number: String, val type: String, val bankName: String? = null)

data class RecipientsResponse(val recipients: List<SavedRecipient> = emptyList())

/** The bank's payment calls of the payment form. */
interface PaymentTransferService {
    @GET("startpage/payment-baseinfo")
    suspend fun getBaseInfo(): RepoResult<PaymentTransferBaseInfoResponse>

    @POST("payments")
    suspend fun registerPaymentTransfer(@Body request: PaymentTransferRequest): RepoResult<RegisteredPaymentTransfer>

    @GET("payments/recipients")
    suspend fun getRecipients(): RepoResult<RecipientsResponse>

    @DELETE("payments/recipients/{recipientId}")
    suspend fun deleteRecipient(@Path("recipientId") recipientId: String): RepoResult<Unit>

    @PUT("accounts/{accountId}/name")
    suspend fun renameAccount(@Path("accountId") accountId: String, @Body request: AccountNameRequest): RepoResult<Unit>
}
