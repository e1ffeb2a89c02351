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
) : Parcelable

@Parcelize
data class Amount(val value: Double? = null, val currency: String? = null) : Parcelable

/** [tags]: the customer's tags of the transaction; [isUncertain]: the bank is not sure of the category. */
@Parcelize
data class CategorizationDetails(
    val category: Category? = null,
    val tags: List<String>? = null,
    val isUncertain: Boolean = false,
) : Parcelable

@Parcelize
data class Category(val categoryId: Int? = null, val name: String? = null) : Parcelable
