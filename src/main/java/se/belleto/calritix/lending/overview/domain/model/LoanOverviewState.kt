package se.belleto.calritix.lending.overview.domain.model

import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgage.model.Collateral

/**
 * The loans overview: the homes the customer's loans are secured on, the car loans, the mortgage commitments in force, the loan cases still open, whether the
 * shortcut to apply for a lower amortisation shows, and the corporate loan application card (a corporate app's,
 * worded for whether the user may apply). [feedbackTag] goes with a rating of the page; the shortcuts open the
 * bank's pages of loan documents and of a lower amortisation.
 */
data class LoanOverviewState(
    val collaterals: List<Collateral> = emptyList(),
    val carLoans: List<Loan> = emptyList(),
    val ongoingCases: List<Loan> = emptyList(),
    val activeMortgageCommitments: List<Loan> = emptyList(),
    val showLowerAmortisationShortcut: Boolean = false,
    val brokerAgencyLinkWithSegment: String? = null,
    val isCorporateApp: Boolean = false,
    val isAuthorisedForCorporate: Boolean = false,
    val feedbackTag: String = "",
    val documentsLink: String? = null,
    val lowerAmortisationLink: String? = null,
)
