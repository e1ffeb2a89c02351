package se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult

/**
 * A registered (not yet made) payment or transfer as the bank tells it: [type] is "BILL" for a payment,
 * [dueDate] yyyy-MM-dd, [periodicity] set for a recurring transfer; [fromAccountName] names the account it is paid from.
 */
data class TransactionDetails(
    val id: String,
    val type: String,
    val fromAccountId: String?,
    val recipientName: String?,
    val recipientAccount: String?,
    val reference: String?,
    val amount: String?,
    val dueDate: String?,
    val status: String?,
    val periodicity: String? = null,
    val note: String? = null,
    val eInvoiceId: String? = null,
    val fromAccountName: String? = null,
)

/** The bank's answer on a registered payment's link. */
data class TransactionDetailsResponse(val registeredPaymentTransfer: TransactionDetails?)

/**
 * A registered payment's new amount, date (null for as soon as possible), periodicity and texts, and the from
 * account and recipient chosen anew on the screen (null: unchanged).
 */
data class EditTransactionRequest(
    val amount: String,
    val date: String?,
    val periodicity: String?,
    val reference: String?,
    val note: String?,
    val fromAccountId: String? = null,
    val toAccountNumber: String? = null,
    val toName: String? = null,
)

/** The bank's calls on a registered payment or transfer, each made on the link the bank gave for it. */
interface TransactionDetailsService {
    @GET
    suspend fun getTransactionDetails(@Url link: String): RepoResult<TransactionDetailsResponse>

    @PUT
    suspend fun editTransaction(@Url link: String, @Body request: EditTransactionRequest): RepoResult<TransactionDetailsResponse>

    @DELETE
    suspend fun deleteTransaction(@Url link: String): RepoResult<Unit>
}
