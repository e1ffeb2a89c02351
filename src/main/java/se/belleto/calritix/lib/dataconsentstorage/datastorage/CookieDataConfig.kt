/*
 * Describes a consent-managed string entry kept under the key "swbtc" in the "CookiePrefs" area,
 * with a nullable property that reads and writes it through the shared Storable extension
 * functions.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.readStoredValue
import se.belleto.calritix.core.datastorage.writeStoredValue

sealed class CookieDataConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "CookiePrefs"
) : Storable<E> {

    data object CookieDataStored : CookieDataConfig<String>(
        key = "swbtc",
        title = R.string.data_title_tde_enable_logging,
        description = R.string.data_description_tde_enable_logging,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY,
    ) {
        var cookieSwbtc: String?
            get() = CookieDataStored.readStoredValue()
            set(value) {
                // Null is mapped to the empty default, so writeStoredValue always receives a
                // String. The getter above reads directly, with no hasStoredValue check like the
                // Favorite and Firebase accessors make.
                CookieDataStored.writeStoredValue(value ?: defaultValue)
            }
    }
}
