/*
 * Drives the youth-to-adult concept activity under Robolectric against an in-process BankServer:
 * opening from the drawer's debug entry, the product and price screens, the account to pay from,
 * e-signing and the confirmation dialog. setUp logs in the fixture customer ANNA before each test,
 * and toAccountStep() brings each test to the account step and returns the texts shown there. Some
 * tests add accounts to the server's JSON before that step. The resulting application is read back
 * from the server with application(), so both what the screen offers and what the bank stores are
 * checked.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.core.ui.menu.NavigationDrawerFragment
import se.sparbankerna.calritix.R

/** The youth-to-adult concept: product information, the price, the account to pay from, signing and the confirmation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class YouthToAdultConceptActivityTest {

    private lateinit var server: BankServer
    private lateinit var controller: ActivityController<YouthToAdultConceptActivity>
    private lateinit var activity: Activity
    /**
     * A getter, so after recreate() it follows the new activity without any update.
     */
    private val root get() = activity.window.decorView

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        System.setProperty("calritix.debugBuild", "true")
        // Debug mode must be on before a test looks up the drawer's debug entry.
        DebugPrefsService.getInstance()!!.enabled = true
        val customer = server.state.customerByPersonalNumber(ANNA)!!
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        System.clearProperty("calritix.debugBuild")
        sessionStore.clear()
        server.stop()
    }

    /** The flow as the drawer's debug entry starts it, on to the account step. */
    private fun toAccountStep(): List<String> {
        val entry = NavigationDrawerFragment.mainMenuFactory!!.createMainMenu()
            .single { it.itemName == R.string.drawer_debug_youth_to_adult_concept }
        controller = Robolectric.buildActivity(YouthToAdultConceptActivity::class.java, Intent(entry.intent))
        // The theme must be set before setup() inflates the views.
        controller.get().setTheme(R.style.OakAppTheme)
        activity = controller.setup().get()
        await { string(R.string.youth_to_adult_concept_intro_screen_button_text) in it }
        click(string(R.string.youth_to_adult_concept_intro_screen_button_text))

        // The bank's price of a transfer; Anna has a debit card, so the card step is done.
        assertTrue("överföra till andra banker (2 kr per överföring)" in await { "Det här ingår" in it })
        click(string(R.string.generic_continue))
        // Returns the shown texts once the account step's heading appears; this await does not
        // throw on timeout.
        return await { "Konto att betala från" in it }
    }

    /**
     * Reads the server each time and gives null until the app has sent the application.
     */
    private fun application() = server.state.customerByPersonalNumber(ANNA)!!.getAsJsonObject("youthToAdultConceptApplication")

    @Test
    fun youthCustomerSignsTheConceptPaidFromTheirAccount() {
        val shown = toAccountStep()
        assertTrue("Pris: 29 kr, Varje månad" in shown)
        // Anna's one private transaction account is chosen for her.
        assertTrue("Lönekonto" in shown)
        click(string(R.string.generic_continue))

        var signing: ShadowActivity.IntentForResult? = null
        // Polls until e-signing has been started for a result and keeps that request.
        await { shadowOf(activity).nextStartedActivityForResult?.also { signing = it } != null }
        // The application carries the number of the account chosen on the account step.
        assertEquals("123 456 789-0", application().str("accountNumber"))
        val link = IntentCompat.getParcelableExtra(signing!!.intent, ESigningNavigation.EXTRA_SIGNING_LINK, Link::class.java)!!
        assertEquals("/v5/signing/edocument/registered?orderId=${application().str("orderId")}", link.url)

        // Signed in the e-signing (ESigningActivityTest goes through it).
        server.state.data.getAsJsonObject("eSigning").getAsJsonArray("orders").map { it.asJsonObject }
            .single { it.str("id") == application().str("orderId") }
            .getAsJsonArray("steps")[0].asJsonObject.getAsJsonArray("signedBy").add(ANNA)
        // Hands RESULT_OK back as if e-signing had finished.
        shadowOf(activity).receiveResult(signing!!.intent, Activity.RESULT_OK, Intent())

        // The confirmation shows in a dialog, so the latest dialog's texts are searched.
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { "Du är nu vuxenkund." in texts(it) } == true }
        // The bank keeps the application as signed.
        assertEquals("SIGNED", application().str("status"))
    }

    @Test
    fun anAccountMustBeChosenWhenTheCustomerHasSeveral() {
        val profile = server.state.customerByPersonalNumber(ANNA)!!.getAsJsonArray("profiles")[0].asJsonObject
        // A second transaction account on the first profile means no account is chosen for her.
        profile.getAsJsonArray("accounts").add(JsonParser.parseString("""{"id": "a-anna-9", "number": "111 222 333-4", "name": "Vardagskonto", "type": "TRANSACTION", "balance": 100}"""))
        toAccountStep()
        // Continue without a pick shows the error and sends nothing.
        click(string(R.string.generic_continue))

        assertTrue(string(R.string.youth_to_adult_concept_add_account_screen_choose_account_error_text) in texts(root))
        assertFalse(server.state.customerByPersonalNumber(ANNA)!!.has("youthToAdultConceptApplication"))

        click(string(R.string.youth_to_adult_concept_add_account_screen_choose_account_text))
        // The pick lists the accounts by number.
        click("111 222 333-4", ShadowDialog.getLatestDialog().window!!.decorView)
        click(string(R.string.generic_continue))
        // The lambda ignores the texts and polls the server until the application exists.
        await { server.state.customerByPersonalNumber(ANNA)!!.has("youthToAdultConceptApplication") }
        assertEquals("111 222 333-4", application().str("accountNumber"))
    }

    @Test
    fun theAccountPickedStillCountsWhenTheScreenIsMadeAgain() {
        val profile = server.state.customerByPersonalNumber(ANNA)!!.getAsJsonArray("profiles")[0].asJsonObject
        profile.getAsJsonArray("accounts").add(JsonParser.parseString("""{"id": "a-anna-9", "number": "111 222 333-4", "name": "Vardagskonto", "type": "TRANSACTION", "balance": 100}"""))
        toAccountStep()
        click(string(R.string.youth_to_adult_concept_add_account_screen_choose_account_text))
        // The activity is recreated while the pick dialog is open.
        activity = controller.recreate().get()
        idle()

        // The latest dialog is the one shown after recreation, and a pick made there must still
        // count.
        click("111 222 333-4", ShadowDialog.getLatestDialog().window!!.decorView)
        click(string(R.string.generic_continue))
        await { server.state.customerByPersonalNumber(ANNA)!!.has("youthToAdultConceptApplication") }
        assertEquals("111 222 333-4", application().str("accountNumber"))
    }

    private fun click(text: String, within: View = root) {
        (views(within).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text } ?: error("$text not in ${texts(within)}")).let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        // Idling runs the posted UI work, so callers can read the next screen at once.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Lets the main looper and the server calls run until [done] holds for the shown texts (at most AWAIT_MILLIS). */
    private fun await(done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var shown = texts(root)
        // Stops as soon as done holds or the deadline passes, and returns the last texts either
        // way.
        while (!done(shown) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            shown = texts(root)
        }
        return shown
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    private companion object {
        // Personal number of the customer each test logs in as and reads back from the server's
        // data.
        const val ANNA = "19800101-0012"
    }
}
