package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.loan.mortgage.model.AccommodationType

/**
 * What the pending screen shows: the unsecured loan's application as the bank has it ([offer]); for a mortgage the
 * further information, the tips and the co-applicant's footer when they apply.
 */
internal data class LoanPendingState(
    val screenType: LoanPendingScreenType,
    val offer: UCLOffer = UCLOffer(),
    val showPendingInfoSection: Boolean = false,
    val showCoApplicantFooter: Boolean = false,
) {
    /** The tips while a mortgage is pending (PMFPendingTipsFragment, not a destination of this flow's graph) are not offered. */
    fun showPendingTipsCta(): Boolean = false
}

/** What the pending screen does once. */
internal sealed class LoanPendingEffect {
    object CloseScreen : LoanPendingEffect()

    data class NavigateToPendingStateTips(
        val showREBullet: Boolean,
        val showTempLoanBullet: Boolean,
        val showInsuranceBullet: Boolean,
        val showCoAppBullet: Boolean,
        val showPotentialCoAppBullet: Boolean,
        val accommodationType: AccommodationType,
    ) : LoanPendingEffect()

    /** The application as sent, as the bank keeps it ([UCLOffer.applicationDetail]). */
    data class NavigateToApplicationDetails(val offer: UCLOffer) : LoanPendingEffect()

    /** The bank deleted the application. */
    object ShowApplicationDeletedScreen : LoanPendingEffect()
}
