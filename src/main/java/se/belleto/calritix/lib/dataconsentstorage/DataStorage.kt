package se.belleto.calritix.lib.dataconsentstorage

import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.PreferenceStore
import se.belleto.calritix.core.datastorage.Storable
import se.sparbankerna.calritix.R

/** Flags the app keeps on the device for itself, in the "MiscPrefs" area. */
enum class DataStorageItem(
    override val key: String,
    override val title: Int,
    override val description: Int
) : Storable<Boolean> {
    /** The cards' offer of notifications about denied purchases has been shown once. */
    CARDS_SEEN_DENIED_TRANSACTIONS_ENROLLMENT_DIALOG_PREF(
        "cardsSeenDeniedTransactionsEnrollmentDialog",
        R.string.data_title_cards_denied_transactions_enrollment,
        R.string.data_description_cards_denied_transactions_enrollment
    ),

    /** The debug user picker lists only the test users with a static security token. */
    DEBUG_SHOULD_ONLY_SHOW_USERS_WITH_STATIC_TOKEN(
        "debugShouldOnlyShowUsersWithStaticToken",
        R.string.data_title_debug_static_token_users,
        R.string.data_description_debug_static_token_users
    );

    override val defaultValue: Boolean get() = false
    override val category: DataConsentCategory get() = DataConsentCategory.NECESSARY
    override val storageArea: String get() = "MiscPrefs"
}

/** Reads and writes the [DataStorageItem] flags. */
object DataStorage {
    fun getBoolean(item: DataStorageItem, default: Boolean): Boolean =
        if (PreferenceStore.has(item)) PreferenceStore.read(item) else default

    fun putBoolean(item: DataStorageItem, value: Boolean) = PreferenceStore.write(item, value)
}
