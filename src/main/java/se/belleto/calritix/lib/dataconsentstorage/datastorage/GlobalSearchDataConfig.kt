/*
 * Declares the single search-history entry: a string stored under "globalSearchHistory" in the
 * "GlobalSearchPrefs" area. Unlike every other entry in these files, it falls in the performance
 * consent category, and it defines only metadata with no accessor property.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

sealed class GlobalSearchDataConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "GlobalSearchPrefs"
) : Storable<E> {

    data object GlobalSearchDataStored : GlobalSearchDataConfig<String>(
        key = "globalSearchHistory",
        title = R.string.data_title_global_search_history,
        description = R.string.data_description_global_search_history,
        defaultValue = "",
        category = DataConsentCategory.PERFORMANCE,
    )
}
