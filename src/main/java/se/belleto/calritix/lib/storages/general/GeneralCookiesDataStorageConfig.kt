/*
 * Lists six Storable string entries that share the GeneralCookies storage area. Each gives its own
 * key, an empty default, string resource ids for its title and description, and a consent
 * category. Three entries are NECESSARY, two are PERFORMANCE and one is RELEVANT_MARKETING, so the
 * category, not the area, is what separates them.
 */
package se.belleto.calritix.lib.storages.general

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

sealed class GeneralCookiesDataStorageConfig<E : Any>: Storable<E> {
    /**
     * Inherited by every object below, so changing STORAGE_AREA moves all six entries at once.
     */
    override val storageArea: String = STORAGE_AREA

    data object HybdridDatabase: GeneralCookiesDataStorageConfig<String>() {
        override val key: String = "webPageData"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_hybrid_database
        override val description: Int = R.string.data_description_hybrid_database
        override val category: DataConsentCategory = DataConsentCategory.NECESSARY
    }

    data object AdobeAnalytics: GeneralCookiesDataStorageConfig<String>() {
        override val key: String = "adobeAnalytics"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_adobe_analytics
        override val description: Int = R.string.data_description_adobe_analytics
        /**
         * Shares the PERFORMANCE category with AppDynamics; apart from their names, the two
         * entries differ only in key and resource ids.
         */
        override val category: DataConsentCategory = DataConsentCategory.PERFORMANCE
    }

    data object AppDynamics: GeneralCookiesDataStorageConfig<String>() {
        override val key: String = "appDynamics"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_app_dynamics
        override val description: Int = R.string.data_description_app_dynamics
        override val category: DataConsentCategory = DataConsentCategory.PERFORMANCE
    }

    data object GeneralUnitData: GeneralCookiesDataStorageConfig<String>() {
        /**
         * Stored under generalDeviceData although the object is named GeneralUnitData; the key
         * string, not the name, identifies the stored entry.
         */
        override val key: String = "generalDeviceData"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_general_unit_data
        override val description: Int = R.string.data_description_general_unit_data
        override val category: DataConsentCategory = DataConsentCategory.NECESSARY
    }

    data object AdobeAnalyticsMarketing: GeneralCookiesDataStorageConfig<String>() {
        override val key: String = "adobeAnalyticsMarketing"
        override val defaultValue: String = ""
        /**
         * Reuses the AdobeAnalytics title and description resources, so both entries show the same
         * text, and only the key and the RELEVANT_MARKETING category tell them apart.
         */
        override val title: Int = R.string.data_title_adobe_analytics
        override val description: Int = R.string.data_description_adobe_analytics
        override val category: DataConsentCategory = DataConsentCategory.RELEVANT_MARKETING
    }

    data object Split: GeneralCookiesDataStorageConfig<String>() {
        override val key: String = "featureFlags"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_split
        override val description: Int = R.string.data_description_split
        override val category: DataConsentCategory = DataConsentCategory.NECESSARY
    }

    private companion object {
        const val STORAGE_AREA = "GeneralCookies"
    }
}
