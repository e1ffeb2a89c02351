/*
 * Navigation directions from the details screen; each pairs an action id with a fresh Bundle whose
 * keys must match those the target's Args class reads.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.edocument.service.EDocument
import se.belleto.calritix.feature.edocument.service.GetEDocumentDetailsResponse
import se.belleto.calritix.feature.edocument.service.GetEDocumentViewLoanResponse

/** The details' ways on: a loan document's notice, and a document's signing. */
class EDocumentDetailsFragmentDirections private constructor() {
    data class ToLoanDetailsFragment(val loanResponse: GetEDocumentViewLoanResponse) : NavDirections {
        override val actionId: Int
            get() = R.id.toLoanDetailsFragment

        /**
         * The key "loanResponse" is what EDocumentLoanDetailsFragmentArgs.fromBundle reads;
         * renaming it makes that !! throw.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("loanResponse", loanResponse) }
    }

    data class ToSigningInformationFragment(val document: EDocument, val details: GetEDocumentDetailsResponse) : NavDirections {
        override val actionId: Int
            get() = R.id.toSigningInformationFragment

        /**
         * The keys "document" and "details" match
         * EDocumentSigningInformationFragmentArgs.fromBundle, which requires both.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("document", document)
                putParcelable("details", details)
            }
    }
}
