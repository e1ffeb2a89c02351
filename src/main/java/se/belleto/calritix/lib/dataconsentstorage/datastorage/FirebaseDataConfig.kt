/*
 * Declares two necessary-category string entries in the "FirebasePrefs" area.
 * FirebasePrefsDataStored keeps a token behind a nullable property that checks hasStoredValue
 * before reading. FirebaseDataBaseDataStored only carries its metadata under the key "database"
 * and has no accessor property of its own.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.hasStoredValue
import se.belleto.calritix.core.datastorage.readStoredValue
import se.belleto.calritix.core.datastorage.writeStoredValue

sealed class FirebaseDataConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "FirebasePrefs"
) : Storable<E> {

    data object FirebasePrefsDataStored : FirebaseDataConfig<String>(
        key = "token",
        title = R.string.data_title_firebase,
        description = R.string.data_description_firebase,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY,
    ) {
        // Null when nothing has been stored yet
        var token: String?
            get() = if (FirebasePrefsDataStored.hasStoredValue()) FirebasePrefsDataStored.readStoredValue() else null
            set(tokenValue) {
                // A null token is replaced by the empty default, so the setter always hands a
                // String to writeStoredValue.
                FirebasePrefsDataStored.writeStoredValue(tokenValue ?: defaultValue)
            }
    }

    data object FirebaseDataBaseDataStored : FirebaseDataConfig<String>(
        key = "database",
        title = R.string.data_title_firebase_database,
        description = R.string.data_description_firebase_database,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY,
    )
}
