/*
 * Tests the notification settings screen against a BankServer started for each test. Each test
 * opens the screen from the profile hub, taps boxes by their label and checks both the box and the
 * subscription flags kept in the customer's monitorSubscriptions at the server. monitor and
 * subscribed read that server data directly. openNotifications waits until the screen has loaded,
 * and awaitChecked waits for a box to settle in a state. setUp resets the shared custodies value
 * because openNotifications treats it becoming non-null as its signal.
 */
package se.belleto.calritix.settings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import bankserver.startSession
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity
import se.belleto.calritix.uicomponent.CheckBox

/** The push notification settings (the settings' Notiser): switched on and off at the bank, and what is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class NotificationsSettingsTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        SavingsInvestmentsLibMobileBankSession.custodies = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Returns the server's own object, so edits made before the screen opens change what the
     * server answers.
     */
    private fun monitor(): JsonObject =
        server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("monitorSubscriptions")

    /**
     * first throws if no subscription has that type, and asBoolean fails if the flag is missing.
     */
    private fun subscribed(type: String) = monitor().objects("subscriptions").first { it.str("type") == type }.get("subscribed").asBoolean

    private fun openNotifications(): SettingsActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Inställningar")
        val settings = next(hub, SettingsActivity::class.java)
        tap(settings, "Notiser")
        // Loaded when the custodies are: the last of the screen's requests.
        await(settings) {
            SavingsInvestmentsLibMobileBankSession.custodies != null && "Avvisade betalningar" in it && box(settings, "Avvisade betalningar").isEnabled
        }
        return settings
    }

    /**
     * Finds the first CheckBox under the decor view whose label equals label; the !! fails the
     * test when none is shown.
     */
    private fun box(activity: Activity, label: String): CheckBox {
        fun find(view: View): CheckBox? = when {
            view is CheckBox && view.label.toString() == label -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)!!
    }

    /**
     * Also requiring the box to be enabled means a box that shows the wanted state but is still
     * disabled does not end the wait.
     */
    private fun awaitChecked(activity: Activity, label: String, checked: Boolean) =
        await(activity) { box(activity, label).let { it.isChecked == checked && it.isEnabled } }

    @Test
    fun aNotificationSwitchedOnIsKeptAtTheBankAndShownCheckedAfterwards() {
        val settings = openNotifications()
        assertTrue(texts(settings).containsAll(listOf("Notiser", "Betalningar", "Meddelanden", "Kort")))
        // This box starts checked, from the server's data.
        assertTrue(box(settings, "Nya e-fakturor").isChecked)

        tap(settings, "Avvisade betalningar")
        awaitChecked(settings, "Avvisade betalningar", true)
        assertTrue(subscribed("REJECTED_PAYMENTS"))
        // Switching one off needs no question: the box is unchecked at once, the bank told after.
        tap(settings, "Nya e-fakturor")
        await(settings) { !subscribed("INCOMING_E_INVOICE") }
        // The server also holds a non-blank push token after the changes.
        assertTrue(monitor().str("pushToken")!!.isNotBlank())

        // Finished and reopened so the states below are read back from the server, not kept by the
        // old screen.
        settings.finish()
        val again = openNotifications()
        assertTrue(box(again, "Avvisade betalningar").isChecked)
        assertEquals(false, box(again, "Nya e-fakturor").isChecked)
    }

    @Test
    fun noNotificationIsSwitchedOnThatTheBankDoesNotOfferOrBeforeItsAgreementIsApproved() {
        // Marks the general agreement as unaccepted at the server before the screen loads.
        monitor().addProperty("agreementAccepted", false)
        val settings = openNotifications()

        // Swish payments are not offered to Anna: the app says so and asks the bank nothing.
        tap(settings, "Inkommande Swish-betalningar")
        await(settings) { "Den här notisen kan inte ställas in för ditt konto just nu." in it }
        assertEquals(false, subscribed("SWISH_INCOMING_PAYMENTS"))
        // Dismissed directly so the next tap does not reach a screen covered by the dialog.
        ShadowDialog.getLatestDialog().dismiss()

        // The general agreement comes first; cancelled, nothing is switched on.
        tap(settings, "Kortköp som nekats")
        await(settings) { "Villkor för notiser" in it }
        // Cancelling the agreement must leave the box unchecked and the server unchanged.
        tap(settings, "Avbryt")
        awaitChecked(settings, "Kortköp som nekats", false)
        assertEquals(false, subscribed("CBPR"))

        tap(settings, "Kortköp som nekats")
        await(settings) { "Villkor för notiser" in it }
        // Approving the agreement lets the same tap's change go through.
        tap(settings, "Godkänn")
        awaitChecked(settings, "Kortköp som nekats", true)
        assertTrue(subscribed("CBPR"))
    }

    @Test
    fun aSavingsNotificationNeedsTheCustodyAndTheQuoteAlertsTheirOwnAgreement() {
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        val settings = openNotifications()

        // Anna's custody may hold securities: closed orders are switched on at once.
        tap(settings, "Avslutade order")
        awaitChecked(settings, "Avslutade order", true)
        assertTrue(subscribed("FINISHED_ORDER"))

        // Quote alerts ask for their agreement first; approved, the bank keeps both.
        tap(settings, "Kursbevakning")
        await(settings) { it.any { text -> text.startsWith("Kursbevakning skickar en notis") } }
        tap(settings, "Godkänn")
        awaitChecked(settings, "Kursbevakning", true)
        assertTrue(subscribed("RATE_EVENT"))
        assertTrue(anna.getAsJsonObject("securitiesNotificationAgreements")["quoteAlerts"].asBoolean)
    }

    @Test
    fun noSavingsNotificationIsSwitchedOnWithoutACustodyThatMayHoldSecurities() {
        // The test customer's first custody is marked invalid at the server before the screen
        // loads.
        val custody = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("securitiesCustodies")[0].asJsonObject
        custody.addProperty("valid", false)
        val settings = openNotifications()

        tap(settings, "Utlösta stop loss-order")

        await(settings) { "Den här notisen kräver en värdepappersdepå." in it }
        // The refusal's dialog has its title and a button that closes it.
        assertTrue("Notisen kan inte ställas in" in texts(settings))
        tap(settings, "Stäng")
        await(settings) { "Den här notisen kräver en värdepappersdepå." !in it }
        // Both the box and the server stay off after the refusal.
        assertEquals(false, box(settings, "Utlösta stop loss-order").isChecked)
        assertEquals(false, subscribed("TRIGGER_STOP_LOSS"))
    }
}
