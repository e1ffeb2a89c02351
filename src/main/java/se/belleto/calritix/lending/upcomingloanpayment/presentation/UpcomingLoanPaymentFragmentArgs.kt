/*
 * Moves the screen's arguments through a Bundle: toBundle writes them under the keys "invoice" and
 * "loanId", and fromBundle reads them back under the same keys.
 */
package se.belleto.calritix.lending.upcomingloanpayment.presentation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.model.LoanInvoice

/** A loan's next payment and the loan's id (nav_graph_loans' upcomingLoanPaymentFragment). */
data class UpcomingLoanPaymentFragmentArgs(val invoice: LoanInvoice, val loanId: String? = null) : NavArgs {

    fun toBundle() = Bundle().apply {
        putParcelable("invoice", invoice)
        putString("loanId", loanId)
    }

    /**
     * fromBundle throws when the bundle has no invoice. A missing loanId comes back as null.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = UpcomingLoanPaymentFragmentArgs(
            BundleCompat.getParcelable(bundle, "invoice", LoanInvoice::class.java)!!,
            bundle.getString("loanId"),
        )
    }
}
