/*
 * Carries the Loan as a parcelable under "loan". fromBundle uses the non-null assertion, so a
 * bundle without that key throws. toBundle writes the loan under the same key.
 */
package se.belleto.calritix.lending.loandetails.presentation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.model.Loan

/** The loan whose details are shown (nav_graph_loans' loanDetailsFragment). */
data class LoanDetailsFragmentArgs(val loan: Loan) : NavArgs {

    fun toBundle() = Bundle().apply { putParcelable("loan", loan) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LoanDetailsFragmentArgs(BundleCompat.getParcelable(bundle, "loan", Loan::class.java)!!)
    }
}
