/*
 * Drives the youth-to-adult activity under Robolectric against an in-process BankServer, from the
 * intro through the services, the internet payment question, the account, the contact details,
 * adding and verifying an e-mail address, and signing. Each test logs a customer in and opens the
 * activity with the intent of the drawer's debug menu entry, which setUp enables. It then moves on
 * by clicking shown texts; click() idles the main looper afterwards, so the next screen can be
 * read at once. The local await() polls the shown texts while idling. Results are checked on
 * screen and in the server's JSON, which some tests first seed with contacts().
 */
package se.belleto.calritix.feature.youthtoadult

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import com.google.android.material.chip.Chip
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.core.ui.menu.NavigationDrawerFragment
import se.sparbankerna.calritix.R

/** Turning 18: a youth customer moves on to the adult customer's services, from the drawer's debug entry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class YouthToAdultActivityTest {

    private lateinit var server: BankServer
    /**
     * Kept so that tests can recreate the activity.
     */
    private lateinit var controller: ActivityController<YouthToAdultActivity>
    /**
     * Set by openFromDrawer; click, texts and await all search it, so they only work after that
     * call.
     */
    private lateinit var root: View
    /**
     * Reassigned after recreate(); the signing checks read results from this activity's shadow.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        System.setProperty("calritix.debugBuild", "true")
        // Debug mode is switched on before any test looks up the drawer's debug entry.
        DebugPrefsService.getInstance()!!.enabled = true
    }

    @After
    fun tearDown() {
        // The system property would otherwise outlive this test and reach the next one.
        System.clearProperty("calritix.debugBuild")
        sessionStore.clear()
        server.stop()
    }

    private fun logIn(personalNumber: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // The profile is the one the server's session comes with, unlike the transfer-limits
        // tests, which overwrite it.
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    /** The flow as the drawer's debug entry starts it. */
    private fun openFromDrawer() {
        val entry = NavigationDrawerFragment.mainMenuFactory!!.createMainMenu()
            .single { it.itemName == R.string.drawer_debug_youth_to_adult }
        // The activity is started with a copy of the menu entry's intent.
        controller = Robolectric.buildActivity(YouthToAdultActivity::class.java, Intent(entry.intent))
        // The theme must be set before setup() inflates the views.
        controller.get().setTheme(R.style.OakAppTheme)
        activity = controller.setup().get()
        root = activity.window.decorView
    }

    @Test
    fun youthCustomerChoosesServicesAndTheAccountToPayThemFrom() {
        logIn("19800101-0012")
        openFromDrawer()
        await { string(R.string.youth_to_adult_start_button_text) in it }
        click(string(R.string.youth_to_adult_start_button_text))

        // This await does not throw on timeout; it returns the last texts it saw, and the
        // assertTrue around it is what fails. The price line is checked on the same snapshot in
        // which the services heading appeared.
        assertTrue("25 kr, Varje månad" in await { "Banktjänster" in it })
        click(CONTINUE)
        // Ja answers the internet payment question, which the next step requires.
        click("Ja")
        click(CONTINUE)

        // The customer's one private transaction account is chosen for the services.
        assertTrue("Lönekonto" in await { "Välj konto" in it })
    }

    @Test
    fun introductionListsItsTextAndLinks() {
        logIn("19800101-0012")
        openFromDrawer()
        // The intro shows its link texts without any click.
        val shown = await { string(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_link_text) in it }

        assertTrue(string(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_link_text) in shown)
        assertTrue(string(R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_helper_link_text) in shown)
    }

    @Test
    fun internetPaymentQuestionMustBeAnsweredToGoOn() {
        logIn("19800101-0012")
        openFromDrawer()
        await { string(R.string.youth_to_adult_start_button_text) in it }
        click(string(R.string.youth_to_adult_start_button_text))
        await { "Banktjänster" in it }
        click(CONTINUE)
        // The second Continue comes without an answer to the question, so the flow stays on that
        // step and shows its error.
        click(CONTINUE)

        // No wait is needed here: click() has already idled the looper.
        val shown = texts(root)
        assertTrue(string(R.string.youth_to_adult_internet_payment_screen_question_error_text) in shown)
        assertTrue("Internetbetalningar" in shown)
    }

    /** The customer's contact information at the bank: a number and, when [email] is given, an address. */
    private fun contacts(email: String?) {
        // Seeds the customer's JSON before the flow loads the contact details.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // Gson's add replaces any earlier contacts member; when email is null the address list is
        // empty, which the tests without an address depend on.
        customer.add("contacts", com.google.gson.JsonParser.parseString(
            """{"telephoneNumbers": [{"id": "tel-anna", "value": "0709876543", "default": true, "verified": true}],
               "emailAddresses": ${if (email == null) "[]" else """[{"id": "mail-anna", "text": "$email", "default": true, "verified": true}]"""}}"""
        ))
    }

    /** From the intro along the steps to the contact details (step 4). */
    private fun toContactDetails(): List<String> {
        logIn("19800101-0012")
        openFromDrawer()
        await { string(R.string.youth_to_adult_start_button_text) in it }
        click(string(R.string.youth_to_adult_start_button_text))
        await { "Banktjänster" in it }
        click(CONTINUE)
        click("Ja")
        click(CONTINUE)
        // The one private transaction account is chosen without any input, so Continue moves
        // straight on.
        await { "Lönekonto" in it }
        click(CONTINUE)
        // Waits until the seeded telephone number appears in its display grouping and returns the
        // texts of that screen.
        return await { "070-987 65 43" in it }
    }

    @Test
    fun customerConfirmsTheContactDetailsTheBankHas() {
        contacts("anna@exempel.se")
        assertTrue("anna@exempel.se" in toContactDetails())
        click(CONTINUE)
        // The lambda ignores the texts and polls the server until the application exists.
        await { server.state.customerByPersonalNumber("19800101-0012")!!.has("youthToAdultApplication") }

        val kept = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("youthToAdultApplication")
        // The bank keeps the number as it was stored, without the display grouping.
        assertEquals("0709876543", kept.str("telephoneNumber"))
        assertEquals("anna@exempel.se", kept.str("emailAddress"))
    }

    @Test
    fun theFraudHelpStillShowsItsTextWhenTheScreenIsMadeAgain() {
        contacts("anna@exempel.se")
        toContactDetails()
        // Opens the helper for the fraud header, which shows in a dialog window.
        click(string(R.string.youth_to_adult_contact_details_screen_helper_header_text))
        // Recreating rebuilds the activity while the helper is open.
        activity = controller.recreate().get()
        idle()

        // The latest dialog is the one shown after recreation, and its text must still be there.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(string(R.string.youth_to_adult_contact_details_screen_helper_description_text) in texts(sheet))
    }

    @Test
    fun contactDetailsWithoutAnEmailAddressAreNotSaved() {
        contacts(null)
        toContactDetails()
        // Without an address, Continue shows the validation text and sends nothing.
        click(CONTINUE)

        assertTrue(string(R.string.youth_to_adult_contact_details_screen_email_address_validation_text) in texts(root))
        // No application reaches the server.
        assertTrue(!server.state.customerByPersonalNumber("19800101-0012")!!.has("youthToAdultApplication"))
    }

    /** From the contact details' "Lägg till" to the add step, an address typed and added. */
    private fun addEmailAddress(address: String) {
        contacts(null)
        toContactDetails()
        // The e-mail address's "Lägg till" chip (a chip draws its text itself).
        views(root).filterIsInstance<Chip>().single { it.isShown }.performClick()
        await { string(R.string.youth_to_adult_add_new_email_address_header) in it }
        // Exactly one input field is shown on the add step.
        views(root).filterIsInstance<EditText>().single { it.isShown }.setText(address)
        await { string(R.string.youth_to_adult_add_new_contact_button_text) in it }
        click(string(R.string.youth_to_adult_add_new_contact_button_text))
    }

    /**
     * Reads the server's stored addresses; it throws if contacts were never seeded, so callers run
     * addEmailAddress first.
     */
    private fun emailAddresses() = server.state.customerByPersonalNumber("19800101-0012")!!
        .getAsJsonObject("contacts").getAsJsonArray("emailAddresses").map { it.asJsonObject }

    @Test
    fun customerAddsAnEmailAddressAndTheBankSendsItACode() {
        addEmailAddress("anna.ny@exempel.se")
        // The lambda ignores the shown texts and polls the server until the address has been
        // added.
        await { emailAddresses().isNotEmpty() }

        // Kept, but not the one the bank uses until the customer verifies it with the code.
        val added = emailAddresses().single()
        assertEquals("anna.ny@exempel.se", added.str("text"))
        // A newly added address is not verified.
        assertEquals(false, added.get("verified").asBoolean)
    }

    @Test
    fun bankRefusesAnEmailAddressWithoutDomain() {
        addEmailAddress("anna@exempel")

        // The bank's refusal text is shown on the add step.
        assertTrue("Ange en e-postadress, till exempel namn@exempel.se." in await { "Ange en e-postadress, till exempel namn@exempel.se." in it })
        // Nothing is stored for the refused address.
        assertTrue(emailAddresses().isEmpty())
    }

    /** The verify step, after adding an address: the code typed and sent with "Verifiera". */
    private fun verifyWithCode(code: String) {
        // Only valid after addEmailAddress, since it waits for the verify step's header.
        await { string(R.string.youth_to_adult_verify_email_address_header) in it }
        views(root).filterIsInstance<EditText>().single { it.isShown }.setText(code)
        // The text is found with an exact match, which click() needs.
        click(string(R.string.youth_to_adult_verify_contact_input_text))
    }

    @Test
    fun customerVerifiesTheNewAddressSignsTheAgreementAndIsAnAdultCustomer() {
        addEmailAddress("anna.ny@exempel.se")
        verifyWithCode("482913")
        // After the code is accepted a dialog is shown; its positive button leads back to the
        // contact details.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Back at the contact details, with the verified address, which the bank now uses.
        assertTrue("anna.ny@exempel.se" in await { "anna.ny@exempel.se" in it })
        // Once verified, the new address becomes the default one.
        assertEquals(true, emailAddresses().single().get("default").asBoolean)
        click(CONTINUE)

        // The agreement is signed in the e-signing (ESigningActivityTest goes through it), with the bank's order.
        var signing: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Polls until the activity has started e-signing for a result and keeps that request.
        await { shadowOf(activity).nextStartedActivityForResult?.also { signing = it } != null }
        val application = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("youthToAdultApplication")
        assertEquals("anna.ny@exempel.se", application.str("emailAddress"))
        val link = IntentCompat.getParcelableExtra(signing!!.intent, ESigningNavigation.EXTRA_SIGNING_LINK, Link::class.java)!!
        // The signing link points at the bank's order for this application, found through its
        // orderId.
        assertEquals("/v5/signing/edocument/registered?orderId=${application.str("orderId")}", link.url)
        // Marks the order's first step as signed by the customer directly in the server's data, in
        // place of the e-signing screens.
        server.state.data.getAsJsonObject("eSigning").getAsJsonArray("orders").map { it.asJsonObject }
            .single { it.str("id") == application.str("orderId") }
            .getAsJsonArray("steps")[0].asJsonObject.getAsJsonArray("signedBy").add("19800101-0012")
        // Hands RESULT_OK back to the activity as if e-signing had finished.
        shadowOf(activity).receiveResult(signing!!.intent, Activity.RESULT_OK, Intent())

        // The confirmation: the bank keeps the application signed, and the customer is an adult customer.
        await { (ShadowDialog.getLatestDialog()?.window?.decorView)?.let { string(R.string.youth_to_adult_confirmation_screen_subtitle_text) in texts(it) } == true }
        assertEquals("SIGNED", application.str("status"))
    }

    @Test
    fun codeMustBeGivenAndTheBankRefusesAWrongOne() {
        addEmailAddress("anna.ny@exempel.se")
        // An empty code is refused in the app, before any call to the bank.
        verifyWithCode("")
        assertTrue(string(R.string.youth_to_adult_verify_contact_empty_text) in texts(root))

        verifyWithCode("111111")
        // The bank refuses a wrong code with its own message.
        assertTrue("Koden stämmer inte. Kontrollera koden och försök igen." in await { "Koden stämmer inte. Kontrollera koden och försök igen." in it })
        // After the refusal the address is still unverified.
        assertEquals(false, emailAddresses().single().get("verified").asBoolean)
    }

    @Test
    fun theEmptyCodeErrorGoesOnceACodeIsTyped() {
        addEmailAddress("anna.ny@exempel.se")
        verifyWithCode("")
        assertTrue(string(R.string.youth_to_adult_verify_contact_empty_text) in texts(root))

        views(root).filterIsInstance<EditText>().single { it.isShown }.setText("482913")
        // Idling lets the input's change handling run before the screen is read again.
        idle()
        assertTrue(string(R.string.youth_to_adult_verify_contact_empty_text) !in texts(root))
    }

    private fun click(text: String) {
        (views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text } ?: error("$text not in ${texts(root)}")).let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        // Idling after each click runs the posted UI work, so callers can read the next screen
        // without waiting.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Texts of the shown TextViews only, so hidden steps of the flow do not count.
     */
    private fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Lets the main looper and the server calls run until [done] holds for the shown texts (at most AWAIT_MILLIS). */
    private fun await(done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var shown = texts(root)
        // Stops as soon as done holds or the deadline passes.
        while (!done(shown) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            shown = texts(root)
        }
        // Returns the last texts even on timeout, so the callers' assertions are what fail.
        return shown
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    /**
     * A getter, so the string is read each time it is used.
     */
    private val CONTINUE get() = string(R.string.generic_continue)
}
