package se.belleto.calritix.oldstartpage.settings

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

/** The start page's kept settings, in the "StartPagePrefs" area. */
sealed class StartPageSettingsConfigs<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "StartPagePrefs"
) : Storable<E> {

    /** The keys of the swidgets on the start page, in their order, joined by commas; empty until saved. */
    object EnabledWidgets : StartPageSettingsConfigs<String>(
        key = "enabledWidgets",
        title = R.string.data_title_start_page_widgets,
        description = R.string.data_description_start_page_widgets,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )
}
