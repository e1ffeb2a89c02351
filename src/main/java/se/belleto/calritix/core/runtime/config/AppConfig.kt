package se.belleto.calritix.core.runtime.config

enum class AppType { PRIVATE, CORPORATE }

/** Which bank's app this build is. */
enum class AppFlavor { SPARBANKEN, BELLETO }

enum class BankLogoType { DEFAULT, WHITE }

/** Thrown where a config does not fit the app variant it is built for. */
class AppVariantException(message: String? = null) : Exception(message)

/**
 * What one variant of the app offers: the kind of customer it serves ([appType]), the bank
 * ([getFlavor]) and the switches between the older and newer forms of some screens. The variant's
 * config (FlavoredAppConfig) is reached through [AppConfigStore].
 */
abstract class AppConfig {
    abstract val appType: AppType

    val bankConfig: BankConfig get() = BankConfigStore.current()

    abstract fun getFlavor(): AppFlavor

    /** True where the corporate card screens are used. */
    open val useNewFlow: Boolean = false

    /** The market-data classification's newer form, where a customer not yet classified counts as a private user. */
    open fun isNewFlow(): Boolean = true

    /** True where accounts open the account manager rather than the corporate account overview. */
    open val useNewAccountManagerFlow: Boolean = true

    open val isRememberProfileEnabled: Boolean = true

    /** True where monthly savings are offered as regular investments (their own title). */
    open val isRegularSavingsEnabled: Boolean = false

    /** Whether fund accounts and ISKs start monthly savings in the newer monthly savings flow (not the older regular savings). */
    open fun isMonthlySavingsEnabled(): Boolean = true

    /** Whether a monthly saving may be boosted with a one-off deposit. */
    open fun regularSavingsBoostEnabled(): Boolean = false

    /** The economic overview document may be ordered in sales and services. */
    open val isEconomicOverviewEnabled: Boolean = false

    open fun isCustomerProfileEnabled(): Boolean = true

    /** The notification settings ask the bank's interceptor service (the monitor subscriptions' links). */
    open fun useInterceptorApi(): Boolean = true

    /** Swish and savings notifications, and the general agreement, in the notification settings. */
    open fun supportsExtendedNotifications(): Boolean = true

    /** The savings settings' notifications row opens the notification settings of the other kind (CBPR). */
    open fun useAlternativeNotificationSettings(): Boolean = false

    /** Notifications of messages from the bank (Kontakten). */
    open fun isContactMessagesEnabled(): Boolean = true

    /** The message box (Kontakten) is offered; the customer may write new messages; and may send one from the box. */
    open fun isMessagingEnabled(): Boolean = true

    open fun isNewMessageEnabled(): Boolean = true

    /** The newer message box reads its folders from the customer's personal box (else from the shared one). */
    open val mailMessagingMigrationEnabled: Boolean = false

    open fun isSendMessageEnabled(): Boolean = true

    /** The tip to turn on notifications after a message is sent; this build has no push notifications to turn on. */
    open fun isNotificationTipsEnabled(): Boolean = false

    /** True where savings goals of savings accounts are offered (created, changed and removed in their own screens). */
    open fun isSavingsGoalEnabled(): Boolean = false

    /** True in the bank's test (UAT) build, where screens still being tried out may show. */
    open fun isInUatModule(): Boolean = false

    /** True where the savings screens run in the authorization mode, with their own tabs. */
    open fun isAuthorizationEnabled(): Boolean = false

    /** True where the customer may only see, not trade on, the savings and investments. */
    open fun isLimitedAuthorization(): Boolean = false

    /** True where a screen's "later" button reads "close" instead. */
    open fun useCloseButton(): Boolean = false

    /** The savings-bank app lets a customer of several banks choose between them. */
    open val isChooseSavingsBankEnabled: Boolean get() = isSavingsBank()

    open val isInternetPaymentEnabled: Boolean get() = true

    /** A customer without the payment service can order it in the app (a private customer). */
    open fun isPaymentServiceActivationAvailable(): Boolean = isPersonal()

