/*
 * Defines the login-related entries kept in the "LoginPrefs" area, each a Storable object carrying
 * a key, text resources, a default and a consent category. Several entries add helpers that
 * convert between domain types and the stored strings. Customer type and login method are saved by
 * enum name and parsed back. The default customer profile is joined into one colon-separated
 * string and encrypted with SimpleCrypto, then decrypted and split again on reading. Some defaults
 * are computed from AppConfigStore.current when the object is first initialized, so they reflect
 * the configuration active at that moment.
 */
package se.belleto.calritix.lib.storages.login

import android.util.Base64

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.CustomerProfileIdentifier
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable
import se.belleto.calritix.core.datastorage.hasStoredValue
import se.belleto.calritix.core.datastorage.loadStoredValue
import se.belleto.calritix.core.datastorage.removeStoredValue
import se.belleto.calritix.core.datastorage.storeValue
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.AppType
import se.belleto.calritix.lib.storages.login.utils.SimpleCrypto

sealed class LoginConfigs<E : Any>(
    override val key: String,
    override val title: Int,
    override val description: Int,
    override val defaultValue: E,
    override val category: DataConsentCategory,
    override val storageArea: String = "LoginPrefs"
) : Storable<E> {

    object EasyLoginToken : LoginConfigs<String>(
        key = "easyLoginToken",
        title = R.string.data_item_title_easy_login_token,
        description = R.string.data_item_description_easy_login_token,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )

    /**
     * Uses the same title and description resources as EasyLoginToken but a separate key, so the
     * two values are stored independently.
     */
    object EasyLoginToken2 : LoginConfigs<String>(
        key = "easyLoginToken2",
        title = R.string.data_item_title_easy_login_token,
        description = R.string.data_item_description_easy_login_token,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )

    object IsEasyLoginEnabled : LoginConfigs<Boolean>(
        key = "easyLoginEnabled",
        title = R.string.data_item_title_store_easy_login_enabled,
        description = R.string.data_item_description_store_easy_login_enabled,
        defaultValue = false,
        category = DataConsentCategory.NECESSARY
    )

    object LatestBankIdentifier : LoginConfigs<String>(
        key = "latestBankIdentifier",
        title = R.string.data_item_title_store_last_bank_id,
        description = R.string.data_item_description_store_last_bank_id,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )

    object LatestCustomerType : LoginConfigs<String>(
        key = "latestCustomerType",
        title = R.string.data_item_title_latest_customer_type,
        description = R.string.data_item_description_latest_customer_type,
        defaultValue = if (AppConfigStore.current.isCorporate) {
            CustomerType.CORPORATE.name
        } else {
            CustomerType.PRIVATE.name
        },
        category = DataConsentCategory.NECESSARY
    ) {
        // Stores the enum name, which toCustomerType later hands back to CustomerType.fromString
        // for parsing.
        fun save(customerType: CustomerType) {
            storeValue(LatestCustomerType, customerType.name)
        }

        fun toCustomerType(): CustomerType {
            return CustomerType.fromString(loadStoredValue(LatestCustomerType))
        }
    }

    object LoginPreferredLoginMethod : LoginConfigs<String>(
        key = "loginMethod",
        title = R.string.data_item_title_login_method,
        description = R.string.data_item_description_login_method,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    ) {
        /**
         * A null code is ignored and leaves any previously saved method in place, so this helper
         * cannot clear the entry.
         */
        fun save(authMethodCode: AuthenticationMethodCode?) {
            authMethodCode?.let {
                storeValue(LoginPreferredLoginMethod, it.name)
            }
        }

        /**
         * Parses the stored name with valueOf; a name that matches no constant throws
         * IllegalArgumentException, which is caught and turned into null.
         */
        fun toAuthenticationMethodCode(): AuthenticationMethodCode? {
            return try {
                AuthenticationMethodCode.valueOf(loadStoredValue(LoginPreferredLoginMethod)!!)
            } catch (exc: IllegalArgumentException) {
                // Do nothing
                null
            }
        }
    }

    object MaskedUserID : LoginConfigs<String>(
        key = "maskedUserId",
        title = R.string.data_item_title_masked_user_id,
        description = R.string.data_item_description_masked_user_id,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    )

    /**
     * True only when remembering profiles is enabled and the app type is not CORPORATE; for
     * example, a corporate app with the feature enabled still defaults to false.
     */
    object ShouldRememberProfile : LoginConfigs<Boolean>(
        key = "shouldRememberProfile",
        title = R.string.data_item_title_should_remember_profile,
        description = R.string.data_item_description_should_remember_profile,
        defaultValue = AppConfigStore.current.isRememberProfileEnabled
                && AppConfigStore.current.appType != AppType.CORPORATE,
        category = DataConsentCategory.NECESSARY
    )

    object StoredDefaultCustomerProfile : LoginConfigs<String>(
        key = "storedDefaultCustomerProfile",
        title = R.string.data_item_title_store_default_customer_profile,
        description = R.string.data_item_description_store_default_customer_profile,
        defaultValue = "",
        category = DataConsentCategory.NECESSARY
    ) {
        /**
         * Passing null deletes the stored profile; otherwise the fields are joined with ":" and
         * the encrypted result replaces the old value. For example, profileId "p1" and personalId
         * "850101-1234" give "p1:8501011234:" followed by the customer type's string form. A null
         * personalId contributes an empty middle field.
         */
        fun save(customerProfileIdentifier: CustomerProfileIdentifier?) {
            if (customerProfileIdentifier == null) {
                removeStoredValue(StoredDefaultCustomerProfile)
                return
            }
            customerProfileIdentifier.run {
                val separator = ":"

                val dataToEncrypt = listOf(
                    profileId,
                    personalId?.replace("-", "").orEmpty(),
                    customerType
                ).joinToString(separator = separator)

                // A failed encryption leaves the stored value untouched
                SimpleCrypto
                    .encrypt(input = dataToEncrypt)
                    ?.also { storeValue(StoredDefaultCustomerProfile, it) }
            }
        }

        /**
         * Reverses save by decrypting, splitting on ":" and building the identifier only when
         * exactly three parts come back. A null from loading or decrypting, or any other part
         * count, yields null. Dashes removed when saving stay removed, and an empty middle field
         * comes back as an empty personalId rather than null.
         */
        fun toCustomerProfileIdentifier(): CustomerProfileIdentifier? {
            val separator = ":"
            // Assigned inside the run block only after a successful three-part split, so it stays
            // null on every other path.
            var customerProfileIdentifier: CustomerProfileIdentifier? = null

            loadStoredValue(StoredDefaultCustomerProfile)
                ?.let { SimpleCrypto.decrypt(hashString = it) }
                ?.let { profile ->
                    profile.split(separator)
                        .takeIf { it.size == 3 }
                        ?.run {
                            customerProfileIdentifier = CustomerProfileIdentifier(
                                profileId = this[0],
                                personalId = this[1],
                                customerType = CustomerType.fromString(this[2])
                            )
                        }
                }

            return customerProfileIdentifier
        }
    }
}
