package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.edocument.model.RelatedPerson

/** The settings' argument: the related person whose settings are changed, or none for the customer's own. */
data class EDocumentSettingsFragmentArgs(val relatedPerson: RelatedPerson? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentSettingsFragmentArgs =
            EDocumentSettingsFragmentArgs(bundle.getParcelable("relatedPerson"))
    }
}
