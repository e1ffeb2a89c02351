package se.belleto.calritix.loan.mortgagemore.service.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** The introduction's answers: the customer, whether an employee, the documents' links and the contact. */
data class MortgageMoreIntroductionResponse(
    val customerInformation: MortgageMoreCustomerInformation? = null,
    val isEmployee: Boolean = false,
    val collateralDocumentLink: Link? = null,
    val collateralDocumentTicket: String? = null,
    val creditIntermediationDocumentLink: Link? = null,
    val creditIntermediationDocumentTicket: String? = null,
    val personalProcessingLink: String? = null,
    val contactUsTitle: String? = null,
)

/** The applicant as the bank knows them. */
@Parcelize
data class MortgageMoreCustomerInformation(
    val firstName: String? = null,
    val lastName: String? = null,
    val personalNumber: String? = null,
) : Parcelable
