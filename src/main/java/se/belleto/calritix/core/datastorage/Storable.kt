package se.belleto.calritix.core.datastorage

import androidx.annotation.StringRes

/**
 * One stored setting: a value of type [E] kept under [key] in the preference file [storageArea],
 * [defaultValue] until something is written. [title], [description] and [category] describe it on
 * the data consent screens.
 */
interface Storable<out E> {
    val key: String
    @get:StringRes val title: Int
    @get:StringRes val description: Int
    val defaultValue: E
    val category: DataConsentCategory
    val storageArea: String
}

/** Which consent a stored value falls under. */
enum class DataConsentCategory { NECESSARY, PERFORMANCE, RELEVANT_MARKETING, INTERNAL }
