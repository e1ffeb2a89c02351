/*
 * Declares two stored navigation settings as singleton Storable entries in the "NavigationPrefs"
 * area: a Boolean choice for the new navigation and an Int alert counter. Each entry carries its
 * key, title and description resources, default and consent category. Callers read and write
 * through the wrapper functions, and ShowNewNavigation.isEnabled combines the stored choice with
 * feature flags at call time.
 */
package se.belleto.calritix.lib.storages.navigation

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.savedStateHelper
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.featureflags.featureFlagStoreProvider

sealed class NavigationConfigs<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "NavigationPrefs"
) : Storable<E> {

    /**
     * The default is taken from the feature flag once, when this object is first initialized, so
     * later flag changes do not alter the default.
     */
    object ShowNewNavigation : NavigationConfigs<Boolean>(
        key = "showNewNavigation",
        title = R.string.data_title_new_navigation,
        description = R.string.data_description_new_navigation,
        defaultValue = (featureFlagStoreProvider.isEnabled("sb-1638-LevelUpAppNavigation")),
        category = DataConsentCategory.NECESSARY
    ) {
        // Requires the stored choice plus either the navigation flag or both opt-in test flags
        fun isEnabled(): Boolean {
            // && binds tighter than ||, so when the first branch fails the stored value is read
            // again in the second branch before the two test flags are checked.
            return isNewNavigationEnabled() && featureFlagStoreProvider.isEnabled("sb-1638-LevelUpAppNavigation")
                    || isNewNavigationEnabled() && featureFlagStoreProvider.isEnabled("sb-1637-LevelUpAppOptInAlert")
                    && featureFlagStoreProvider.isEnabled("sb-1637_LevelUpAppABTest")

        }
        fun isNewNavigationEnabled(): Boolean {
            return get()
        }

        fun setNewNavigationEnabled(value: Boolean) {
            set(value)
        }
    }

    object NewNavigationAlertCount : NavigationConfigs<Int>(
        key = "newNavigationAlertCount",
        title = R.string.data_title_new_navigation_alert,
        description = R.string.data_description_new_navigation_alert,
        defaultValue = 0,
        category = DataConsentCategory.NECESSARY
    ) {
        /**
         * Reads through savedStateHelper with this entry as the descriptor, rather than through
         * the get extension used by the other entries.
         */
        fun getNavigationAlertCount(): Int {
            return savedStateHelper.read(this)
        }

        fun setNavigationAlertCount(value: Int) {
            set(value)
        }
    }
}
