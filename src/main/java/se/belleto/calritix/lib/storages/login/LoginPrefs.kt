package se.belleto.calritix.lib.storages.login

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.loadStoredValue
import se.belleto.calritix.core.datastorage.storeValue

/** The login values kept between app starts, read and written through [LoginConfigs] and the entries below. */
class LoginPrefs {

    var easyLoginToken: String
        get() = loadStoredValue(LoginConfigs.EasyLoginToken).orEmpty()
        set(value) = storeValue(LoginConfigs.EasyLoginToken, value)

    var maskedUserId: String
        get() = loadStoredValue(LoginConfigs.MaskedUserID).orEmpty()
        set(value) = storeValue(LoginConfigs.MaskedUserID, value)

    /** The profile chosen at the last login. */
    val profileId: String get() = loadStoredValue(LastProfileId).orEmpty()

    /** The user who logged in last. */
    val userId: String get() = loadStoredValue(LastUserId).orEmpty()

    fun saveProfileId(profileId: String?) = storeValue(LastProfileId, profileId.orEmpty())

    fun saveUserId(userId: String?) = storeValue(LastUserId, userId.orEmpty())

    /** Entries of the login preferences that [LoginConfigs] does not name. */
    sealed class Entry(
        override val key: String,
        override val title: Int,
        override val description: Int,
    ) : Storable<String> {
        override val defaultValue: String get() = ""
        override val category: DataConsentCategory get() = DataConsentCategory.NECESSARY
        override val storageArea: String get() = "LoginPrefs"
    }

    object LastProfileId : Entry("profileId", R.string.data_item_title_profile_id, R.string.data_item_description_profile_id)

    object LastUserId : Entry("userId", R.string.data_item_title_user_id, R.string.data_item_description_user_id)

    /** The key of [se.belleto.calritix.lib.storages.login.utils.SimpleCrypto]. */
    object CryptoKey : Entry("cryptoKey", R.string.data_item_title_crypto_key, R.string.data_item_description_crypto_key)
}

val loginPrefs = LoginPrefs()
