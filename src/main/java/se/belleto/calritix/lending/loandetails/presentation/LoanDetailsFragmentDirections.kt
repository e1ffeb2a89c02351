/*
 * Builds the navigation actions that leave the loan details. Each data class pairs an action id
 * with the bundle for its target. The companion's factories return them typed as NavDirections.
 * The details and renewal actions carry the whole LoanDetailResponse; the upcoming-payment and
 * history actions carry an invoice or an id.
 */
package se.belleto.calritix.lending.loandetails.presentation

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.historicalpayments.presentation.HistoricalPaymentsFragmentArgs
import se.belleto.calritix.lending.renewal.presentation.RenewalFragmentArgs
import se.belleto.calritix.lending.upcomingloanpayment.presentation.UpcomingLoanPaymentFragmentArgs
import se.belleto.calritix.loan.common.model.LoanInvoice
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/**
 * The private constructor leaves the companion factories as the only way in.
 */
class LoanDetailsFragmentDirections private constructor() {
    /** The loan's other details, shown from the details the bank gave. */
    data class ToMoreLoanDetailsFragment(val response: LoanDetailResponse) : NavDirections {
        override val actionId: Int = R.id.toMoreLoanDetailsFragment
        /**
         * A getter, so every read builds a new bundle from response.
         */
        override val arguments: Bundle get() = Bundle().apply { putParcelable("response", response) }
    }

    /** The loan's next payment. */
    data class ToUpcomingLoanPaymentFragment(val invoice: LoanInvoice, val loanId: String?) : NavDirections {
        override val actionId: Int = R.id.toUpcomingLoanPaymentFragment
        /**
         * The bundle comes from the target screen's own Args class, not from keys written here.
         */
        override val arguments: Bundle get() = UpcomingLoanPaymentFragmentArgs(invoice, loanId).toBundle()
    }

    /** The payments made on the loan. */
    data class ToHistoricalPaymentsFragment(val accountId: String?) : NavDirections {
        override val actionId: Int = R.id.toHistoricalPaymentsFragment
        /**
         * Written under "accountId", the key HistoricalPaymentsFragmentArgs.fromBundle reads back;
         * a null id comes back as null.
         */
        override val arguments: Bundle get() = HistoricalPaymentsFragmentArgs(accountId).toBundle()
    }

    /** The renewal of the loan's terms. */
    data class ToRenewalFragment(val response: LoanDetailResponse) : NavDirections {
        override val actionId: Int = R.id.toRenewalFragment
        /**
         * Like the upcoming-payment action, this bundle comes from the renewal screen's Args
         * class.
         */
        override val arguments: Bundle get() = RenewalFragmentArgs(response).toBundle()
    }

    /**
     * The factories return the NavDirections interface, so callers never depend on the concrete
     * classes.
     */
    companion object {
        fun toRenewalFragment(response: LoanDetailResponse): NavDirections = ToRenewalFragment(response)

        fun toHistoricalPaymentsFragment(accountId: String?): NavDirections = ToHistoricalPaymentsFragment(accountId)

        fun toUpcomingLoanPaymentFragment(invoice: LoanInvoice, loanId: String?): NavDirections =
            ToUpcomingLoanPaymentFragment(invoice, loanId)

        fun toMoreLoanDetailsFragment(response: LoanDetailResponse): NavDirections = ToMoreLoanDetailsFragment(response)
    }
}
