package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

/**
 * Sealed item with Session data object
 */
sealed class SessionDataConfigs<out E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "SessionPrefs"
) : Storable<E> {

    /**
     * DataItem that stores timestamp for the application version warning visibility
     */
    data object SessionDataStored : SessionDataConfigs<Long>(
        key = "updateWarningHiddenUntil",
        title = R.string.data_title_session,
        description = R.string.data_description_session,
        defaultValue = 0,
        category = DataConsentCategory.NECESSARY
    )
}
