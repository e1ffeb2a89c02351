package se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.common.model.GetPaymentTransferResponse
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.PaymentFromAccount
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.PaymentLinks

/**
 * A registered (not yet made) payment or transfer as the bank tells it: [type] is "BILL" for a payment,
 * [dueDate] yyyy-MM-dd, [periodicity] set for a recurring transfer; [fromAccountName] names the account it is paid from.
 * The lists of registered payments also give the account ([fromAccount]), the saved recipient it goes to
 * ([recipientId], null when removed) and the [links] that change it and take it away; [modifiable] false where the
 * customer may not change it.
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
    val recipientId: String? = null,
    val recipientType: String? = null,
    val referenceType: String? = null,
    val fromAccount: PaymentFromAccount? = null,
    val links: PaymentLinks? = null,
    val modifiable: Boolean? = null,
)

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
    suspend fun getTransactionDetails(@Url link: String): RepoResult<GetPaymentTransferResponse>

    @PUT
    suspend fun editTransaction(@Url link: String, @Body request: EditTransactionRequest): RepoResult<GetPaymentTransferResponse>

    @DELETE
    suspend fun deleteTransaction(@Url link: String): RepoResult<Unit>
}
