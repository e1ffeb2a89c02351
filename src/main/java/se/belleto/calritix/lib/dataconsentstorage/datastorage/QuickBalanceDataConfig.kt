package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

/**
 * Sealed class hierarchy for storing data related to quick balance.
 *
 * @param key The key used for data storage.
 * @param title The title of the data item.
 * @param description The description of the data item.
 * @param defaultValue The default value of the data item.
 * @param category The category of data item.
 * @property storageArea The storage associated with the data.
 */
sealed class QuickBalanceDataConfig<out E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "QuickBalancePrefs"
) : Storable<E> {

    /**
     * Permanent storage item. Indicates whether or not the user should see the onboarding.
     */
    data object ShouldDisplayOnboardingStored : QuickBalanceDataConfig<Boolean>(
        key = "quickBalanceShouldDisplayOnboardingKey",
        title = R.string.data_title_quick_balance_should_display_onboarding,
        description = R.string.data_description_quick_balance_should_display_onboarding,
        defaultValue = true,
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Permanent storage item. Indicates if the user enabled/disabled the Swipe up functionality.
     */
    data object IsSwipeUpEnabledStored : QuickBalanceDataConfig<Boolean>(
        key = "quickBalanceIsSwipeUpEnabledKey",
        title = R.string.data_title_quick_balance_is_swipe_up_enabled,
        description = R.string.data_description_quick_balance_is_swipe_up_enabled,
        defaultValue = true,
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Permanent storage item. Indicates if the user enabled/disabled the Shake phone functionality.
     */
    data object IsShakeEnabledStored : QuickBalanceDataConfig<Boolean>(
        key = "quickBalanceIsShakeEnabledKey",
        title = R.string.data_title_quick_balance_is_shake_enabled,
        description = R.string.data_description_quick_balance_is_shake_enabled,
        defaultValue = true,
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Permanent storage item. Indicates if the user enabled/disabled the Sound functionality.
     */
    data object IsSoundEnabledStored : QuickBalanceDataConfig<Boolean>(
        key = "quickBalanceIsSoundEnabledKey",
        title = R.string.data_item_title_in_app_sounds,
        description = R.string.data_item_description_in_app_sounds,
        defaultValue = true,
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Stored subscription id for quick balance. The default is an empty string rather than null,
     * so the stored value always has the non-null type String. Every item in this class shares the
     * "QuickBalancePrefs" storage area, so each key must stay unique within it.
     */
    data object QuickBalanceSubscriptionIdStored : QuickBalanceDataConfig<String>(
        key = "quickBalanceSubscriptionId",
        title = R.string.data_title_quick_balance_subscription_id,
        description = R.string.data_description_quick_balance_subscription_id,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Stored subscription id for quick transfer. Its title and description reuse the spontaneous
     * savings strings, so what is shown for this item differs from its key name. Renaming the key
     * string orphans any value already saved under the old one.
     */
    data object QuickTransferSubscriptionIdStored : QuickBalanceDataConfig<String>(
        key = "quickTransferSubscriptionId",
        title = R.string.data_title_spontaneous_savings_id,
        description = R.string.data_description_spontaneous_savings_id,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Stored subscription id for top-up, kept under the key "topUpSubscriptionId" in the same
     * storage area. Like the other subscription ids it defaults to an empty string and is marked
     * NECESSARY.
     */
    data object TopUpSubscriptionIdStored : QuickBalanceDataConfig<String>(
        key = "topUpSubscriptionId",
        title = R.string.data_title_top_up_id,
        description = R.string.data_description_top_up_id,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )
}
