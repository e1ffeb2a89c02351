/*
 * Drives the credit-limit change screen under Robolectric against an in-process BankServer,
 * stepping through the customer's details, the new limit, the terms and the bank's answer, and
 * checks both the screen text and the card's stored creditLimit. setUp must start the server and a
 * session before any test opens the activity, and tearDown clears the session store and stops the
 * server. The tests rely on each start giving the seeded data again: one test raises creditLimit
 * to 60000 while another expects the original 50000. open() keeps the controller so tests can
 * recreate the activity. fillDetails and sendLimit advance the form, each waiting for the next
 * step's heading before clicking on.
 */
package se.belleto.calritix.cards.actions

import android.app.Activity
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import se.belleto.calritix.cards.creditcardlimit.CreditLimitChangeActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

/** Changing the limit of Erik's credit card, as its credit information opens the change. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class CreditLimitChangeTest {

    private lateinit var server: BankServer
    /**
     * Kept so that tests can call recreate() and then read the new activity instance.
     */
    private lateinit var controller: ActivityController<CreditLimitChangeActivity>
    private lateinit var activity: FragmentActivity
    /**
     * The lambda reads activity each time it is used, so after a recreate reassigns the field the
     * helper works on the new instance; using screen before open() would touch an uninitialized
     * lateinit.
     */
    private val screen = CardActionsTestScreen { activity }

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The server's session token is passed into the app's session on the next line, so the
        // app's requests are made as this customer.
        val session = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "securitytoken")
        // profileId must match the profile that profile() reads, or assertions would check a
        // different card list than the screen shows.
        sessionStore.start(UserSession(token = session.token, userId = "100456", profileId = "p-erik", customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Looked up afresh on each call, so assertions read the server's state after the screen's
     * requests rather than the state at setUp.
     */
    private fun profile() = server.state.customerByPersonalNumber("19750615-0034")!!.byId("profiles", "p-erik")!!

    /**
     * first throws if no card has this id, so a missing fixture fails loudly.
     */
    private fun card() = profile().objects("cards").first { it.str("id") == "c-erik-3" }

    private fun open() {
        // This extra key is the same one that CardsOverviewTest checks the overview puts on the
        // intent it starts.
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.cards.creditcardlimit.CreditLimitChangeActivity")
            .putExtra("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId", "c-erik-3")
        // setup() runs create, start and resume, so the screen is live when open() returns.
        controller = Robolectric.buildActivity(CreditLimitChangeActivity::class.java, intent).setup()
        activity = controller.get()
    }

    /** The text field read as [title]. */
    private fun field(title: String) = screen.waitFor {
        val found = ArrayList<android.view.View>()
        // Views are matched by content description rather than visible text, so the field is found
        // by its accessible label.
        activity.window.decorView.findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // Several views can carry the label; only the first EditText among them is used, and null
        // is returned while none exists yet.
        found.filterIsInstance<EditText>().firstOrNull()
    }

    /**
     * Opens the picker by its label, then clicks the option's text in the list it shows.
     */
    private fun pick(picker: String, value: String) {
        screen.click(picker)
        screen.click(value)
    }

    /** Fills in the customer's details with [income] and goes on to the limit. */
    private fun fillDetails(income: String) {
        // The card name shows only once the card has loaded, so the fields are not touched before
        // the form exists.
        screen.waitFor { screen.find("Mastercard Guld") }
        field("Månadsinkomst före skatt").setText(income)
        pick("Sysselsättning", "Tillsvidareanställd")
        pick("Boende", "Hyresrätt")
        pick("Vuxna i hushållet", "1")
        pick("Barn i hushållet", "4 eller fler")
        field("Telefonnummer").setText("0701234567")
        screen.idle()
        screen.click("Fortsätt")
        // Returns only after step 2's heading appears, so callers can type the limit straight
        // away.
        screen.waitFor { screen.find("Steg 2 av 3") }
    }

    /**
     * Ticks the terms on step 3 and submits, but does not wait for the answer; callers wait for
     * the approval or refusal text.
     */
    private fun sendLimit(limit: String) {
        field("Ny kreditgräns").setText(limit)
        screen.idle()
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Steg 3 av 3") }
        screen.click("Jag har läst och godkänner villkoren")
        screen.click("Fortsätt")
    }

    @Test
    fun aHigherLimitWithinTheIncomeIsGrantedAndKept() {
        open()
        screen.waitFor { screen.find("Mastercard Guld") }
        // The form takes "Fortsätt" once the customer's details are in it.
        screen.waitFor { screen.click("Fortsätt"); screen.find("Gör ett val.") }
        // An empty form must not advance to step 2.
        assertNull(screen.find("Steg 2 av 3"))

        fillDetails("40000")
        field("Ny kreditgräns").setText("60000")
        screen.idle()
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Steg 3 av 3") }
        // Submitting step 3 without ticking the terms must show the terms error instead of sending
        // the change.
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Du behöver godkänna villkoren.") }
        screen.click("Jag har läst och godkänner villkoren")
        screen.click("Fortsätt")

        screen.waitFor { screen.find("Din kreditgräns är ändrad") }
        // The limit granted with an income of 40000 is what the server now stores for c-erik-3.
        assertEquals(60000, card().num("creditLimit")!!.toInt())
        screen.click("Klar")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aLimitOutsideTheProductOrAboveTheIncomeIsRefused() {
        open()
        fillDetails("20000")
        field("Ny kreditgräns").setText("120000")
        screen.idle()
        screen.click("Fortsätt")
        // 120000 is above the product's 100000 ceiling, so the form refuses it locally and stays
        // on step 2.
        screen.waitFor { screen.find("Kreditgränsen kan vara högst 100000 kr.") }
        assertNull(screen.find("Steg 3 av 3"))

        // 70000 is within the product, but with an income of 20000 the bank refuses it, where
        // 60000 on 40000 was granted.
        sendLimit("70000")
        screen.waitFor { screen.find("Vi kan inte höja din kreditgräns") }
        // A refusal leaves the stored limit at its seeded 50000.
        assertEquals(50000, card().num("creditLimit")!!.toInt())
    }

    @Test
    fun theAnswerStillClosesTheChangeWhenTheScreenIsMadeAgain() {
        open()
        fillDetails("20000")
        sendLimit("70000")
        screen.waitFor { screen.find("Vi kan inte höja din kreditgräns") }
        // Recreating the activity mimics a configuration change; the field is reassigned so that
        // screen reaches the new instance.
        activity = controller.recreate().get()
        screen.click("Stäng")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aGrantedLimitStillClosesTheChangeWhenTheScreenIsMadeAgain() {
        open()
        fillDetails("40000")
        sendLimit("60000")
        screen.waitFor { screen.find("Din kreditgräns är ändrad") }
        activity = controller.recreate().get()
        screen.click("Klar")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCustomerWhoseKnowledgeIsOutOfDateIsToldAndGetsNoCards() {
        // The flag is set on the server before open(), so the first load already sees it.
        profile().addProperty("kycOutdated", true)
        open()
        screen.waitFor { screen.find("Du behöver svara på bankens kundkännedomsfrågor innan du kan ändra kreditgränsen.") }
        assertNull(screen.find("Mastercard Guld"))
    }
}
