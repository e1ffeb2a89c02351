package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.model.AmountCurrency

/** A kind of fund transaction the transactions of a holding account may be filtered on. */
@Parcelize
class FundTransactionType(private val id: String? = null, private val label: String? = null) : Parcelable {
    fun getId(): String? = id
    fun getLabel(): String? = label
}

/** A fund, by its id and name: one the transactions of a holding account may be filtered on, or one an insurance may hold. */
@Parcelize
class FundDescriptor(private val id: String? = null, private val name: String? = null) : Parcelable {
    fun getId(): String? = id
    fun getName(): String? = name
}

/** What the bank offers to filter a holding account's fund transactions on: its funds and kinds of transaction. */
@Parcelize
class FundTransactionsFilterParameters : Parcelable

/** One fund transaction of a holding account: its date, fund, kind, number of shares and amount. */
@Parcelize
class FundTransaction(
    val date: String? = null,
    val fundName: String? = null,
    val transactionType: String? = null,
    val quantity: String? = null,
    val amount: AmountCurrency? = null,
) : Parcelable
