/*
 * Exercises the storable preference helpers and the data consent storage built on them. The first
 * test runs the store, check, load and remove round trip and checks the raw SharedPreferences
 * entry. The second saves a consent and checks the consent flag, the permission flow and the
 * stored date.
 */
package se.belleto.calritix.core.datastorage

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.belleto.calritix.core.runtime.ApplicationContext

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {
    @Test
    fun storedValueIsReadBackUntilRemoved() {
        // Before anything is stored, hasStoredValue is false and get falls back to 0L, the same
        // value readStoredValue returns after removal.
        assertFalse(DataConsentConfigs.ConsentDate.hasStoredValue())
        assertEquals(0L, DataConsentConfigs.ConsentDate.get())

        storeValue(DataConsentConfigs.ConsentDate, 1234L)

        assertTrue(hasStoredValue(DataConsentConfigs.ConsentDate))
        assertEquals(1234L, loadStoredValue(DataConsentConfigs.ConsentDate))
        // Kept in the storable's own preference file under its key
        assertEquals(1234L, ApplicationContext.context.getSharedPreferences("DataConsentPrefs", Context.MODE_PRIVATE).getLong("dataConsentDateKey", 0))

        removeStoredValue(DataConsentConfigs.ConsentDate)
        assertEquals(0L, DataConsentConfigs.ConsentDate.readStoredValue())
    }

    @Test
    fun savedConsentHoldsUntilItExpires() {
        assertFalse(dataConsentStorage.hasGivenConsent())
        val now = System.currentTimeMillis()

        // performanceSharing true is what the permission flow reports as isPerfTrack below.
        dataConsentStorage.save(DataConsentPrefs(now, performanceSharing = true, marketingSharing = false))

        assertTrue(dataConsentStorage.hasGivenConsent())
        // Checked right after save with no waiting, so save sets the flow value synchronously.
        assertTrue(dataConsentStorage.dataPermissionFlow.value!!.isPerfTrack)
        val store = dataConsentStorage.preferenceStore
        // The login screen's test: consent date - now > expiry span (a negative span)
        assertTrue(store.getLong(DataConsentConfigs.ConsentDate) - now > dataConsentStorage.consentExpiryMillis)
    }
}
