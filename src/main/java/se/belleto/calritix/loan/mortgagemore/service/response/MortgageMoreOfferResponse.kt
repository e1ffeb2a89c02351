package se.belleto.calritix.loan.mortgagemore.service.response

import com.google.gson.annotations.SerializedName
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.loan.mortgagemore.model.Applicant
import se.belleto.calritix.loan.mortgagemore.model.ApplicantStatusType
import se.belleto.calritix.loan.mortgagemore.model.OfferStatusType

/**
 * The bank's answer on a Mortgage More case ([caseId], its case number [dnr]) for the applicant logged in: where the
 * decision stands ([offerStatus]) and where the applicant does ([applicantStatus]); an application made by an adviser
 * ([isExternallyCreated]); the links to follow before the case is shown (the reminder to remove, [deleteLink]; the
 * case to update, [nextLink]); when a decision comes ([decisionWithin]), whether it was made automatically and when a
 * refusal was; an offer's [offerDetails]; the other applicant ([applicant]); the home ([propertyName]), the date the
 * application was made, whether the applicants let the bank's broker contact them, and the [application] itself.
 */
data class MortgageMoreOfferResponse(
    val caseId: String? = null,
    val dnr: String? = null,
    val offerStatus: OfferStatusType? = null,
    val applicantStatus: ApplicantStatusType? = null,
    @SerializedName("externallyCreated") val isExternallyCreated: Boolean? = null,
    val deleteLink: Link? = null,
    val nextLink: Link? = null,
    val decisionWithin: String? = null,
    val automaticDecision: Boolean? = null,
    val rejectionDate: String? = null,
    val applicationDate: String? = null,
    val offerDetails: OfferDetails? = null,
    val applicant: Applicant? = null,
    val propertyName: String? = null,
    val consentToContactBroker: Boolean? = null,
    val application: MortgageMorePostApplicationResponse? = null,
) {
    /** The offer: until when it stands ([expiryDate]) and the bank's page where it is accepted ([link]). */
    data class OfferDetails(val expiryDate: String? = null, val link: String? = null)

    /** The first name of the applicant who applied first. */
    fun primaryBorrowerName() = application?.mainApplicant?.firstName
}
