package se.belleto.calritix.general

import android.os.Looper
import com.appdynamics.eumagent.runtime.AgentConfiguration
import com.appdynamics.eumagent.runtime.Instrumentation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.runtime.config.BankConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore

/** The performance agent starts once the customer consents to performance tracking, and only with the bank's settings. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the consent watch starts (on the main looper) with the application, and a message
// that an earlier test left on the shared main looper is dropped when that test ends.
@LooperMode(LooperMode.Mode.LEGACY)
class AppDynamicsTest {

    private val configured = object : BankConfig {
        override fun getBankId(): String? = null
        override val appKey = "AD-AAB-123"
        override val applicationName = "Sparbanken"
        override val collectorUrl = "https://collector.example"
    }

    @Before
    fun setUp() {
        startedWith(null)
    }

    @After
    fun tearDown() {
        BankConfigStore.current = BankRuntimeConfig()
    }

    @Test
    fun agentStartsWhenPerformanceTrackingIsConsentedTo() {
        BankConfigStore.current = configured

        consent(performance = false)
        assertNull(startedWith())

        consent(performance = true)
        assertEquals("AD-AAB-123", startedWith()!!.appKey)
        assertEquals("https://collector.example", startedWith()!!.collectorURL)
    }

    @Test
    fun agentStaysOffWithoutTheBanksSettings() {
        consent(performance = true)

        assertNull(startedWith())
    }

    private fun consent(performance: Boolean) {
        dataConsentStorage.save(DataConsentPrefs(System.nanoTime(), performance, false))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The configuration the agent was started with (read from the agent stand-in), after setting it to [reset] when given. */
    private fun startedWith(vararg reset: AgentConfiguration?): AgentConfiguration? {
        val field = Instrumentation::class.java.getDeclaredField("current").apply { isAccessible = true }
        if (reset.isNotEmpty()) field.set(null, reset[0])
        return field.get(null) as AgentConfiguration?
    }
}
