/*
 * Navigation directions from the inbox. The companion's factories return data classes for targets
 * that take arguments. For the two filters, which take none, they return shared singleton objects
 * with empty bundles.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.edocument.model.RelatedPerson
import se.belleto.calritix.feature.edocument.service.EDocument

/** The inbox's ways on: a document's details, the settings, the document types, the dates. */
class EDocumentInboxFragmentDirections private constructor() {
    /**
     * The keys match EDocumentDetailsFragmentArgs.fromBundle: "document" is required there through
     * !!, while a missing "isMinor" would read as false.
     */
    data class ToDetailsFragment(val document: EDocument, val isMinor: Boolean) : NavDirections {
        override val actionId: Int
            get() = R.id.toDetailsFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("document", document)
                putBoolean("isMinor", isMinor)
            }
    }

    /**
     * A null relatedPerson is stored as null and read back as null by
     * EDocumentSettingsFragmentArgs, which means the customer's own settings.
     */
    data class ToDocumentSettingsFragment(val relatedPerson: RelatedPerson?) : NavDirections {
        override val actionId: Int
            get() = R.id.toDocumentSettingsFragment

        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("relatedPerson", relatedPerson) }
    }

    /** The document types to filter by. */
    object ToTypeOfDocumentFragment : NavDirections {
        override val actionId: Int
            get() = R.id.toTypeOfDocumentFragment

        override val arguments: Bundle
            get() = Bundle()
    }

    /** The date filter. */
    object ToSelectDateFragment : NavDirections {
        override val actionId: Int
            get() = R.id.toSelectDateFragment

        override val arguments: Bundle
            get() = Bundle()
    }

    /**
     * The return type is NavDirections, so callers do not depend on the concrete classes; the two
     * filter factories hand back the same object every time.
     */
    companion object {
        fun toSelectDateFragment(): NavDirections = ToSelectDateFragment

        fun toTypeOfDocumentFragment(): NavDirections = ToTypeOfDocumentFragment

        fun toDetailsFragment(document: EDocument, isMinor: Boolean): NavDirections = ToDetailsFragment(document, isMinor)

        fun toDocumentSettingsFragment(relatedPerson: RelatedPerson?): NavDirections = ToDocumentSettingsFragment(relatedPerson)
    }
}
