/*
 * Describes how one start page flag is stored: the sealed base supplies the storage key, string
 * resource ids, default, consent category and storage area that Storable requires, and its single
 * object records whether the start page settings were visited, defaulting to false.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

/**
 * Any subclass that passes no storageArea shares "StartPageMessagePrefs". Because E is covariant,
 * TopSectionMessageStored also counts as a TopSectionMessageConfig<Any>.
 */
sealed class TopSectionMessageConfig<out E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "StartPageMessagePrefs",
) : Storable<E> {

    /**
     * DataItem that stores whether the start page settings have been visited
     */
    data object TopSectionMessageStored : TopSectionMessageConfig<Boolean>(
        key = "hasVisitStartPageSettings",
        title = R.string.data_title_top_section_message,
        description = R.string.data_description_top_section_message,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY
    )
}
