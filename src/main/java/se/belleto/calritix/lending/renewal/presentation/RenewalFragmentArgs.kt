/*
 * Carries the loan details into the renewal screen as a parcelable stored under the key
 * "response".
 */
package se.belleto.calritix.lending.renewal.presentation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/** The loan's details whose terms are renewed (nav_graph_loans' renewalFragment). */
data class RenewalFragmentArgs(val response: LoanDetailResponse) : NavArgs {

    /**
     * The key must match the one `fromBundle` reads.
     */
    fun toBundle() = Bundle().apply { putParcelable("response", response) }

    companion object {
        /**
         * If the bundle has no details under that key, `!!` makes this throw instead of returning
         * args without a loan.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = RenewalFragmentArgs(
            BundleCompat.getParcelable(bundle, "response", LoanDetailResponse::class.java)!!
        )
    }
}
