/*
 * Reads the loan notice back from the bundle that ToLoanDetailsFragment fills, under the same key.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.edocument.service.GetEDocumentViewLoanResponse

/** The loan document's notice, as the bank gave it to the details. */
data class EDocumentLoanDetailsFragmentArgs(val loanResponse: GetEDocumentViewLoanResponse) : NavArgs {
    companion object {
        /**
         * The !! throws when the key is missing or holds another type, so only that direction's
         * bundle works.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentLoanDetailsFragmentArgs =
            EDocumentLoanDetailsFragmentArgs(BundleCompat.getParcelable(bundle, "loanResponse", GetEDocumentViewLoanResponse::class.java)!!)
    }
}
