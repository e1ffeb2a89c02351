/*
 * Describes the moves out of the loans overview to the screens its rows open. Each destination is
 * a data class that pairs a navigation action id with the arguments the destination reads, and the
 * companion functions are the only way callers build them, typed as plain `NavDirections`. The
 * overview fragment picks one of these functions per tapped row, passing the collateral, the car
 * loan, the commitment's account id, or an open case's application id and account number.
 */
package se.belleto.calritix.lending.overview.presentation.fragment

import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.carloan.presentation.CarLoanFragmentArgs
import se.belleto.calritix.lending.collateral.presentation.CollateralDetailsFragmentArgs
import se.belleto.calritix.lending.mortgage.documents.prepared.PMFPreparedDocumentsFragmentArgs
import se.belleto.calritix.lending.mortgagecommitment.presentation.MortgageCommitmentFragmentArgs
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgage.model.Collateral

/**
 * The private constructor leaves the companion factories as the only way in.
 */
class LoanOverviewFragmentDirections private constructor() {
    /** A home of "Mina lån", to its loans. */
    data class ToCollateralDetailsFragment(val collateral: Collateral, val accountId: String? = null) : NavDirections {
        /**
         * Stored once per instance, so it stays the same for every read of these directions.
         */
        override val actionId: Int = R.id.toCollateralDetailsFragment
        /**
         * A getter, not a stored value, so each read builds a fresh bundle from the collateral and
         * the optional account id, which is null when the caller leaves it out.
         */
        override val arguments get() = CollateralDetailsFragmentArgs(collateral, accountId).toBundle()
    }

    /** A car loan of "Mina lån", to its page. */
    data class ToCarLoanFragment(val loan: Loan) : NavDirections {
        override val actionId: Int = R.id.toCarLoanFragment
        /**
         * Only the loan itself is handed on; the car loan page gets everything it shows from it.
         */
        override val arguments get() = CarLoanFragmentArgs(loan).toBundle()
    }

    /** A mortgage commitment of "Mina lån", to its details. */
    data class ToMortgageCommitmentFragment(val accountId: String) : NavDirections {
        override val actionId: Int = R.id.toMortgageCommitmentFragment
        /**
         * The account id is required here, which is why the overview skips commitments whose id is
         * null.
         */
        override val arguments get() = MortgageCommitmentFragmentArgs(accountId).toBundle()
    }

    /** An open mortgage case whose documents the bank prepares, to that page. */
    data class ToPmfPreparedDocumentsFragment(val applicationId: String, val number: String) : NavDirections {
        override val actionId: Int = R.id.toPmfPreparedDocumentsFragment
        /**
         * The number is the case's account number, or an empty string when the case has no
         * account.
         */
        override val arguments get() = PMFPreparedDocumentsFragmentArgs(applicationId, number).toBundle()
    }

    /** An open mortgage case whose documents are to be signed digitally, to the signing. */
    data class ToPmfDigitalSigningFragment(val applicationId: String, val number: String) : NavDirections {
        override val actionId: Int = R.id.toPmfDigitalSigningFragment
        /**
         * The destination receives the same two values, application id and number, as the
         * prepared-documents move.
         */
        override val arguments get() = PMFPreparedDocumentsFragmentArgs(applicationId, number).toBundle()
    }

    companion object {
        fun toPmfDigitalSigningFragment(applicationId: String, number: String): NavDirections =
            ToPmfDigitalSigningFragment(applicationId, number)

        fun toPmfPreparedDocumentsFragment(applicationId: String, number: String): NavDirections =
            ToPmfPreparedDocumentsFragment(applicationId, number)

        fun toCarLoanFragment(loan: Loan): NavDirections = ToCarLoanFragment(loan)

        fun toMortgageCommitmentFragment(accountId: String): NavDirections = ToMortgageCommitmentFragment(accountId)

        /**
         * The default null lets the overview open a home without naming an account.
         */
        fun toCollateralDetailsFragment(collateral: Collateral, accountId: String? = null): NavDirections =
            ToCollateralDetailsFragment(collateral, accountId)
    }
}
