/*
 * Tests the extra securities services screen against an in-process bank server. Each test logs in
 * the customer it needs, so the settings row can be checked both for a customer with services and
 * for one without. The screen is reached either from the savings settings row or from a direct
 * intent. Assertions check the shown texts and also read the service's record from the server
 * state. This shows whether an activation reached the bank, and which account it names.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services

import android.content.Intent
import android.view.View
import bankserver.BankServer
import bankserver.bool
import bankserver.byId
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import se.belleto.calritix.general.Session
import se.sparbankerna.calritix.R

/** The extra securities services, opened from the savings settings' row for a customer the bank has services for. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class ExtraServicesActivityTest {

    /**
     * A fresh server is made for each test by setUp and stopped by tearDown, and tests read and
     * change its state directly.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The Session from getInstance() is shared between tests, so its dismissed messages are
        // cleared here; otherwise a message dismissed in an earlier test could stay hidden.
        Session.getInstance().dismissedMessages.clear()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Starts a server session for the customer with this personal number and sets its profile id.
     * It then starts the client session with the same token and profile, plus the user id from the
     * customer record.
     */
    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    /**
     * Reads the service record from the live server state on each call, so assertions see changes
     * the screen's requests made; `!!` fails if the fixture lacks the customer or the service.
     */
    private fun nordic() = server.state.customerByPersonalNumber("19800101-0012")!!.byId("extraServices", "svc-realtime-nordic")!!

    @Test
    fun settingsRowOpensTheServicesWhereOneIsOrderedWithItsAccountAndTerms() {
        logIn("19800101-0012", "p-anna")
        val settings = Robolectric.buildActivity(SniSettingsActivity2::class.java)
        settings.get().setTheme(R.style.OakAppTheme)
        val settingsRoot = settings.setup().get().window.decorView
        // Waiting for both texts means the settings list has loaded far enough to show the
        // services row.
        await(settingsRoot) { "Kostnader och tjänster" in it && "Tilläggstjänster" in it }
        click(settingsRoot, "Tilläggstjänster")
        val opened = shadowOf(settings.get()).nextStartedActivity
        // `opened` is used without a safe call, so the test fails with an exception if the
        // settings screen started no activity.
        assertEquals(ExtraServicesActivity::class.java.name, opened.component?.className)

        val root = open(opened)
        var texts = await(root) { "Realtidskurser Nasdaq Nordic" in it && "Realtidskurser USA" in it }
        // Exactly one service is active before ordering; after a successful activation the count
        // becomes two.
        assertEquals(1, texts.count { it == "Aktiv" })
        click(root, "Realtidskurser Nasdaq Nordic")
        // Tapping the service expands its details, and the price and "Aktivera" must be shown
        // before the form is filled.
        await(root) { "Pris: 79 kr/mån" in it && "Aktivera" in it }

        // Neither the account nor the terms: both are asked for at once, and nothing is sent to the bank.
        click(root, "Aktivera")
        await(root) { "Välj ett konto för avgiften." in it && "Du behöver godkänna villkoren." in it }
        // The record still reads inactive, which shows that the failed validation sent nothing to
        // the server.
        assertFalse(nordic().bool("active")!!)

        click(root, "Lönekonto 8105-9, 123 456 789-0")
        click(root, "Jag godkänner villkoren")
        click(root, "Aktivera")
        // The wait lasts until two services read "Aktiv", that is, until the list has refreshed
        // after the bank accepted the order.
        texts = await(root) { "Realtidskurser Nasdaq Nordic" in it && it.count { text -> text == "Aktiv" } == 2 }
        assertFalse("Aktivera" in texts)
        assertTrue(nordic().bool("active")!!)
        // The stored debit account is the row's text without its "Lönekonto " label.
        assertEquals("8105-9, 123 456 789-0", nordic().str("debitAccountId"))
    }

    @Test
    fun serviceActivatedMeanwhileIsRefusedByTheBank() {
        logIn("19800101-0012", "p-anna")
        val root = open(Intent(RuntimeEnvironment.getApplication(), ExtraServicesActivity::class.java))
        await(root) { "Realtidskurser Nasdaq Nordic" in it }
        click(root, "Realtidskurser Nasdaq Nordic")
        await(root) { "Aktivera" in it }
        // Ordered elsewhere (the web bank) while the page is open.
        nordic().addProperty("active", true)

        // The page was loaded before the record changed, so it still offers "Aktivera"; the client
        // checks pass and the refusal comes from the server.
        click(root, "Lönekonto 8105-9, 123 456 789-0")
        click(root, "Jag godkänner villkoren")
        click(root, "Aktivera")
        val texts = await(root) { "Du har redan Realtidskurser Nasdaq Nordic." in it }
        // After the refusal "Aktivera" is still shown, so the page stays in its ordering state.
        assertTrue("Aktivera" in texts)
    }

    @Test
    fun customerWithoutServicesIsNotOfferedTheRow() {
        // Erik: the bank has no extra services for him.
        logIn("19750615-0034", "p-erik")
        val settings = Robolectric.buildActivity(SniSettingsActivity2::class.java)
        settings.get().setTheme(R.style.OakAppTheme)
        // Waits on two rows that appear with the settings list, so the services row would be on
        // screen by then if it were offered.
        val texts = await(settings.setup().get().window.decorView) {
            "Dina bevakningar" in it && "Registrera medborgarskap och nationellt id" in it
        }
        assertFalse("Tilläggstjänster" in texts)
    }

    /**
     * Builds ExtraServicesActivity from the intent with the app theme set before setup() inflates
     * the views, and returns the decor view for lookups.
     */
    private fun open(intent: Intent): View {
        val controller = Robolectric.buildActivity(ExtraServicesActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().window.decorView
    }
}
