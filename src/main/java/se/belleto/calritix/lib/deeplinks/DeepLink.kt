/*
 * Describes each deep-link target as a subtype of one sealed class, carrying the activity class
 * name to open, a title string resource and flags for login, private-customer-only and security
 * enforcement. Callers gate a link through isAvailable and isAllowedForCustomer, which subtypes
 * override with feature-flag, session-enforcement or customer-type checks. Several subtypes pick
 * their activity name from feature flags or navigation config when the object is built, so the
 * choice is fixed for that instance. A link may also carry a minimum app version, set from within
 * the module, which canHandleMinAppVersion compares against the installed version.
 */
package se.belleto.calritix.lib.deeplinks

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.InsuranceNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.belleto.calritix.core.runtime.session.extension.hasEnforcement
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.runtime.util.VersionUtil
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

/**
 * The three Boolean flags are plain values kept for callers; none of the shown checks reads them,
 * and they are separate from the isAllowedForCustomer overrides.
 */
sealed class DeepLink(
    val activityClassName: String,
    @StringRes val titleResId: Int,
    val loginRequired: Boolean = false,
    val privateCustomerOnly: Boolean = false,
    val securityEnforced: Boolean = false
) {

    companion object {

        /**
         * Reads the feature flags and the current session on each call, so the answer follows
         * their state at that moment; JvmStatic lets Java call it as a static method on DeepLink.
         */
        @JvmStatic
        fun hasBankIdAdministrationAccess(): Boolean {
            return with(featureFlags) {
                val shouldLimitAccessToBankIdAdministration = isEnabled("ACF_Artus")

                if (shouldLimitAccessToBankIdAdministration) {
                    // if Artus is enabled the user can only administrate BankId if they have the authorized right
                    with(sessionStore.currentSession()) {
                        hasEnforcement(EnforcementsCategory.SECURITY, EnforcementsFunction.ADMINISTRATE_BANKID)
                    }
                } else {
                    // without Artus all users have access to the administration of BankId
                    true
                }
            }
        }
    }

    /**
     * Defaults to true; the BankId-related links override it with hasBankIdAdministrationAccess.
     */
    open fun isAvailable(): Boolean = true

    /**
     * Defaults to true; subtypes override it to restrict by customer type or by a feature flag.
     */
    open fun isAllowedForCustomer(): Boolean = true

    var extraData: String? = null
        private set

    /**
     * The oldest app version that can open the link, as the link says; null when any can.
     */
    var minAppVersion: String? = null
        internal set

    /**
     * False when the link asks for a newer app than the installed one.
     */
    fun canHandleMinAppVersion(): Boolean {
        // A link without a minimum version can be opened by any installed app.
        val required = minAppVersion ?: return true
        // Splits both versions on dots into integers, with any part that is not a number counted
        // as 0, so "2.1-beta" becomes [2, 0].
        val have = VersionUtil.getVersionName(false).split('.').map { it.toIntOrNull() ?: 0 }
        val need = required.split('.').map { it.toIntOrNull() ?: 0 }
        // Compares part by part, padding the shorter list with zeros, so "2.0" and "2" are equal.
        // For example, installed "2.10.1" against required "2.9" gives [2,10,1] and [2,9]; the
        // first parts match and 10 > 9 returns true.
        for (i in 0 until maxOf(have.size, need.size)) {
            val c = have.getOrElse(i) { 0 }.compareTo(need.getOrElse(i) { 0 })
            // The first differing part decides the result: a higher installed part passes and a
            // lower one fails.
            if (c != 0) return c > 0
        }
        // Every part is equal, so the installed version exactly meets the minimum.
        return true
    }

    abstract class PrivateCard(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    ) {
        /**
         * Lets only sessions whose customer type is PRIVATE open card links, whatever the
         * privateCustomerOnly flag says.
         */
        override fun isAllowedForCustomer(): Boolean =
            sessionStore.currentSession().customerType == CustomerType.PRIVATE

        class PrivateCardOverview(
            activityClassName: String,
            @StringRes titleResId: Int,
            loginRequired: Boolean = false,
            privateCustomerOnly: Boolean = false,
            securityEnforced: Boolean = false
        ) : PrivateCard(
            activityClassName,
            titleResId,
            loginRequired,
            privateCustomerOnly,
            securityEnforced
        ) {
            companion object {
                /**
                 * A shared instance for the cards overview, exposed to Java as a static field.
                 */
                @JvmField
                val overview = PrivateCardOverview(
                    "se.belleto.calritix.cards.overview.CardsOverviewActivity",
                    R.string.deep_link_card_overview,
                    loginRequired = false,
                    privateCustomerOnly = false,
                    securityEnforced = false
                )
            }

            /**
             * Any two PrivateCardOverview instances are equal, whatever activity name or title
             * they hold.
             */
            override fun equals(other: Any?): Boolean = this === other || other is PrivateCardOverview

            /**
             * A fixed hash keeps hashCode consistent with the type-only equality above.
             */
            override fun hashCode(): Int = 478630581

            override fun toString(): String = "PrivateCardOverview"
        }
    }

    class PrivatePensionCalculator(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    )

    class OrderBankIdLoggedIn(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    ) {
        /**
         * Availability of both BankId order links depends only on the BankId administration check.
         */
        override fun isAvailable(): Boolean = hasBankIdAdministrationAccess()
    }

    class OrderBankIdLoggedOut(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    ) {
        override fun isAvailable(): Boolean = hasBankIdAdministrationAccess()
    }

    /**
     * As a data class, equality and hashing use only referrer; the base-class values, extraData
     * and minAppVersion do not count.
     */
    data class ExtendBankId(val referrer: String) :
        DeepLink(
            "se.belleto.calritix.settings.bankid.BankIdActivity",
            R.string.deep_link_extend_bankid_title,
            loginRequired = true,
            privateCustomerOnly = false,
            securityEnforced = false
        ) {
        override fun isAvailable(): Boolean = hasBankIdAdministrationAccess()

        /**
         * Allowed only while the "sb-1167_Remove_Extend_MobileBankID" flag is enabled, for every
         * customer type.
         */
        override fun isAllowedForCustomer(): Boolean =
            featureFlags.isFlagEnabled("sb-1167_Remove_Extend_MobileBankID")
    }

    class TransferLimitsAdministration(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    ) {
        /**
         * Every customer type except YOUTH may open transfer-limit administration.
         */
        override fun isAllowedForCustomer(): Boolean =
            sessionStore.currentSession().customerType != CustomerType.YOUTH
    }

    class ESigningAgreement(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    ) {
        /**
         * Equality depends only on the type, and the constant hash and fixed string match that.
         */
        override fun equals(other: Any?): Boolean = this === other || other is ESigningAgreement

        override fun hashCode(): Int = 0

        override fun toString(): String = "ESigningAgreement(eSigningAgreement=null)"
    }

    class SalesAndService(
        activityClassName: String,
        @StringRes titleResId: Int,
        loginRequired: Boolean = false,
        privateCustomerOnly: Boolean = false,
        securityEnforced: Boolean = false
    ) : DeepLink(
        activityClassName,
        titleResId,
        loginRequired,
        privateCustomerOnly,
        securityEnforced
    ) {
        /**
         * As with ESigningAgreement, all instances are equal and share one hash and one fixed
         * description.
         */
        override fun equals(other: Any?): Boolean = this === other || other is SalesAndService

        override fun hashCode(): Int = 836160945

        override fun toString(): String = "SalesAndService(type=GENERAL, subType=APPOINTMENT_ADVISORY)"
    }

    /**
     * Chooses the activity when the link is built. A corporate app gets one of the two settings
     * activities depending on "sb-1458_RedesignedSettings". A private app gets MainActivity under
     * the new navigation, otherwise the customer profile or the redesigned settings. For example,
     * a private app with the new navigation off and the flag on opens SettingsActivity. The title
     * depends on activateQuickBalance, and login is not required by default.
     */
    data class QuickBalance(val isPrivateApp: Boolean, val activateQuickBalance: Boolean) : DeepLink(
        if (!isPrivateApp)
            if (!featureFlags.isEnabled("sb-1458_RedesignedSettings"))
                "se.belleto.calritix.settings.SettingsCorporateActivity"
            else
                "se.belleto.calritix.settings.sections.wrapper.SettingsActivity"
        else
            if (NavigationConfigs.ShowNewNavigation.isEnabled())
                "se.belleto.calritix.feature.startpage.main.MainActivity"
            else
                if (!featureFlags.isEnabled("sb-1458_RedesignedSettings"))
                    "se.belleto.calritix.feature.customerprofile.CustomerProfileActivity"
                else
                    "se.belleto.calritix.settings.sections.wrapper.SettingsActivity",
        if (activateQuickBalance) R.string.deep_link_quick_balance_settings else R.string.deep_link_quick_balance_onboarding,
        privateCustomerOnly = false
    )

    data class DigitalWallet(val walletId: String) :
        DeepLink(
            "se.belleto.calritix.cards.overview.CardsOverviewActivity",
            R.string.deep_link_digital_wallet_title,
            loginRequired = false,
            privateCustomerOnly = true,
            securityEnforced = false
        ) {
        /**
         * Restricted to PRIVATE customers at runtime, alongside privateCustomerOnly being set.
         */
        override fun isAllowedForCustomer(): Boolean =
            sessionStore.currentSession().customerType == CustomerType.PRIVATE
    }

    /**
     * Both constructor values may be null, and as a data class they alone decide equality.
     */
    data class Insurance(val destination: InsuranceNavigation.Destination?, val data: String?) : DeepLink(
        "se.belleto.calritix.feature.insurance.activity.InsuranceActivity",
        R.string.deep_link_insurance_title,
        loginRequired = false,
        privateCustomerOnly = false,
        securityEnforced = false
    )

    class NewPayment : DeepLink(
        "se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity",
        R.string.deep_link_new_payment,
        loginRequired = false,
        privateCustomerOnly = false,
        securityEnforced = false
    ) {
        /**
         * Every NewPayment instance targets the payment form opened as if from the start page.
         */
        val paymentDestination: PaymentTransferDestination =
            PaymentTransferDestination.PaymentForm(PaymentEntryPoint.START_PAGE)
    }

    /**
     * Not a data class, so two Advisory links with the same destination are still different
     * objects.
     */
    class Advisory(val destination: AdvisoryNavigation.Destination) : DeepLink(
        "se.belleto.calritix.feature.advisory.AdvisoryActivity",
        R.string.deep_link_savings_advice,
        loginRequired = false,
        privateCustomerOnly = false,
        securityEnforced = false
    )

    /**
     * Opens MainActivity when the new navigation is enabled at construction, otherwise the
     * customer profile; equality uses only app.
     */
    data class SubscriptionManager(val app: String) :
        DeepLink(
            if (NavigationConfigs.ShowNewNavigation.isEnabled())
                "se.belleto.calritix.feature.startpage.main.MainActivity"
            else
                "se.belleto.calritix.feature.customerprofile.CustomerProfileActivity",
            R.string.deep_link_subscription_manager_title,
            loginRequired = false,
            privateCustomerOnly = false,
            securityEnforced = false
        )
}
