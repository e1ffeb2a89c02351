package se.belleto.calritix.lending.overview.presentation.fragment.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.lending.overview.domain.model.LoanOverviewState
import se.belleto.calritix.lending.overview.presentation.fragment.LoanOverviewFragment
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgage.model.Collateral
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import textconfig.TextConfigFactory

/** A part of the loans overview of [fragment], built again from each state. */
abstract class LoanOverviewSection(val fragment: LoanOverviewFragment) : Section() {
    abstract fun update(state: LoanOverviewState)
}

/** The shortcuts: the loan documents, a new loan and, where offered, a lower amortisation. */
class ShortcutsSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) = update(listOf(LoanOverviewSectionFunction(state, this, 0)(null) as Group))
}

/** A row for each home the loans are secured on; one with loans to renew asks for it. */
class AccommodationsLoansSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) =
        update(state.collaterals.map { LoanOverviewSectionFunction(state, this, 1)(it) as Group })
}

/** A row for each car loan, with its debt; a row opens the car loan. */
class CarLoansSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) = update(
        state.carLoans.map { loan ->
            OakListItem(
                firstLineConfig = MaxTextConfig(OakText(loan.name)),
                rightValueConfig = MaxValueConfig(OakText(loan.debt?.amount)),
                onItemClick = { fragment.onCarLoanClick(loan) }
            )
        }
    )
}

/** Where the customer has loans on a home, a row to the payments the bank has notified on them. */
class NotifiedPaymentsSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) = update(
        listOfNotNull(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_upcoming_transactions),
                onItemClick = fragment::onNotifiedPaymentsClick
            ).takeIf { state.collaterals.isNotEmpty() }
        )
    )
}

/** A row for each mortgage commitment in force; a row opens its commitment. */
class ActiveMortgageCommitmentSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) = update(
        state.activeMortgageCommitments.map { loan ->
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_active_mortgage_commitment_item),
                onItemClick = MortgageCommitmentClickListener(this, loan, 0)
            )
        }
    )
}

/** Opens the mortgage commitment [loan] of the row tapped. */
class MortgageCommitmentClickListener(
    private val section: ActiveMortgageCommitmentSection,
    private val loan: Loan,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() = section.fragment.onMortgageCommitmentClick(loan)
}

/** The loan cases still open, with their status. */
class OngoingCasesSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) =
        update(state.ongoingCases.map { LoanOverviewSectionFunction(state, this, 3)(it) as Group })
}

/** The corporate loan application card, in the corporate app only. */
class NewCorporateLoanSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) =
        update(listOfNotNull((LoanOverviewSectionFunction(state, this, 2)(null) as Group).takeIf { state.isCorporateApp }))
}

/** The "what do you think of this page" widget; a rating opens the feedback form. */
class FeedbackSection(fragment: LoanOverviewFragment) : LoanOverviewSection(fragment) {
    override fun update(state: LoanOverviewState) = update(listOf(FeedbackSectionFunction(this, state, 0)(null) as Group))
}

/** Opens the collateral tapped; [kind] 0 is a row that asks for a renewal, 1 a plain row. */
class CollateralClickHandler(
    private val section: AccommodationsLoansSection,
    private val collateral: Collateral,
    private val brokerAgencyLinkWithSegment: String?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() = section.fragment.onCollateralClick(collateral)
}
