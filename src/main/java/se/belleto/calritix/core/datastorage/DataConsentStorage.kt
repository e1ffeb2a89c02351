package se.belleto.calritix.core.datastorage

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The customer's data consent choices, with the time they were made. */
data class DataConsentPrefs(
    val dateTimeMillis: Long,
    val performanceSharing: Boolean,
    val marketingSharing: Boolean,
) {
    val isPerfTrack: Boolean get() = performanceSharing
}

/** The stored data consent (kept in [DataConsentConfigs]). */
interface DataConsentStorage {
    val preferenceStore: PreferenceStore

    /**
     * How long a consent holds, as a negative span: a consent made at `date` still holds while
     * `date - now > consentExpiryMillis`.
     */
    val consentExpiryMillis: Long

    /** Set when the consent screen was opened from login and should go back there. */
    var shouldReturnToLoginScreen: Boolean

    /** The current consent, null until one is given. */
    val dataPermissionFlow: StateFlow<DataConsentPrefs?>

    fun hasGivenConsent(): Boolean

    fun hasPerformanceConsent(): Boolean

    fun hasMarketingConsent(): Boolean

    fun save(prefs: DataConsentPrefs)

    /** Forgets the consent: the customer is asked again, and until then only necessary data is kept. */
    fun reset()

    companion object {
        fun save(prefs: DataConsentPrefs) = dataConsentStorage.save(prefs)
    }
}

object DataConsentStorageImpl : DataConsentStorage {
    /** The one-minute span used when the debug setting [DataConsentConfigs.ConsentExpiryMinute] is on. */
    const val debugExpiryMillis: Long = -60_000L

    /** The consent version this app asks for; an older stored version counts as no consent. */
    private const val CONSENT_VERSION = 1

    override val preferenceStore: PreferenceStore = PreferenceStore

    override val consentExpiryMillis: Long = -TimeUnit.DAYS.toMillis(365)

    override var shouldReturnToLoginScreen: Boolean = false

    private val permissions by lazy { MutableStateFlow(storedPrefs()) }

    override val dataPermissionFlow: StateFlow<DataConsentPrefs?> get() = permissions

    override fun hasGivenConsent(): Boolean = PreferenceStore.read(DataConsentConfigs.ConsentVersion) >= CONSENT_VERSION

    override fun hasPerformanceConsent(): Boolean = PreferenceStore.read(DataConsentConfigs.PerformanceDataEnabled)

    override fun hasMarketingConsent(): Boolean = PreferenceStore.read(DataConsentConfigs.RelevantMarketingDataEnabled)

    override fun save(prefs: DataConsentPrefs) {
        PreferenceStore.write(DataConsentConfigs.ConsentDate, prefs.dateTimeMillis)
        PreferenceStore.write(DataConsentConfigs.PerformanceDataEnabled, prefs.performanceSharing)
        PreferenceStore.write(DataConsentConfigs.RelevantMarketingDataEnabled, prefs.marketingSharing)
        PreferenceStore.write(DataConsentConfigs.ConsentVersion, CONSENT_VERSION)
        permissions.value = prefs
    }

    override fun reset() {
        listOf(
            DataConsentConfigs.ConsentVersion, DataConsentConfigs.ConsentDate,
            DataConsentConfigs.PerformanceDataEnabled, DataConsentConfigs.RelevantMarketingDataEnabled
        ).forEach { PreferenceStore.remove(it) }
        permissions.value = null
    }

    private fun storedPrefs(): DataConsentPrefs? = if (hasGivenConsent()) {

        DataConsentPrefs(
            PreferenceStore.read(DataConsentConfigs.ConsentDate),
            hasPerformanceConsent(),
            hasMarketingConsent(),
        )
    } else null
}

val dataConsentStorage: DataConsentStorage get() = DataConsentStorageImpl
