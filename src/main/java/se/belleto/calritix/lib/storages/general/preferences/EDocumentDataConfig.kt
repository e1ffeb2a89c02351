/*
 * Declares a storable preference for the e-document sort type in the "EDocumentPrefs" storage
 * area. Its property reads the stored value, or falls back to the default when nothing is stored,
 * and writes through the shared storage functions.
 */
package se.belleto.calritix.lib.storages.general.preferences

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.hasStoredValue
import se.belleto.calritix.core.datastorage.loadStoredValue
import se.belleto.calritix.core.datastorage.storeValue

sealed class EDocumentDataConfig<E : Any>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "EDocumentPrefs"
) : Storable<E> {
    data object EDocumentDataStored : EDocumentDataConfig<String>(
        key = "savedSortType",
        title = R.string.data_title_sort_type,
        description = R.string.data_description_sort_type,
        defaultValue = "DATE_DESC",
        category = DataConsentCategory.NECESSARY
    ) {
        /**
         * Setting null writes the default "DATE_DESC" instead of removing the entry, so afterwards
         * hasStoredValue reports true and the getter returns the default read from storage.
         */
        var sortType: String?
            get() = if (hasStoredValue(EDocumentDataStored)) {
                loadStoredValue(EDocumentDataStored)
            } else {
                defaultValue
            }
            set(value) = storeValue(
                storable = EDocumentDataStored,
                value = value ?: defaultValue
            )
    }
}
