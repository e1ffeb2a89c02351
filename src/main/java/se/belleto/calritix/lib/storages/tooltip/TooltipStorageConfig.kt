/*
 * Declares tooltip storage as a Storable entry in the "TooltipPrefs" area. It holds one Int value,
 * marked as a necessary consent category. It adds no accessors of its own.
 */
package se.belleto.calritix.lib.storages.tooltip

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

sealed class TooltipStorageConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "TooltipPrefs"
) : Storable<E> {

    /**
     * Declared as a data object, so its toString shows the object name, and it starts at 0.
     */
    data object TooltipStorage : TooltipStorageConfig<Int>(
        key = "toolTipStorage",
        title = R.string.data_item_title_tooltips,
        description = R.string.data_item_description_tooltips,
        defaultValue = 0,
        category = DataConsentCategory.NECESSARY
    )
}
