package se.belleto.calritix.core.datamodels.transactions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A booked or pending transaction of an account: what it was, when, and how much. */
@Parcelize
data class Transaction(
    val id: String? = null,
    val accountId: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val date: String? = null,
    val amount: Amount? = null,
    val isPending: Boolean = false,
    val categorizationDetails: CategorizationDetails? = null,
    val status: Status? = null,
    val description: String? = null,
    val accountingDate: String? = null,
    /** When it was made, ISO without milliseconds ("2025-05-31T12:00:00"). */
    val timestamp: String? = null,
    val details: TransactionDetails? = null,
) : Parcelable

enum class Status { BOOKED, PENDING }

/** Where the money went or came from: the account ([agreementId] the account at the bank), a giro number, a Swish payment. */
@Parcelize
data class TransactionDetails(
    val accountId: String? = null,
    val agreementId: String? = null,
    val bankgiroNumber: String? = null,
    val plusgiroNumber: String? = null,
    val swishInfo: SwishInfo? = null,
) : Parcelable

@Parcelize
data class SwishInfo(
    val sender: String? = null,
    val name: String? = null,
    val phoneNumber: String? = null,
    val message: String? = null,
    val reference: String? = null,
) : Parcelable

@Parcelize
data class Amount(val value: Double? = null, val currency: String? = null) : Parcelable

/** [tags]: the customer's tags of the transaction; [isUncertain]: the bank is not sure of the category. */
@Parcelize
data class CategorizationDetails(
    val category: Category? = null,
    val tags: List<String>? = null,
    val isUncertain: Boolean = false,
    /** The bank put it in its category and asks the customer to confirm it. */
    val needsConfirmation: Boolean? = null,
) : Parcelable

@Parcelize
data class Category(val categoryId: Int? = null, val name: String? = null, val mainCategoryId: Int? = null) : Parcelable
