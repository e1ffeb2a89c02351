package se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses

import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/** How often a recurring deposit repeats. */
enum class Periodicity { NONE, WEEKLY, EVERY_OTHER_WEEK, MONTHLY, EVERY_OTHER_MONTH, QUARTERLY, SEMI_ANNUALLY, ANNUALLY }

/**
 * What the bank offers for a deposit to the account: the accounts money may come from, the account it goes to
 * and, where the account takes recurring deposits, their periodicities.
 */
data class IskDepositBaseInfoResponse(
    val fromAccounts: List<BaseInfoAccount>? = null,
    val toAccount: DepositToAccount? = null,
    val periodicity: List<Periodicity>? = null,
)

/** The account deposited to, with the bank's note on it. */
data class DepositToAccount(
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    private val informationText: String? = null,
) {
    fun getInformationText(): String? = informationText
}

/** The bank's answer to a deposit: the amount moved, and a signing link where the deposit still needs signing. */
data class TransferResponse(
    val transferredAmount: AmountCurrency? = null,
    val links: Links? = null,
)

/** A deposit as the form sends it. */
data class DepositRequest(
    val fromAccountId: String?,
    val amount: String?,
    val transferDate: String?,
    val note: String?,
    val periodicity: Periodicity?,
)
