/*
 * Tests the IPO activity under Robolectric against a BankServer started for each test and signed
 * in as a private profile: it shows the open offering, signs up, refuses bad quantities or no open
 * offering, shows and removes a kept order, and survives recreation. Each test opens the activity
 * through Navigator with an InitialPublicOfferingIntentExtras holding an offering or order id,
 * then clicks shown texts and polls the visible texts. The server's customer data is both prepared
 * (keepOrder, closing offerings) and read back (orders) to check what the bank stored. idle
 * advances the paused main looper by 20 ms and also sleeps 20 ms of real time, and every click and
 * poll goes through it.
 */
package se.belleto.calritix.feature.initialpublicoffering

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.num
import bankserver.str
import bankserver.objects
import bankserver.startSession
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.InitialPublicOfferingId
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.ui.selection.OakStepper2
import se.sparbankerna.calritix.R

/** The IPO flow, opened as the market overview opens it: the bank's open offering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class InitialPublicOfferingActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Signs in the profile the order tests read back under the customer with personal number
        // 19800101-0012.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theOpenOfferingShowsItsInformationAndWhatAnIpoIs() {
        val activity = open()
        // The offering's name marks that the bank's data has been loaded and shown.
        val texts = await(activity) { "Nordvind Energi AB" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Om erbjudandet", "Förnybar energi", "Nasdaq Stockholm", "2026-12-22", "2026-12-28", "Anmäl dig")))

        click(activity, "Vad är en börsintroduktion?")
        // The explanation opens as a dialog, so its texts are read from the dialog's own window
        // and not from the activity's.
        await(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("Vid en börsintroduktion") })
    }

    @Test
    fun annaSignsUpWithHerIskAndTheBankKeepsTheOrderOnceTheInformationIsRead() {
        val activity = open()
        await(activity) { "Nordvind Energi AB" in it }
        click(activity, "Anmäl dig")
        await(activity) { "Investeringssparkonto" in it }
        // 60 is inside the 20 to 2000 range that the refusal test shows, so the flow moves on to
        // the information step.
        typeQuantity(activity, "60")
        click(activity, "Fortsätt")
        await(activity) { "Information om erbjudandet" in it }

        // Approving before the information is read is stopped on the screen; the bank has no order.
        click(activity, "Godkänn")
        await(activity) { "Inte läst" in it }
        assertFalse(texts(activity.window.decorView).contains("Tack för din anmälan"))
        assertTrue(orders().isEmpty())

        // Reading the information means opening it, ticking the statement and going on. Only then
        // does the status turn to "Läst".
        click(activity, "Information om erbjudandet")
        click(activity, "Jag har läst informationen")
        click(activity, "Fortsätt")
        await(activity) { "Läst" in it }
        click(activity, "Godkänn")
        val done = await(activity) { "Tack för din anmälan" in it }
        assertTrue(done.toString(), done.containsAll(listOf("Du har anmält dig till nyemissionen i Nordvind Energi AB.", "2 550,00 SEK", "2026-12-28: likviddag")))
        // single fails if the bank stored no order or more than one. The stored account and
        // quantity must match what was chosen.
        val order = orders().single()
        assertEquals("IPO-NORDVIND" to "a-anna-isk", order.str("offeringId") to order.str("accountId"))
        assertEquals(60L, order.num("quantity")!!.toLong())
    }

    @Test
    fun theBankRefusesAQuantityOutsideTheOfferOrBeyondTheAccountsMoney() {
        val activity = open()
        await(activity) { "Nordvind Energi AB" in it }
        click(activity, "Anmäl dig")
        await(activity) { "Investeringssparkonto" in it }

        // 10 is below the range in the message and gets it back.
        typeQuantity(activity, "10")
        click(activity, "Fortsätt")
        await(activity) { "Antalet måste vara mellan 20 och 2000." in it }

        // 150 is inside the range but more than the account can pay, so a different refusal
        // appears.
        typeQuantity(activity, "150")
        click(activity, "Fortsätt")
        await(activity) { "Det finns inte tillräckligt med pengar på kontot." in it }
        // Neither refusal reaches the information step, and no order is stored.
        assertFalse(texts(activity.window.decorView).contains("Information om erbjudandet"))
        assertTrue(orders().isEmpty())
    }

    @Test
    fun withNoOpenOfferingTheBankRefusesAndNothingIsShown() {
        // Every offering in the server's data is marked CLOSED before the activity opens, so no
        // open offering remains to be shown.
        server.state.data.objects("ipoOfferings").forEach { it.addProperty("status", "CLOSED") }
        val activity = open()
        // The refusal shows as a dialog, and the offering's name never appears behind it.
        await(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(texts(activity.window.decorView).contains("Nordvind Energi AB"))
    }

    @Test
    fun annasOrderShowsItsStatusAndRemovingItTheBankNoLongerKeepsIt() {
        // The order must be in the server's data before the activity asks for it.
        keepOrder("IPO-NORDVIND")
        val activity = open(InitialPublicOfferingId.OrderId("ipo-anna-1"))
        val texts = await(activity) { "Anmälan om 60 aktier i Nordvind Energi AB" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Din anmälan", "Om bolaget", "Investeringssparkonto", "Ändra", "Ta bort")))
        // An existing order does not show this text.
        assertFalse(texts.contains("Jag förstår"))

        click(activity, "Ta bort")
        await(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Din anmälan till nyemissionen är borttagen."))
        assertTrue(orders().isEmpty())
    }

    @Test
    fun theBankKeepsAnOrderInAClosedOfferingAndAnUnknownOrderShowsNothing() {
        keepOrder("IPO-FJALLBANKEN")
        val activity = open(InitialPublicOfferingId.OrderId("ipo-anna-1"))
        await(activity) { "Anmälan om 60 aktier i Fjällbanken AB" in it }
        click(activity, "Ta bort")
        await(activity) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // For an order in a closed offering, the removal dialog lacks the removed message, and the
        // bank still holds the same order.
        assertFalse(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Din anmälan till nyemissionen är borttagen."))
        assertEquals("ipo-anna-1", orders().single().str("id"))

        // Without dismissing it, the old dialog would still be showing, and the next await would
        // pass before the new activity's dialog appeared.
        ShadowDialog.getLatestDialog().dismiss()
        // An id the bank does not know gives a dialog and no order page.
        val unknown = open(InitialPublicOfferingId.OrderId("ipo-none"))
        await(unknown) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(texts(unknown.window.decorView).contains("Din anmälan"))
    }

    @Test
    fun afterTheScreenIsRecreatedTheSignUpStillGoesOn() {
        // The controller is kept so the same activity can be recreated below.
        val controller = openController()
        await(controller.get()) { "Nordvind Energi AB" in it }
        // As a turn of the phone does: the flow is built anew from its saved state.
        controller.recreate()
        // recreate replaces the instance, so the new one is read from the controller again.
        val activity = controller.get()
        await(activity) { "Nordvind Energi AB" in it }
        click(activity, "Anmäl dig")
        await(activity) { "Investeringssparkonto" in it }
    }

    private fun keepOrder(offeringId: String) {
        // Writes one OPEN order with id ipo-anna-1 into the customer's ipoOrders, pointing at the
        // given offering and at the ISK account the sign-up test uses.
        server.state.customerByPersonalNumber("19800101-0012")!!.add("ipoOrders", com.google.gson.JsonParser.parseString(
            """[{"id": "ipo-anna-1", "offeringId": "$offeringId", "accountId": "a-anna-isk", "quantity": 60, "amount": 1080, "currency": "SEK", "status": "OPEN"}]"""
        ))
    }

    /**
     * Read afresh from the server on each call, so it shows what the bank holds now.
     */
    private fun orders() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("ipoOrders")

    private fun typeQuantity(activity: Activity, quantity: String) {
        idle()
        // The quantity field is found as the first EditText whose grandparent is an OakStepper2.
        // This throws if the stepper is not on screen.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.parent?.parent is OakStepper2 }.setText(quantity)
        idle()
    }

    /**
     * The default is an offering id of null, which is how the tests here reach the bank's open
     * offering.
     */
    private fun open(id: InitialPublicOfferingId = InitialPublicOfferingId.OfferingId(null)): Activity = openController(id).get()

    private fun openController(id: InitialPublicOfferingId = InitialPublicOfferingId.OfferingId(null)): ActivityController<InitialPublicOfferingActivity> {
        // The activity is named by its class name through Navigator. checkExistingRestrictedInfo
        // is false in every test here.
        val intent: Intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.initialpublicoffering.InitialPublicOfferingActivity")
            .putExtra("ipoExtras", InitialPublicOfferingIntentExtras(externalContext = id, checkExistingRestrictedInfo = false))
        // The theme is set before setup runs onCreate, as in the other Robolectric tests.
        return Robolectric.buildActivity(InitialPublicOfferingActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup()
    }

    private fun click(activity: Activity, text: String) {
        idle()
        // Exact text on a shown TextView. The click goes to the nearest ancestor, itself included,
        // that has a listener.
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        idle()
    }

    /**
     * There is no sleep of its own: idle supplies the 20 ms wait per round. It returns the
     * matching snapshot.
     */
    private fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            val texts = texts(activity.window.decorView)
            if (done(texts)) return texts
        }
        throw AssertionError("not shown: " + texts(activity.window.decorView))
    }

    private fun idle() {
        // idleFor moves the paused looper's clock forward 20 ms and runs the tasks due by then.
        // The real sleep lets wall-clock time pass toward the await deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Hidden views are dropped before the TextView filter. Dialog texts are read by passing the
     * dialog's decorView.
     */
    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }
}
