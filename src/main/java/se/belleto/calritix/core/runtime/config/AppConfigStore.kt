package se.belleto.calritix.core.runtime.config

/** The config of the app variant (set by the Application at start), under the names its callers use. */
object AppConfigStore {
    lateinit var current: AppConfig

    @JvmStatic
    fun current(): AppConfig = current

    @JvmStatic
    fun get(): AppConfig = current

    @JvmStatic
    fun getInstance(): AppConfig = current

    @JvmStatic
    fun instance(): AppConfig = current

    @JvmStatic
    fun getConfig(): AppConfig = current

    /** The same, for callers that read it so. */
    @get:JvmName("configValue")
    val config: AppConfig get() = current

    val storeConfig: AppConfig get() = current

    /** The same, for callers that read its switches so. */
    val featureSwitches: AppConfig get() = current

    @JvmStatic
    fun getAppConfig(): AppConfig = current
}

/** The bank's own settings. */
interface BankConfig {
    fun getBankId(): String?

    /** AppDynamics settings; blank leaves the agent off. */
    val appKey: String get() = ""
    val applicationName: String get() = ""
    val collectorUrl: String get() = ""
}

/** The bank config of the app variant, set by the Application at start. */
object BankConfigStore {
    lateinit var current: BankConfig

    @JvmStatic
    fun current(): BankConfig = current

    @JvmStatic
    fun get(): BankConfig = current()

    @JvmStatic
    fun getInstance(): BankConfig = current()

    @JvmStatic
    fun getBankConfig(): BankConfig = current()

    @JvmStatic
    fun requireBankConfig(): BankConfig = current()

    @JvmStatic
    fun getConfig(): BankConfig = current()
}

interface ApiKeyProvider {
    val primaryApiKey: String
    val secondaryApiKey: String
    val tertiaryApiKey: String
}

/** Builds the navigation drawer's entries. */
interface MainMenuFactory {
    fun createMainMenu(): List<se.belleto.calritix.core.runtime.MainMenuItem>
}
