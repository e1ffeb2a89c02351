/*
 * Declares two necessary-category entries in the "FavoritePrefs" area: a string favorite id and a
 * Long timestamp under "sixWidgetUpdatedTimestampId". Each data object passes its Storable
 * metadata (key, title and description resources, default and category) to the sealed base
 * constructor. Each one also wraps reads and writes in a property, so callers use that property
 * instead of calling the storage extensions themselves.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.hasStoredValue
import se.belleto.calritix.core.datastorage.readStoredValue
import se.belleto.calritix.core.datastorage.restrictedAccessor
import se.belleto.calritix.core.datastorage.writeStoredValue

sealed class FavoriteDataConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "FavoritePrefs"
) : Storable<E> {

    data object FavoriteDataStored : FavoriteDataConfig<String>(
        key = "favoriteId",
        title = R.string.data_title_favorites_owner_id,
        description = R.string.data_description_favorites_owner_id,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY,
    ) {
        // Null when nothing has been stored yet
        var favoriteId: String?
            get() = if (FavoriteDataStored.hasStoredValue()) FavoriteDataStored.readStoredValue() else null
            set(value) {
                // Null is mapped to the empty default so that a String, never null, is passed to
                // writeStoredValue.
                FavoriteDataStored.writeStoredValue(value ?: defaultValue)
            }
    }

    data object SixWidgetUpdateTimeStampDataStored : FavoriteDataConfig<Long>(
        key = "sixWidgetUpdatedTimestampId",
        title = R.string.data_title_six_widget_updated_stamp_id,
        description = R.string.data_description_six_widget_updated_stamp_id,
        defaultValue = 0L,
        category = DataConsentCategory.NECESSARY,
    ) {
        /**
         * Reads go through restrictedAccessor.readLong with this object as the Storable, with no
         * presence check, while writes use the generic writeStoredValue extension. The declared
         * default for this entry is 0L.
         */
        var mostRecentTimeWidgetWasUpdated : Long
            get() = restrictedAccessor.readLong(SixWidgetUpdateTimeStampDataStored)
            set(timeInMillisec) {
                SixWidgetUpdateTimeStampDataStored.writeStoredValue(timeInMillisec)
            }
    }
}
