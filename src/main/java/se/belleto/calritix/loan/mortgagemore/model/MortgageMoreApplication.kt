package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The application as it is filled in, step by step: the home to borrow more on ([selectedCollateral], as the
 * application names it [applicationCollateral]), the customer's other homes ([collaterals]), the [loanAmount]
 * (kronor, without separators) and, for a real estate, whether it is a house rather than a holiday home; the
 * [mainApplicant] and [coApplicant], the children living at home ([nbrChildren]) and the child support received a
 * month ([childSupport], kronor); the homes the customer adds ([manuallyAddedApplicationCollaterals]) and the home the
 * applicants live in where it is none of these ([primaryResidence]); the applicants' cars ([carDetails]) and the
 * loans they add at other lenders ([manuallyAddedLoans]).
 */
@Parcelize
data class MortgageMoreApplication(
    val selectedCollateral: Collateral? = null,
    val applicationCollateral: ApplicationCollateral? = null,
    val collaterals: List<ApplicationCollateral>? = null,
    val loanAmount: String? = null,
    val isRealEstateTypeHouse: Boolean? = null,
    val realEstateDetails: String? = null,
    val mainApplicant: Applicant? = null,
    val coApplicant: Applicant? = null,
    val nbrChildren: Int? = null,
    val childSupport: String? = null,
    val manuallyAddedApplicationCollaterals: List<ApplicationCollateral>? = null,
    val primaryResidence: ApplicationCollateral? = null,
    val carDetails: List<CarDetail>? = null,
    val manuallyAddedLoans: List<Loan>? = null,
) : Parcelable {
    /** The customer's other homes, as the other accommodations step names them. */
    val knownApplicationCollaterals get() = collaterals

    val applicationCollateralToBorrowMoreOn get() = applicationCollateral
}
