/*
 * Lists the consent-related values to be persisted as a closed set of singleton Storable entries.
 * Each entry fixes its storage key, title and description string resources, typed default value
 * and category. None of the five overrides storageArea, so all of them share "DataConsentPrefs".
 */
package se.belleto.calritix.core.datastorage

import se.sparbankerna.calritix.R

/**
 * Because the class is sealed, a when over DataConsentConfigs can be exhaustive without an else.
 * The out variance lets DataConsentConfigs<Int> and DataConsentConfigs<Boolean> both be used where
 * DataConsentConfigs<Any> is expected.
 */
sealed class DataConsentConfigs<out E : Any>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "DataConsentPrefs",
) : Storable<E>
{
    /**
     * Unlike the three Boolean entries, this one stores an Int, so its default is -1 rather than
     * false.
     */
    data object ConsentVersion : DataConsentConfigs<Int>(
        key = "dataConsentVersionKey",
        title = R.string.data_item_title_consent_version,
        description = R.string.data_item_description_consent_version,
        defaultValue = -1,
        category = DataConsentCategory.NECESSARY,
    )

    /**
     * This entry holds a Long with a default of 0, and like the other two non-Boolean-free entries
     * above it is in the NECESSARY category.
     */
    data object ConsentDate : DataConsentConfigs<Long>(
        key = "dataConsentDateKey",
        title = R.string.data_item_title_consent_date,
        description = R.string.data_item_description_consent_date,
        defaultValue = 0,
        category = DataConsentCategory.NECESSARY,
    )

    data object RelevantMarketingDataEnabled : DataConsentConfigs<Boolean>(
        key = "relevantMarketingDataEnabled",
        title = R.string.data_item_title_relevant_marketing_data_enabled,
        description = R.string.data_item_description_relevant_marketing_data_enabled,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY
    )

    data object PerformanceDataEnabled : DataConsentConfigs<Boolean>(
        key = "performanceDataEnabled",
        title = R.string.data_item_title_performance_data_enabled,
        description = R.string.data_item_description_performance_data_enabled,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Of the five entries, this is the only one in the INTERNAL category; the other four are
     * NECESSARY.
     */
    data object ConsentExpiryMinute : DataConsentConfigs<Boolean>(
        key = "dataConsentExpiryMinute",
        title = R.string.data_item_title_consent_expiry_minute,
        description = R.string.data_item_description_consent_expiry_minute,
        defaultValue = false,
        category = DataConsentCategory.INTERNAL
    )
}
