package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/**
 * A recurring transfer into a holding account (its regular saving): from and to which account, into
 * which fund, the amount, the day and how often, and the links to remove or change it where the bank
 * allows that.
 */
@Parcelize
class PermanentTransfer(
    private val fundName: String? = null,
    private val date: String? = null,
    private val periodicity: Periodicity? = null,
    private val amount: String? = null,
    private val fromAccount: Account? = null,
    private val toAccount: Account? = null,
    private val transferDate: String? = null,
    private val deleteLink: Link? = null,
    private val editLink: Link? = null,
) : Parcelable {
    fun getFundName(): String? = fundName
    fun getDate(): String? = date
    fun getPeriodicity(): Periodicity? = periodicity
    fun getAmount(): String? = amount
    fun getFromAccount(): Account? = fromAccount
    fun getToAccount(): Account? = toAccount
    fun getTransferDate(): String? = transferDate
    fun getDeleteLink(): Link? = deleteLink
    fun getEditLink(): Link? = editLink

    /** An account of the transfer, by its number. */
    @Parcelize
    class Account(private val fullyFormattedNumber: String? = null) : Parcelable {
        fun getFullyFormattedNumber(): String? = fullyFormattedNumber
    }

    /** How often the transfer is made, as the bank names it. */
    @Parcelize
    class Periodicity(private val name: String? = null) : Parcelable {
        fun getName(): String? = name
    }
}
