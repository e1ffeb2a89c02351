/*
 * Rebuilds the signing screen's arguments from the bundle that ToSigningInformationFragment
 * writes, under the keys "document" and "details".
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.edocument.service.EDocument
import se.belleto.calritix.feature.edocument.service.GetEDocumentDetailsResponse

/** The signed document and its details at the bank (with the signing). */
data class EDocumentSigningInformationFragmentArgs(val document: EDocument, val details: GetEDocumentDetailsResponse) : NavArgs {
    companion object {
        /**
         * Both values are required: a missing or mistyped one makes fromBundle throw through !!,
         * so the screen needs both.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSigningInformationFragmentArgs = EDocumentSigningInformationFragmentArgs(
            BundleCompat.getParcelable(bundle, "document", EDocument::class.java)!!,
            BundleCompat.getParcelable(bundle, "details", GetEDocumentDetailsResponse::class.java)!!,
        )
    }
}
