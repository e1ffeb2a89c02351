/*
 * Carries the commitment's account id between navigation and the screen, under the key "accountId"
 * in both directions.
 */
package se.belleto.calritix.lending.mortgagecommitment.presentation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** The commitment's account at the bank (nav_graph_loans' mortgageCommitmentFragment). */
data class MortgageCommitmentFragmentArgs(val accountId: String) : NavArgs {
    fun toBundle(): Bundle = bundleOf("accountId" to accountId)

    companion object {
        // Static for navArgs' reflective lookup; the !! throws when the key is missing.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MortgageCommitmentFragmentArgs(bundle.getString("accountId")!!)
    }
}
