/*
 * Builds the data for the application summary, flattened for display. fromOfferResponse takes the
 * case's application, or an empty response when the case holds none, and passes it to
 * fromApplicationResponse. That method copies the applicants, children, homes, cars, loans and
 * credits, and adds the savings bank list. The getters read through mainApplicant or coApplicant,
 * so each returns null when that applicant is absent. Incomes pass through kronor before they are
 * shown.
 */
package se.belleto.calritix.loan.mortgagemore.model

import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.loan.mortgage.model.MaritalStatus
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreSavingsBanksResponse

/** The application to check before it is sent, as the summary shows it (`buildOfferDetailItems`). */
data class OfferItem(
    val mainApplicant: Applicant? = null,
    val coApplicant: Applicant? = null,
    val childrenCount: Int = 0,
    val childSupportAmount: String? = null,
    val selectedAccommodation: Accommodation? = null,
    val nonSelectedAccommodations: List<Accommodation> = emptyList(),
    val carDetails: List<CarDetail>? = null,
    val otherLoans: ArrayList<Loan>? = null,
    val internalOtherCredits: ArrayList<Credit>? = null,
    val savingsBanks: List<IdName>? = null,
) {
    /**
     * True whenever an applicant object exists, even if every field in it is null.
     */
    val hasPersonalInformation get() = mainApplicant != null
    val hasCoApplicantInformation get() = coApplicant != null
    /**
     * A count the bank left out counts as no children, because the factory maps a null nbrChildren
     * to 0.
     */
    val applicationResponseHasChildren get() = childrenCount > 0

    val mainApplicantFirstName get() = mainApplicant?.firstName
    val mainApplicantFullName get() = mainApplicant?.fullName()
    val mainApplicantPersonalNumber get() = mainApplicant?.customerNumber
    val mainApplicantPhoneNumber get() = mainApplicant?.phoneNumber
    val mainApplicantEmploymentStringRes get() = mainApplicant?.employment?.label
    /**
     * Only an income that parses as a whole number is reformatted; any other text is shown as the
     * bank sent it.
     */
    val mainApplicantMonthlyIncome get() = mainApplicant?.monthlyIncome?.let(::kronor)
    val mainApplicantMaritalStatus: MaritalStatus? get() = mainApplicant?.maritalStatus
    val mainApplicantMaritalStatusStringRes get() = mainApplicant?.maritalStatus?.label

    val coApplicantFirstName get() = coApplicant?.firstName
    val coApplicantFullName get() = coApplicant?.fullName()
    val coApplicantPersonalNumber get() = coApplicant?.customerNumber
    val coApplicantPhoneNumber get() = coApplicant?.phoneNumber
    val coApplicantEmploymentStringRes get() = coApplicant?.employment?.label
    val coApplicantMonthlyIncome get() = coApplicant?.monthlyIncome?.let(::kronor)
    val coApplicantMaritalStatusStringRes get() = coApplicant?.maritalStatus?.label

    /**
     * The factories copy otherLoans and internalOtherCredits into new ArrayLists, and a null list
     * stays null. Other accommodations that are missing become an empty list instead.
     */
    companion object {
        /**
         * Null names are skipped, so a first name alone yields just that name, and two null names
         * yield an empty string.
         */
        private fun Applicant.fullName() = listOfNotNull(firstName, lastName).joinToString(" ")

        /**
         * toLongOrNull returns null for text with spaces or decimals, so such amounts fall back to
         * the raw string instead of throwing.
         */
        private fun kronor(amount: String) = amount.toLongOrNull()?.let { Convert.formatAmount(it) } ?: amount

        /** The application of a case sent, as the bank's answer on the case holds it. */
        fun fromOfferResponse(offer: MortgageMoreOfferResponse, savingsBankResponse: MortgageMoreSavingsBanksResponse) =
            fromApplicationResponse(offer.application ?: MortgageMorePostApplicationResponse(), savingsBankResponse)

        /** The application as the bank put it together, with the savings banks that its loans name. */
        fun fromApplicationResponse(application: MortgageMorePostApplicationResponse, savingsBankResponse: MortgageMoreSavingsBanksResponse) =
            OfferItem(
                mainApplicant = application.mainApplicant,
                coApplicant = application.coApplicant,
                childrenCount = application.nbrChildren ?: 0,
                childSupportAmount = application.childSupport,
                selectedAccommodation = application.selectedAccommodation,
                nonSelectedAccommodations = application.otherAccommodations.orEmpty(),
                carDetails = application.carDetails,
                otherLoans = application.otherLoans?.let { ArrayList(it) },
                internalOtherCredits = application.internalOtherCredits?.let { ArrayList(it) },
                savingsBanks = savingsBankResponse.savingsBanks,
            )
    }
}
