/*
 * Models the bank's answer on a mortgage application as nested data classes and enums. Every field
 * is nullable or has a default, so each class can be built with no arguments. Java serialization
 * walks the whole tree, so each referenced type must itself be serializable, including imported
 * ones such as AccommodationType and BorrowerType. Lists must also hold serializable
 * implementations at runtime.
 */
package se.belleto.calritix.lending.mortgagenew.data.model.response

import androidx.annotation.StringRes
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgage.model.BorrowerType
import se.belleto.calritix.loan.mortgage.model.LegacyEmploymentType
import se.belleto.calritix.loan.mortgage.model.MaritalStatus
import se.sparbankerna.calritix.R

/**
 * The bank's answer on a mortgage application (the summary of `LoanApplicationDetailsAdapter.buildMnSections`):
 * the application as given, how many apply and whether the signed-in customer is its co-applicant; while it is
 * pending, how long the bank takes to answer and its case at the bank. Serializable: the decisions' directions to
 * the application as sent carry it (`mnStatus`).
 */
data class MNApplicationStatusResponse(
    val application: Application? = null,
    val applicantAmount: Int = 1,
    val isUserCoApplicant: Boolean = false,
    val responseTimeText: String? = null,
    val globalCaseId: Long? = null,
) : java.io.Serializable {
    /**
     * Enums serialize by constant name, so renaming or removing a constant breaks reading back a
     * value written with it.
     */
    enum class MortgageType { MORTGAGE_NEW, MORTGAGE_MOVE, MORTGAGE_OTHER_CREDIT, MORTGAGE_RENOVATION }

    enum class LoanLenderType { CURRENT_BANK, OTHER_BANK }

    /** The kind of a collateral the bank holds, with its label. */
    enum class CollateralType(@StringRes val displayName: Int) {
        /**
         * Holds a string resource id, resolved to text only where the label is shown;
         * serialization writes the constant's name, not the id.
         */
        REAL_ESTATE(R.string.mortgage_accommodation_type_house),
        CONDOMINIUM(R.string.mortgage_accommodation_type_tenant_ownership),
    }

    /** A loan at the bank on a collateral. */
    data class InternalLoan(val clearingAndLoanNumber: String? = null, val amount: Long? = null) : java.io.Serializable

    /** A loan held elsewhere, or at the bank outside the collateral. */
    data class ExternalLoan(
        val loanLenderType: LoanLenderType? = null,
        val borrowerType: BorrowerType? = null,
        val loanAmount: Long? = null,
    ) : java.io.Serializable

    /**
     * No serialVersionUID is declared, so the default one is computed from the class shape and
     * changes when a field is added or removed.
     */
    data class Application(
        val mortgageType: MortgageType? = null,
        val loanDetails: LoanDetails? = null,
        val collateral: Collateral? = null,
        val documents: List<String>? = null,
        val mainApplicant: Applicant? = null,
        val coApplicant: Applicant? = null,
        val childrenDetails: ChildrenDetails? = null,
        val carLeasingDetails: List<CarLeasingDetail>? = null,
        val otherCredits: List<OtherCredit>? = null,
        val otherAccommodations: List<OtherAccommodation>? = null,
        val internalCollaterals: List<InternalCollateral>? = null,
    ) : java.io.Serializable {
        /**
         * Both amounts are optional, and nothing here ties the down payment to the loan amount.
         */
        data class LoanDetails(val loanAmount: Long? = null, val downPayment: Long? = null) : java.io.Serializable

        /**
         * Reached only through Collateral.apartmentDetails.
         */
        data class ApartmentDetails(
            val apartmentNumber: String? = null,
            val numberOfRooms: Int? = null,
            val associationOrganisationNumber: String? = null,
        ) : java.io.Serializable

        /**
         * moveInDate stays a raw String; nothing here parses it or checks its format.
         */
        data class Collateral(
            val accommodationType: AccommodationType? = null,
            val estimatedAccommodationPrice: Long? = null,
            val fullAddress: String? = null,
            val municipality: String? = null,
            val runningCost: Long? = null,
            val monthlyFee: Long? = null,
            val isHeatIncluded: Boolean? = null,
            val hasElevator: Boolean? = null,
            val livingAreaInSqm: Int? = null,
            val apartmentDetails: ApartmentDetails? = null,
            val apartmentFloorNumber: Int? = null,
            val totalNumberOfFloors: Int? = null,
            val moveInDate: String? = null,
            val primaryResidence: Boolean? = null,
        ) : java.io.Serializable

        /**
         * One shape serves both mainApplicant and coApplicant.
         */
        data class Applicant(
            val firstName: String? = null,
            val fullName: String? = null,
            val customerNumber: String? = null,
            val phoneNumber: String? = null,
            val email: String? = null,
            val employmentType: LegacyEmploymentType? = null,
            val employer: String? = null,
            val monthlyIncome: Long? = null,
            val maritalStatusType: MaritalStatus? = null,
        ) : java.io.Serializable

        /**
         * Child support is kept apart from the count, so a zero or null count can still carry an
         * amount.
         */
        data class ChildrenDetails(val numberOfChildren: Int? = null, val childSupportAmount: Long? = null) : java.io.Serializable

        data class CarLeasingDetail(val carLeasingType: CarLeasingType? = null, val leasingFee: Long? = null) : java.io.Serializable {
            /**
             * NO_CAR makes not having a car an explicit value, distinct from a null type.
             */
            enum class CarLeasingType { OWN_CAR, LEASED_TO_WORKPLACE, LEASED_PRIVATELY, NO_CAR }
        }

        /**
         * creditType reuses the shared ExistingLoanType rather than an enum of its own.
         */
        data class OtherCredit(
            val creditType: ExistingLoanType? = null,
            val borrowerType: BorrowerType? = null,
            val loanAmount: Long? = null,
            val monthlyExpenses: Long? = null,
        ) : java.io.Serializable

        /**
         * Its loans are ExternalLoan entries, each with its own lender type and borrower.
         */
        data class OtherAccommodation(
            val accommodationType: AccommodationType? = null,
            val toBeKept: Boolean? = null,
            val runningCosts: Long? = null,
            val monthlyFee: Long? = null,
            val estimatedMarketValue: Long? = null,
            val isPrimaryResidence: Boolean? = null,
            val existingLoans: List<ExternalLoan>? = null,
        ) : java.io.Serializable

        /**
         * Splits a collateral's loans into internalLoans, identified by clearing and loan number,
         * and externalLoans, shaped like those of OtherAccommodation.
         */
        data class InternalCollateral(
            val collateralName: String? = null,
            val collateralType: CollateralType? = null,
            val toBeKept: Boolean? = null,
            val runningCosts: Long? = null,
            val monthlyFee: Long? = null,
            val estimatedMarketValue: Long? = null,
            val isPrimaryResidence: Boolean? = null,
            val internalLoans: List<InternalLoan>? = null,
            val externalLoans: List<ExternalLoan>? = null,
        ) : java.io.Serializable
    }
}
