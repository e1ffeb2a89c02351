/*
 * Declares the home-screen card image entry as a Storable in the NECESSARY consent category,
 * placed in the "GeneralCookies" area unless another storageArea is passed.
 */
package se.belleto.calritix.lib.storages.homescreencards

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

sealed class HomeScreenDataStorageConfig<E : Any>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "GeneralCookies"
) : Storable<E> {

    /**
     * Carries only key, texts, default and category and defines no accessors of its own, so
     * callers hand this object to the storage functions directly.
     */
    data object HomeScreenCardsImage : HomeScreenDataStorageConfig<String>(
        key = "homeScreenCardsImage",
        title = R.string.data_storage_title_cards_image,
        description = R.string.data_storage_description_cards_image,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )
}
