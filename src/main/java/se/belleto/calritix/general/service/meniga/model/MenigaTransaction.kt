package se.belleto.calritix.general.service.meniga.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.paymenttransfer.model.BaseTransaction

/**
 * A transaction as the expense control categorises it, in the category [categoryId]: the categories the bank
 * suggests for it ([recommendedCategories]) and whether it counts in the month's forecast ([isProjectable]).
 * It belongs to the account [accountId]; [tags] are the customer's own labels, [data] the payment's details as
 * the bank gives them by name ("SwishFromName", "SwishFromNumber", "SwishToName", "SwishToNumber", "BgNumber",
 * "PgNumber", "AccountingDate"), and [typeCode] the bank's kind of transaction (289 a reserved amount).
 */
@Parcelize
data class MenigaTransaction(
    val categoryId: Int? = null,
    override val id: String = "",
    val recommendedCategories: List<MenigaCategory>? = null,
    val isProjectable: Boolean = false,
    override val date: String? = null,
    override val description: String? = null,
    override val amount: Double = 0.0,
    override val currency: String? = null,
    override val isPending: Boolean = false,
    override val rixInstReference: String? = null,
    val accountId: String? = null,
    val tags: List<String>? = null,
    val typeCode: Int? = null,
    val data: Map<String, String>? = null,
    val creditCardInfo: CreditCardInfo? = null,
    /** Whether the customer has yet to confirm the category the bank chose. */
    val isUncertainlyCategorized: Boolean = false,
    val isTaggingDisabled: Boolean? = null,
    /** The text the list shows for a transaction outside the categories (a transfer, a reserved amount). */
    val notCategorized: String? = null,
    val formattedAmount: String? = null,
    /** Whether the customer may put the transaction in another category. */
    val isCategorizable: Boolean = true,
) : BaseTransaction() {

    /** The card a card purchase was made with, as the bank masks it; [supplementaryCard] names an extra card. */
    @Parcelize
    data class CreditCardInfo(
        val maskedCardNumber: String? = null,
        val supplementaryCard: String? = null,
        val kontoType: String? = null,
    ) : Parcelable

    /** The detail [key] of [data], empty when the bank gave none. */
    fun dataValue(key: String): String = data?.get(key).orEmpty()

    val isSwish: Boolean get() = dataValue("SwishFromNumber").isNotEmpty() || dataValue("SwishToNumber").isNotEmpty()

    val isIncomingSwish: Boolean get() = isSwish && amount > 0

    fun isReserved(): Boolean = typeCode == 289 || isPending

    fun hasUnconfirmedCategory(): Boolean = isUncertainlyCategorized

    fun withTags(tags: List<String>?): MenigaTransaction = copy(tags = tags)
}

/** A transaction of the start page or Home as the expense control keeps it, for the screens that show one. */
fun Transaction.toMenigaTransaction(): MenigaTransaction = MenigaTransaction(
    categoryId = categorizationDetails?.category?.categoryId,
    id = id.orEmpty(),
    date = date,
    description = title,
    amount = amount?.value ?: 0.0,
    currency = amount?.currency,
    isPending = isPending,
    accountId = accountId,
)
