/*
 * Walks the child registration flow with Robolectric against a BankServer. setUp opens a server
 * session for a test parent and puts it in the session store; each test starts child services,
 * follows its entry into DobMinorActivity, and moves through the steps by entering a personal
 * identity number, picking radio answers and clicking continue. The helpers share root and
 * current, which start() replaces with each new activity, so texts, click and pick act on the
 * latest screen. What the bank keeps is read from the parent's childRegistrations and children in
 * the server's state. await, awaitDialog and settle poll the looper with real sleeps, bounded by
 * AWAIT_MILLIS.
 */
package se.belleto.calritix.feature.dobminor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.quatevio.QuateVioActivity
import se.sparbankerna.calritix.R

/** Registering a child as a customer, from child services: the child found, its details, the registration the bank keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class DobMinorActivityTest {

    private lateinit var server: BankServer
    /**
     * Set by start() to the last started activity and its decor view; the helpers read them, so
     * they are only valid after a start.
     */
    private lateinit var root: View
    private lateinit var current: Activity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The session is made on the server for this customer and put into the app's store with
        // the server's token and profile id, so app and server share one session.
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    /** From child services' overview to the entry of the child's personal identity number. */
    private fun openRegistration() {
        openIntro()
        click("Kom igång")
        // await returns the texts it ended with; the assertion fails if the question never
        // appeared in time.
        assertTrue("Vilket barn vill du registrera?" in await { "Vilket barn vill du registrera?" in it })
    }

    private fun openIntro() {
        // Child services is started first; its entry fires the intent DobMinorActivity is started
        // with, which becomes root and current.
        val overview = start(QuateVioActivity::class.java, quateVioNavigationIntent(RuntimeEnvironment.getApplication()))
        await { "Gör mitt barn till kund" in it }
        click("Gör mitt barn till kund")
        start(DobMinorActivity::class.java, shadowOf(overview).nextStartedActivity)
    }

    @After
    fun tearDown() {
        // Flags are reset because the intro test turns one on.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun registersAChildAndShowsItsDetails() {
        openRegistration()
        enter("20180910-1106")

        val shown = await { "Storgatan 12" in it }
        // The name, then the address: street, postal code and city.
        assertEquals(listOf("Alva Lind", "Storgatan 12", "352 30", "Växjö"), shown.filter { it in setOf("Alva", "Alva Lind", "Lind", "L i n d", "Storgatan 12", "352 30", "Växjö") })
        // Looking up the child already starts a registration on the server, with the number kept
        // without its hyphen.
        assertEquals(listOf("STARTED"), registrations().map { it.str("status") })
        assertEquals("201809101106", registrations().single().str("personalNumber"))
    }

    @Test
    fun registersTheChildAsACustomerWithTheAccountsChosen() {
        openTaxResidency("20180910-1106")
        pick("Har ditt barn skatterättslig hemvist enbart i Sverige?", "Ja")
        pick("Är ditt barn, eller någon i barnets familj, en person i politiskt utsatt ställning?", "Nej")
        click(CONTINUE)

        // Step 3: a youth account with digital services, no e-savings account; the last answer goes on.
        await { string(R.string.child_services_register_your_child_choose_account_header) in it }
        pick(string(R.string.child_services_register_do_you_want_to_open_youth_account_text), "Ja")
        pick(string(R.string.child_services_register_do_you_want_to_open_esavings_account_text), "Nej")
        pick(string(R.string.child_services_register_do_you_want_to_connect_digital_youth_text), "Ja")

        await { string(R.string.child_services_register_your_child_your_childs_economy_kyc_youth_account_header) in it }
        pick("Vad ska kontot användas till?", "Vardagsköp")
        click(CONTINUE)
        // An unanswered question keeps the step.
        assertTrue(string(R.string.child_services_register_your_child_kyc_answer_required_text) in dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        pick("Kommer det att sättas in mer än 5 000 kr i månaden?", "Nej")
        click(CONTINUE)

        // awaitDialog returns empty on time out, so the check below would then fail.
        val receipt = awaitDialog { "Alva Lind är nu kund hos oss" in it }
        assertTrue(receipt.any { it.startsWith("Vi har öppnat:\nUngdomskonto 8480") })
        val registration = registrations().single()
        assertEquals("COMPLETED", registration.str("status"))
        // The tax answers are kept as YES or NO under each question's id.
        assertEquals(mapOf("tax-sweden-only" to "YES", "tax-pep" to "NO"), registration.getAsJsonObject("taxResidency").entrySet().associate { it.key to it.value.asString })
        assertEquals("EVERYDAY", registration.getAsJsonObject("answers").str("tx-purpose"))
        // The child joins the parent's children with only the youth account and the digital
        // services agreement flag set.
        val child = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("children").map { it.asJsonObject }
            .single { it.str("name") == "Alva Lind" }
        assertEquals(listOf("Ungdomskonto"), child.getAsJsonArray("accounts").map { it.asJsonObject.str("name") })
        assertTrue(child.get("hasIBAgreement").asBoolean)

        // "Klar" leaves for child services, which show the child.
        click(string(R.string.generic_done), dialogRoot())
        // The page starts child services; started from that intent it becomes the new root, where
        // the child is now listed.
        val services = shadowOf(current).nextStartedActivity
        assertEquals(QuateVioActivity::class.java.name, services.component!!.className)
        start(QuateVioActivity::class.java, services)
        assertTrue("Alva Lind" in await { "Alva Lind" in it })
    }

    @Test
    fun taxResidenceAbroadAndNoAccountAreRefused() {
        openTaxResidency("20180910-1106")
        // Continue with nothing answered shows the answer required dialog.
        click(CONTINUE)
        assertTrue(string(R.string.child_services_register_your_child_kyc_answer_required_text) in dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        // The bank refuses a tax residence abroad: such a child is registered at an office.
        pick("Har ditt barn skatterättslig hemvist enbart i Sverige?", "Nej")
        pick("Är ditt barn, eller någon i barnets familj, en person i politiskt utsatt ställning?", "Nej")
        click(CONTINUE)
        assertTrue(awaitDialog { texts -> texts.any { it.contains("registrerar du på ditt kontor") } }.isNotEmpty())
        ShadowDialog.getLatestDialog().dismiss()
        // A refused answer keeps no taxResidency on the registration.
        assertEquals(null, registrations().single().get("taxResidency"))

        // Only the first answer changes; the politically exposed answer picked before is still
        // held.
        pick("Har ditt barn skatterättslig hemvist enbart i Sverige?", "Ja")
        click(CONTINUE)
        await { string(R.string.child_services_register_your_child_choose_account_header) in it }
        // Neither account: the step asks for one and stays.
        pick(string(R.string.child_services_register_do_you_want_to_open_youth_account_text), "Nej")
        pick(string(R.string.child_services_register_do_you_want_to_open_esavings_account_text), "Nej")
        // The warning shows as soon as both accounts are refused, with no continue.
        assertTrue(string(R.string.child_services_register_your_child_choose_account_warning_header) in dialogTexts())
        assertTrue(string(R.string.child_services_register_your_child_choose_account_header) in texts(root))
        // The registration stays STARTED through all of this.
        assertEquals("STARTED", registrations().single().str("status"))
    }

    @Test
    fun otherGuardiansPowerOfAttorneyMustBeConfirmedToGoOn() {
        openRegistration()
        // This child's number leads to a screen where the other guardian's power of attorney must
        // be confirmed.
        enter("20200305-1105")
        await { "Vidar Lind" in it }
        click(CONTINUE)
        val check = ShadowDialog.getLatestDialog()
        assertTrue(check.isShowing)

        check.dismiss()
        // single() relies on the confirmation being the only CompoundButton on the screen.
        views(root).filterIsInstance<CompoundButton>().single().isChecked = true
        click(CONTINUE)
        // Confirmed, the flow goes on to the tax residency questions.
        assertEquals(check, ShadowDialog.getLatestDialog())
        val question = "Har ditt barn skatterättslig hemvist enbart i Sverige?"
        assertTrue(question in await { question in it })
    }

    @Test
    fun childWhoIsACustomerAlreadyIsNotRegistered() {
        openRegistration()
        enter("20140315-2380")
        // settle waits for the lookup call itself, as the outcome is a dialog, not screen text
        // that await could watch.
        settle()

        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(string(R.string.child_services_register_your_child_error_code_4_error_text) in texts(dialog))
        // No registration is started for a child who is already a customer.
        assertTrue(registrations().isEmpty())
    }

    @Test
    fun udfIntroLeadsToTheChildsPersonalNumber() {
        featureFlags.update(mapOf("AMLDOB_udf_pattern" to true))
        openIntro()
        // With the flag on, the intro shows an FAQ list.
        assertTrue(root.findViewById<View>(R.id.faq_recycler_view).isShown)

        click("Kom igång")
        assertTrue("Vilket barn vill du registrera?" in await { "Vilket barn vill du registrera?" in it })
    }

    /** Through the child's details of [personalNumber] to the tax residency questions (step 2). */
    private fun openTaxResidency(personalNumber: String) {
        openRegistration()
        enter(personalNumber)
        await { "Storgatan 12" in it }
        click(CONTINUE)
        await { "Har ditt barn skatterättslig hemvist enbart i Sverige?" in it }
    }

    /** Picks [answer] of the question [question] shown in the step's list (scrolled to where it is). */
    private fun pick(question: String, answer: String) {
        // Starts at the top, then scrolls 600 px per try, up to 20 tries, since a RecyclerView
        // only binds rows near the screen.
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(0)
        idle()
        repeat(20) {
            // The answers are looked for among the views of the question label's parent.
            val item = views(list).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == question }?.parent as? ViewGroup
            val button = item?.let { views(it) }?.filterIsInstance<RadioButton>()?.firstOrNull { it.text.toString() == answer }
            if (button != null) {
                button.performClick()
                idle()
                return
            }
            list.scrollBy(0, 600)
            idle()
        }
        throw AssertionError("no answer $answer to $question in ${texts(root)}")
    }

    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    private fun dialogTexts() = texts(dialogRoot())

    /** The latest dialog's texts once [done] holds for them (at most AWAIT_MILLIS). */
    private fun awaitDialog(done: (List<String>) -> Boolean): List<String> {
        // Unlike await, returns empty rather than the last texts when time runs out.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            // A dismissed dialog counts as no texts.
            val shown = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()
            if (done(shown)) return shown
            Thread.sleep(20)
            idle()
        }
        return emptyList()
    }

    private fun enter(personalNumber: String) {
        root.findViewById<EditText>(R.id.child_services_edit_text).setText(personalNumber)
        click(CONTINUE)
    }

    /**
     * A customer with no childRegistrations array yet gives an empty list.
     */
    private fun registrations() = server.state.customerByPersonalNumber("19800101-0012")!!
        .getAsJsonArray("childRegistrations")?.map { it.asJsonObject }.orEmpty()

    private fun start(activity: Class<out Activity>, intent: Intent): Activity {
        val controller = Robolectric.buildActivity(activity, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        // root and current point to this activity from now on.
        return controller.setup().get().also { root = it.window.decorView; current = it }
    }

    /**
     * Defaults to the current screen; a dialog's decor view can be passed instead.
     */
    private fun click(text: String, within: View = root) {
        views(within).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }.let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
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
        // Checks once before sleeping, so text already shown returns at once; on time out it
        // returns the last texts and leaves the caller's assertion to fail.
        while (!done(shown) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            shown = texts(root)
        }
        return shown
    }

    /** Lets the server calls under way finish (AWAIT_MILLIS at most) and the main looper run their answers. */
    private fun settle() {
        val calls = BelletoNetworkConfig.okHttpClient().dispatcher
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // 50 rounds of 20 ms sleeps and idles first give calls time to begin; then it waits while
        // OkHttp still runs a call or the looper has work queued, until the deadline, raising
        // nothing on time out.
        repeat(50) { Thread.sleep(20); idle() }
        while ((calls.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    /**
     * A getter, read from resources at each use.
     */
    private val CONTINUE get() = string(R.string.generic_continue)
}
