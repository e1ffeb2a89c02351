package se.belleto.calritix.feature.edocument.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** A document's details at the bank: who has signed it, and what the customer can do with it ([actions]). */
@Parcelize
data class GetEDocumentDetailsResponse(
    val signingInfo: EDocumentSigningInfo? = null,
    val actions: List<EDocumentAction>? = null,
) : Parcelable

/** What can be done with a document (VIEW, DOWNLOAD, VIEW_LOAN, CONFIRM, ...): the [action] and its [nextLink]. */
@Parcelize
data class EDocumentAction(val action: String? = null, val nextLink: Link? = null) : Parcelable

/**
 * A signed document's signing: the customer's signature ([signerName], [signingDate]), its summary
 * ([signedTitle], [signedSubtitle]), every signatory and whether the bank has signed too.
 */
@Parcelize
data class EDocumentSigningInfo(
    val signerName: String? = null,
    val signingDate: String? = null,
    val signedTitle: String? = null,
    val signedSubtitle: String? = null,
    val signatories: List<EDocumentSignatory>? = null,
    val hasBankSignature: Boolean? = null,
) : Parcelable

/** One who signs a document: the name ([title]), the role ([subtitle]) and when it was signed ([value]). */
@Parcelize
data class EDocumentSignatory(val title: String? = null, val subtitle: String? = null, val value: String? = null) : Parcelable

/** An amount as the bank writes it ("1 234,00 kr"). */
@Parcelize
data class EDocumentAmount(val amount: String? = null) : Parcelable

/** An account of a loan document. */
@Parcelize
data class EDocumentLoanAccount(
    val clearingNumber: String? = null,
    val accountNumber: String? = null,
    val accountName: String? = null,
) : Parcelable

/** A fee or payment of a loan document's notice. */
@Parcelize
data class EDocumentExpense(val description: String? = null, val amount: EDocumentAmount? = null) : Parcelable

/** The interest of one period of a loan document's notice. */
@Parcelize
data class EDocumentInterestSpecification(
    val periodDateFrom: String? = null,
    val periodDateTo: String? = null,
    val interestRate: String? = null,
    val amount: EDocumentAmount? = null,
    val interest: EDocumentAmount? = null,
) : Parcelable

/** A loan document's notice: the loan, its payment dates, what is paid and the interest of each period. */
@Parcelize
data class GetEDocumentViewLoanResponse(
    val creditor: String? = null,
    val type: String? = null,
    val account: EDocumentLoanAccount? = null,
    val accountForPayment: EDocumentLoanAccount? = null,
    val debt: EDocumentAmount? = null,
    val collaterals: List<String>? = null,
    val dueDate: String? = null,
    val notifiedDate: String? = null,
    val futurePayment: Boolean? = null,
    val expenses: List<EDocumentExpense>? = null,
    val invoiced: EDocumentAmount? = null,
    val paid: EDocumentAmount? = null,
    val interestSpecifications: List<EDocumentInterestSpecification>? = null,
    val message: String? = null,
) : Parcelable
