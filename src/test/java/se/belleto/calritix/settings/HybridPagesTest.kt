/*
 * Checks that two entries open the bank's web-page activities with the right start path: the
 * payouts entry of the profile hub, and a connected child in the QuateVio overview. Each test taps
 * the entry, takes the started intent from Robolectric's shadow and checks its target class. It
 * then starts that class with the same intent and reads getStartPageUrl. tearDown resets the
 * feature flags before clearing the session and stopping the server.
 */
package se.belleto.calritix.settings

import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.feature.quatevio.QuateVioActivity
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.parentalcontrol.HybridParentalControlActivity
import se.belleto.calritix.settings.payment.HybridPaymentAdviceActivity

/** The bank's web pages of the settings: the payment advice from the profile hub, a child's parental control. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class HybridPagesTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // Reset so flags set by a test do not reach the next one.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun thePayoutsOfTheProfileHubOpenThePaymentAdvicePage() {
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))

        tap(hub, "Utbetalningar")

        // The payouts page is started for a result, so its intent is taken from
        // nextStartedActivityForResult, not from nextStartedActivity.
        val started = shadowOf(hub).nextStartedActivityForResult.intent
        assertEquals(HybridPaymentAdviceActivity::class.java.name, started.component!!.className)
        // Starting the page from the captured intent checks the path the activity derives from it.
        assertEquals("/app/hybrid/utbetalningar", start(HybridPaymentAdviceActivity::class.java, started).getStartPageUrl())
    }

    @Test
    fun aConnectedChildOpensItsParentalControl() {
        // Emptied before the overview starts so it runs with no flags set.
        featureFlags.update(emptyMap())
        val overview = start(QuateVioActivity::class.java, quateVioNavigationIntent(RuntimeEnvironment.getApplication()))
        await(overview) { "Elsa Andersson" in it }

        tap(overview, "Elsa Andersson")

        // The child's page is started without a result, so nextStartedActivity holds its intent.
        val started = shadowOf(overview).nextStartedActivity
        assertEquals(HybridParentalControlActivity::class.java.name, started.component!!.className)
        assertEquals("/app/hybrid/foraldrakontroll/y-elsa", start(HybridParentalControlActivity::class.java, started).getStartPageUrl())
    }
}
