/*
 * Carries the car loan between navigation destinations as a Parcelable stored under the key
 * "loan", which both directions share.
 */
package se.belleto.calritix.lending.carloan.presentation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.model.Loan

/** The car loan shown (nav_graph_loans' carLoanFragment). */
data class CarLoanFragmentArgs(val loan: Loan) : NavArgs {

    fun toBundle() = Bundle().apply { putParcelable("loan", loan) }

    companion object {
        /**
         * Throws if the bundle holds no loan.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CarLoanFragmentArgs(BundleCompat.getParcelable(bundle, "loan", Loan::class.java)!!)
    }
}
