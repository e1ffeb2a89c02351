/*
 * Declares three necessary-category entries in the "MiscPrefs" area that track notification
 * prompting: whether permission was requested, whether the notification message was shown, and a
 * primer count. Each object wraps its value in a property. The two Boolean flags read through
 * readStoredFlag, the Int count reads through restrictedAccessor.readInt, and all three write
 * through writeStoredValue.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.readStoredFlag
import se.belleto.calritix.core.datastorage.restrictedAccessor
import se.belleto.calritix.core.datastorage.writeStoredValue

sealed class MiscDataConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "MiscPrefs"
) : Storable<E> {

    data object MiscDataStored : MiscDataConfig<Boolean>(
        key = "hasRequestedNotificationPermission",
        title = R.string.data_title_notification_permission,
        description = R.string.data_description_notification_permission,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY,
    ) {
        /**
         * The property has the same name as its key but sits on the object, so callers access it
         * as MiscDataStored.hasRequestedNotificationPermission.
         */
        var hasRequestedNotificationPermission : Boolean
            get() = MiscDataStored.readStoredFlag()
            set(value) {
                MiscDataStored.writeStoredValue(value)
            }
    }

    data object DefaultNotificationDataStored : MiscDataConfig<Boolean>(
        key = "hasShownNotificationMessage",
        title = R.string.data_title_default_notification,
        description = R.string.data_description_default_notification,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY,
    ) {
        /**
         * The property name differs from its key "hasShownNotificationMessage". Renaming the
         * property does not change the key the flag is stored under, so existing stored data is
         * still found.
         */
        var notificationPrimerCompletion : Boolean
            get() = DefaultNotificationDataStored.readStoredFlag()
            set(value) {
                DefaultNotificationDataStored.writeStoredValue(value)
            }
    }

    data object NotificationPrimerDataStored : MiscDataConfig<Int>(
        key = "hasShownNotificationPrimer",
        title = R.string.data_title_notification_primer,
        description = R.string.data_description_notification_primer,
        defaultValue = 0,
        category = DataConsentCategory.NECESSARY,
    ) {
        /**
         * Although the key reads like a flag, the value is an Int read with readInt, and its
         * declared default is 0.
         */
        var notificationPrimerCount : Int
            get() = restrictedAccessor.readInt(NotificationPrimerDataStored)
            set(value) {
                NotificationPrimerDataStored.writeStoredValue(value)
            }
    }
}
