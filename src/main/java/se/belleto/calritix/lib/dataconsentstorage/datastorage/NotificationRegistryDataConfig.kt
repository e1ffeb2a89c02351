/*
 * Declares one necessary-category Boolean entry in the "NotificationRegistryPrefs" area, recording
 * whether the device is registered with the notification center. It exposes the entry as a
 * read/write property built on readStoredFlag and writeStoredValue.
 */
package se.belleto.calritix.lib.dataconsentstorage.datastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.readStoredFlag
import se.belleto.calritix.core.datastorage.writeStoredValue

/**
 * Subclasses inherit the "NotificationRegistryPrefs" area unless they pass their own storageArea.
 * The only entry declared here keeps the default, so its data lands in that area.
 */
sealed class NotificationRegistryDataConfig<E>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "NotificationRegistryPrefs"
) : Storable<E> {

    data object NotificationCenterRegisterDataStored : NotificationRegistryDataConfig<Boolean>(
        key = "hasRegisteredToNotificationCenter",
        title = R.string.data_title_notification_device_registration,
        description = R.string.data_description_notification_device_registration,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY,
    ) {
        var isDeviceRegisteredToNotificationCenter : Boolean
            get() = NotificationCenterRegisterDataStored.readStoredFlag()
            set(value) {
                NotificationCenterRegisterDataStored.writeStoredValue(value)
            }
    }
}
