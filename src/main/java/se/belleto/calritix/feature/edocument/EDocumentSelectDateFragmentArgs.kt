package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the date filter's screen: it takes none (its dates come back as a fragment result). */
class EDocumentSelectDateFragmentArgs : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSelectDateFragmentArgs = EDocumentSelectDateFragmentArgs()
    }
}
