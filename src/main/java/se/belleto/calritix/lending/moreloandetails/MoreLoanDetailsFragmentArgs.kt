/*
 * Rebuilds the more-details screen's arguments from a navigation bundle, taking the loan details
 * stored under "response".
 */
package se.belleto.calritix.lending.moreloandetails

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/** The loan's details from the loan details screen (nav_graph_loans' moreLoanDetailsFragment). */
data class MoreLoanDetailsFragmentArgs(val response: LoanDetailResponse) : NavArgs {
    companion object {
        /**
         * Static so that navArgs can find fromBundle by reflection; the !! throws when the bundle
         * holds no details.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MoreLoanDetailsFragmentArgs(
            BundleCompat.getParcelable(bundle, "response", LoanDetailResponse::class.java)!!
        )
    }
}
