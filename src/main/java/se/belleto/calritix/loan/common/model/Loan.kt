package se.belleto.calritix.loan.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A loan or a loan case of the customer at the bank: [productName], its [status] while the case is open, and its
 * [amount]. A "låna ut" case ([isTypeLanaUt]) and a corporate loan show no amount in the overview. A loan on a
 * collateral has its [id], [name], [interestRate] and [debt]; one that may be renewed now ([isRenewable]) carries the
 * bank's [message] about it. [account] is the loan's own account, [accountForPayment] the one its payments are drawn
 * from. [role] is the customer's in a case: "CO_APPLICANT" where another applied with them. A mortgage case whose
 * paperwork is under way has its [applicationId] and the [documentsStep] the bank has come to (the home loan's number
 * is its [account]'s).
 */
@Parcelize
data class Loan(
    val productName: String? = null,
    val status: LoanStatus? = null,
    val amount: LoanAmount? = null,
    val isTypeLanaUt: Boolean = false,
    val isCorporateLoan: Boolean = false,
    val id: String? = null,
    val name: String? = null,
    val interestRate: String? = null,
    val debt: LoanDebt? = null,
    val isRenewable: Boolean = false,
    val message: String? = null,
    val isTypeConsumerLoan: Boolean = false,
    val account: LoanAccount? = null,
    val accountForPayment: LoanAccount? = null,
    val role: String? = null,
    val applicationId: String? = null,
    val documentsStep: String? = null,
) : Parcelable {
    fun isRoleCoApplicant() = role == "CO_APPLICANT"
}

/** A loan case's status, as the bank words it, and its [id] (see `core/navigation/loans/model/CaseStatus`). */
@Parcelize
data class LoanStatus(val displayName: String? = null, val id: String? = null) : Parcelable

/** An amount of a loan: its value, and the value as the bank formats it ("1 200 000,00 kr"). */
@Parcelize
data class LoanAmount(val amountValue: Double? = null, val formattedString: String? = null) : Parcelable

/** A debt or an amount as the bank formats it ("2 150 000,00 kr"), with its value where the bank gives it. */
@Parcelize
data class LoanDebt(val amount: String? = null, val amountValue: Double = 0.0) : Parcelable

/** An account of a loan: its clearing and account number, both as one formatted number, and its name. */
@Parcelize
data class LoanAccount(
    val clearingNumber: String? = null,
    val accountNumber: String? = null,
    val fullyFormattedNumber: String? = null,
    val name: String? = null,
) : Parcelable
