package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.edocument.service.EDocument

/** The details' arguments (the inbox's `toDetailsFragment`): the document, and whether it is a minor's. */
data class EDocumentDetailsFragmentArgs(val eDocument: EDocument, val isMinor: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentDetailsFragmentArgs = EDocumentDetailsFragmentArgs(
            BundleCompat.getParcelable(bundle, "document", EDocument::class.java)!!,
            bundle.getBoolean("isMinor"),
        )
    }
}
