/*
 * Declares the onboarding settings as singleton Storable entries in the "OnboardingPrefs" area.
 * The single entry stores a Boolean under the key "showOnboarding" with a default of false. It
 * offers read and write wrappers that delegate to the generic get and set extensions.
 */
package se.belleto.calritix.lib.storages.onboarding

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.set

sealed class OnboardingDataStorageConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "OnboardingPrefs"
) : Storable<E> {

    object ShowOnboarding : OnboardingDataStorageConfig<Boolean>(
        key = "showOnboarding",
        title = R.string.data_title_onboarding,
        description = R.string.data_description_onboarding,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY
    ) {
        /**
         * Returns the stored flag, or false before anything has been written, since false is the
         * default.
         */
        fun isOnboardingCompleted(): Boolean {
            return get()
        }

        fun setOnboardingCompleted(value: Boolean) {
            set(value)
        }
    }

}