    /** The bank offers Sparkonto Plus (a savings account with one free withdrawal a quarter). */
    open fun isSparkontoPlusEnabled(): Boolean = false

    /** Whether opening an account shows what the deposit insurance covers. */
    open fun depositInsuranceInfoBoxEnabled(): Boolean = true

    /** Whether the bank restricts by age who may get a youth account (the register-your-child flow then tells why). */
    open fun isYouthAgeRestrictionEnabled(): Boolean = false

    /** Whether the terms of a new account begin with the information before the agreement. */
    open val isPreContractTermsEnabled: Boolean = true

    /** True where holdings move only from and to general (custody) accounts, not investment savings accounts. */
    open fun isGiaOnly(): Boolean = false

    /** True where the move of holdings also offers other moves (pensions, insurances) through customer service. */
    open val showCollectionPensionTransfer: Boolean = false

    /** True where the funds step of a move of holdings is titled "choose funds". */
    open fun isChooseFundsTitleEnabled(): Boolean = false

    fun isCustomerProfile(): Boolean = isCustomerProfileEnabled()

    fun isCorporate(): Boolean = appType == AppType.CORPORATE

    /** The bank of the app variant (the debug test users are filed by it). */
    fun tenantId(): AppFlavor = getFlavor()

    /** The kind of app (private or corporate), whose interface the debug test users log in to. */
    fun api(): AppType = appType

    fun isPersonal(): Boolean = appType == AppType.PRIVATE

    fun isPrivateCustomer(): Boolean = isPersonal()

    fun isCorporateCustomer(): Boolean = isCorporate()

    /** True where the app places calls to customer service itself rather than listing the numbers. */
    open val isEnabled: Boolean = true

    /** True in a build that talks to the bank's test environment. */
    open val isTestEnvironment: Boolean get() = isDebugBuild

    /** True where the app offers internet payments (e-invoices) without their own activation. */
    open val isInternetPaymentsEnabled: Boolean = true

    /** True where the app offers the virtual assistant's chat. */
    open val isVirtualAssistantEnabled: Boolean = true

    /** True where customer service is the list of ways to contact the bank (phone, message, feedback, complaint). */
    open val showCustomerServiceListFlow: Boolean = true

    /** True where customer service offers to write a message to the bank. */
    open val showSendMessageButton: Boolean = true

    /** True once the customer accepted the terms on personal data of the virtual assistant. */
    open var isGdprAccepted: Boolean = false

    /** True where the phone list is part of the help pages rather than of customer service. */
    open val helpPhoneListEnabled: Boolean = false

    /** True where the bank's extended services (as the chat with customer service) are on. */
    open val extendedFeaturesActive: Boolean = false

    val isCorporate: Boolean
        @JvmName("isCorporateApp") get() = isCorporate()

    fun isBelleto(): Boolean = getFlavor() == AppFlavor.BELLETO

    fun isSavingsBank(): Boolean = getFlavor() == AppFlavor.SPARBANKEN

    fun isSparbank(): Boolean = isSavingsBank()

    val isSparbank: Boolean
        @JvmName("isSparbankApp") get() = isSavingsBank()

    /** Belleto is one bank; the savings-bank app lets the customer pick theirs. */
    val hasFixedBank: Boolean get() = isBelleto()

    fun buildFlavor(): BuildFlavor = if (isDebugBuild) BuildFlavor.DEBUG else BuildFlavor.RELEASE

    enum class BuildFlavor {
        DEBUG, RELEASE;

        fun isProductionRelease(): Boolean = this == RELEASE
    }

    companion object {
        /** A debug build shows the developer settings; set by the system property "calritix.debugBuild". */
        val isDebugBuild: Boolean
            @JvmName("isDebugBuildProperty") get() = System.getProperty("calritix.debugBuild") == "true"

        @JvmStatic
        fun isDebugBuild(): Boolean = isDebugBuild

        /** Analytics is reported only when the system property "calritix.analytics" is "true". */
        @JvmStatic
        fun isAnalyticsEnabled(): Boolean = System.getProperty("calritix.analytics") == "true"
    }
}
