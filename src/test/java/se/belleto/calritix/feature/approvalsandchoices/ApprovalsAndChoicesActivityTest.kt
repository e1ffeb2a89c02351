/*
 * Runs ApprovalsAndChoicesActivity against a BankServer started for each test, with a
 * security-token session for one fixed customer. The tests read that customer's state back from
 * server.state. setUp waits until the consent list is on screen, so every test starts from a
 * loaded list. The helpers click a visible text, type into the first shown field, read and close
 * error dialogs, and poll the screen. Each idle advances the paused main looper by 100 ms, so
 * delayed posts also run. After each UI step the tests check the consent and contact data the
 * server stored, not only the screen.
 */
package se.belleto.calritix.feature.approvalsandchoices

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import java.time.Duration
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
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.ApprovalsAndChoicesNavigation
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** The customer's consents: given or withdrawn at the bank, SMS and e-mail ones with a verified contact address. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class ApprovalsAndChoicesActivityTest {

    private lateinit var server: BankServer
    private lateinit var activity: Activity
    /**
     * Personal number used to look the customer up in server state; the `!!` after each lookup
     * throws if it is not there.
     */
    private val erik = "19750615-0034"

    @Before
    fun setUp() {
        server = BankServer.start()
        // The session token and profileId come from the server, so its endpoints accept them;
        // userId is a fixed string.
        val session = server.state.newSession(server.state.customerByPersonalNumber(erik)!!, "securitytoken")
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = session.profileId,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN)
            )
        )
        val app = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(ApprovalsAndChoicesActivity::class.java, ApprovalsAndChoicesNavigation.createIntent(app))
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        // Blocks until the list has loaded; a timeout fails setup before any test body runs.
        await { "Erbjudanden i sms" in it }
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        // Stopped after the session is cleared, so that nothing the activity sends still finds a
        // session.
        server.stop()
    }

    @Test
    fun smsConsentIsGivenWithTheCustomersNumberAndListedAsGiven() {
        click("Erbjudanden i sms")
        // Ticking the SMS box is followed by a wait for the customer's stored phone number to
        // appear.
        click(string(R.string.approvals_and_choices_consent_direct_marketing_sms_checkbox_text))
        await { "070-123 45 67" in it }
        click(string(R.string.approvals_and_choices_consent_approve))

        // This await ignores the screen and polls the server's copy of the consent until it is
        // marked approved.
        await { consent("cons-sms").bool("approved") == true }
        // The given consent must point at the customer's phone contact.
        assertEquals("tel-erik-1", consent("cons-sms").str("contactId"))
        // The check after going back looks only at the three texts that start at the consent's
        // title, so the given label must sit within that row.
        activity.onBackPressed()
        // The list is loaded again: the consent shows as given.
        await { "Erbjudanden i sms" in it && string(R.string.approvals_and_choices_consent_approved) in it.drop(it.indexOf("Erbjudanden i sms")).take(3) }
    }

    @Test
    fun emailConsentNeedsAnAddressThatTheBankChecksAndVerifiesWithItsCode() {
        click("Erbjudanden i e-post")
        click(string(R.string.approvals_and_choices_consent_direct_marketing_email_checkbox_text))
        click(string(R.string.approvals_and_choices_consent_approve))
        // No address yet: nothing goes to the bank, the screen asks for one.
        assertEquals(false, consent("cons-epost").bool("approved"))
        // Adding an address opens the field that type writes into.
        click(string(R.string.approvals_and_choices_consent_contact_info_add_email_address_label))

        // An address without an @ must bring up the error dialog; awaitDialog closes it again so
        // the next type reaches the field.
        type("erik.exempel.se")
        click(string(R.string.generic_add))
        assertTrue(awaitDialog().contains("Ange en e-postadress"))

        type("erik@exempel.se")
        click(string(R.string.generic_add))
        await { string(R.string.approvals_and_choices_consent_contact_info_verify_button_label) in it }
        // The wrong code has to raise an error dialog before the right code is sent.
        type("000000")
        click(string(R.string.approvals_and_choices_consent_contact_info_verify_button_label))
        assertTrue(awaitDialog().contains("Koden stämmer inte"))

        type("123456")
        click(string(R.string.approvals_and_choices_consent_contact_info_verify_button_label))
        // verified is read from the first e-mail address the server stores for the customer.
        await { email()?.bool("verified") == true }
        await { "erik@exempel.se" in it }
        click(string(R.string.approvals_and_choices_consent_approve))
        await { consent("cons-epost").bool("approved") == true }
        // The consent is tied to the id the server gave the newly verified address.
        assertEquals(email()!!.str("id"), consent("cons-epost").str("contactId"))
    }

    /**
     * Looked up again on every call, so each read sees the server's latest state.
     */
    private fun customer() = server.state.customerByPersonalNumber(erik)!!

    /**
     * Flattens the consents of every group; first throws if no consent has the id.
     */
    private fun consent(id: String) = customer().objects("consentGroups").flatMap { it.objects("consents") }.first { it.str("id") == id }

    /**
     * Returns the first stored e-mail address or null; the `!!` throws if the customer record has
     * no contacts object.
     */
    private fun email() = customer().objOrNull("contacts")!!.objects("emailAddresses").firstOrNull()

    private fun type(text: String) {
        idle()
        // Types into the first shown EditText in tree order, with idles on both sides so the
        // screen is settled first and reacts after.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText(text)
        idle()
    }

    /** The message of the error dialog shown, which is then closed. */
    private fun awaitDialog(): String {
        // A var so the await lambda can hand out the dialog it found.
        var dialog: Dialog? = null
        await { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null }
        // Joins the text of every TextView in the dialog with spaces, so callers match with
        // contains rather than equality.
        val message = views(dialog!!.window!!.decorView).filterIsInstance<TextView>().joinToString(" ") { it.text }
        // Dismissed so that the next awaitDialog does not find this dialog still showing.
        dialog!!.dismiss()
        idle()
        return message
    }

    private fun click(text: String) {
        idle()
        // Fails with the list of shown texts, which makes a missing label easy to spot.
        val view = views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on the screen; it shows ${texts()}")
        // The first clickable ancestor receives the click; first throws if there is none.
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * idleFor moves the paused looper's clock ahead 100 ms and runs everything due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Each pass idles and sleeps before it checks, so the condition is always tested at least once
     * after fresh work has run. The deadline is checked only after a failed test, so the final
     * state gets one last look.
     */
    private fun await(done: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (true) {
            idle()
            // Gives the server's threads time to answer between passes.
            Thread.sleep(20)
            val texts = texts()
            if (done(texts)) return texts
            if (System.currentTimeMillis() > end) throw AssertionError("not shown; the screen shows $texts")
        }
    }

    /**
     * Resolves a string resource from the app, keeping checks in step with the current texts.
     */
    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)
}
