package se.belleto.calritix.feature.dataconsent

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.DataConsentStorage
import se.belleto.calritix.core.datastorage.dataConsentStorage as storedConsent

/**
 * The customer's data consent as the consent screens show it: what is stored ([performanceConsent],
 * [marketingConsent]) and what the switches now say ([selectedPerformanceConsent],
 * [selectedMarketingConsent]) until [applyChanges] stores it.
 */
class DataSettingsViewModel(
    val dataConsentStorage: DataConsentStorage = storedConsent
) : ViewModel() {

    /** The store the consent is withdrawn from (the consent question is then asked again). */
    @JvmField
    val consentStore: DataConsentStorage = dataConsentStorage

    private val _performanceConsent = MutableStateFlow(dataConsentStorage.hasPerformanceConsent())
    private val _marketingConsent = MutableStateFlow(dataConsentStorage.hasMarketingConsent())
    val performanceConsent: StateFlow<Boolean> get() = _performanceConsent
    val marketingConsent: StateFlow<Boolean> get() = _marketingConsent

    /** The performance statistics consent, which analytics follow. */
    @JvmField
    val analyticsConsent: StateFlow<Boolean> = _performanceConsent


    val selectedPerformanceConsent = MutableStateFlow(_performanceConsent.value)
    val selectedMarketingConsent = MutableStateFlow(_marketingConsent.value)

    val restartDialogShowing = MutableStateFlow(false)
    val loading = MutableStateFlow(false)

    fun setRestartDialogState(showing: Boolean) {
        restartDialogShowing.value = showing
    }

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    /** Stores what the switches say, as the customer's consent of now. */
    fun applyChanges() {
        dataConsentStorage.save(
            DataConsentPrefs(
                dateTimeMillis = System.currentTimeMillis(),
                performanceSharing = selectedPerformanceConsent.value,
                marketingSharing = selectedMarketingConsent.value
            )
        )
        _performanceConsent.value = selectedPerformanceConsent.value
        _marketingConsent.value = selectedMarketingConsent.value
    }
}
