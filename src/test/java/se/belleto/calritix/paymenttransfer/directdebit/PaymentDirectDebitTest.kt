/*
 * Drives the direct debit screens end to end under Robolectric, with a new BankServer for every
 * test and the direct debit feature flag switched on. openAutogiro starts a session for the
 * fixture customer and walks from the payment overview into the mandate list. The new-mandate
 * helper continues from that list through the new-mandate form and stops at the account choice.
 * Tests act only through texts on screen, using tap, find and await. They then check the outcome
 * in the server's state through profile and mandate, so the assertions see what the screens sent.
 */
package se.belleto.calritix.paymenttransfer.directdebit

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.paymenttransfer.directdebit.view.PaymentDirectDebitViewModel
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The direct debits (autogiro), opened from the payment overview's "Autogiro": Erik's mandates, a new one, a change. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PaymentDirectDebitTest {

    /**
     * A new server is started in setUp and stopped in tearDown for every test, and its state is
     * what the assertions read.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The flag is set before any screen is opened, and tearDown empties the flags again so it
        // does not carry into other tests.
        featureFlags.update(mapOf("PTR_RPAPP_Payment_Direct_Debit" to true))
    }

    @After
    fun tearDown() {
        // Resetting flags and session here undoes what setUp and openAutogiro left in the
        // process-wide stores.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * A getter, so each read looks the profile up again in the server's current state and sees
     * what the screens changed; the !! and first throw if the customer or a profile with that id
     * is missing.
     */
    private val profile get() = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
        .first { it.str("id") == "p-erik" }

    /**
     * Null when the profile holds no mandate for that payee, which is how a refused mandate is
     * shown to be absent; with several, the first is returned.
     */
    private fun mandate(payeeId: String) = profile.objects("directDebitMandates").firstOrNull { it.str("payeeId") == payeeId }

    /**
     * Climbs from the view showing the text to its nearest ancestor with a click listener and
     * clicks that, since the label itself may not take clicks. If the text is not found the
     * sequence is empty, and if nothing listens, first() throws NoSuchElementException.
     */
    private fun tap(root: View, text: String) =
        generateSequence(find(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /**
     * Gives the latest dialog's window root only while that dialog is showing and contains the
     * text, else null, so await { dialog(x) != null } waits for one particular dialog and a
     * dismissed one no longer counts.
     */
    private fun dialog(text: String): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?.takeIf { find(it, text) != null }

    /** The overview's "Autogiro" opens the hub at its Autogiro destination: the list of mandates. */
    /** "Nytt autogiro" with the payee found by search: the form, its account not yet chosen. */
    private fun newMandateToVattenfall(payerNumber: String? = null): Activity {
        val activity = openAutogiro()
        val root = activity.window.decorView
        tap(root, "Nytt autogiro")
        await { find(root, "Välj mottagare") != null }
        // A given payer number is typed before the payee is chosen, so a caller can check that it
        // survives the payee search.
        payerNumber?.let { activity.findViewById<EditText>(R.id.payer_number_input).setText(it) }
        tap(root, "Välj mottagare")
        await { find(root, "Sök på namnet på företaget du vill betala med autogiro.") != null }
        // setQuery with submit false changes only the query text, and the results come from that
        // change; the query is just part of the payee's name.
        activity.findViewById<SearchView>(R.id.search_recipient).setQuery("vatten", false)
        await { find(root, "Vattenfall AB") != null }
        tap(root, "Vattenfall AB")
        // Returns with the form shown but its account not yet chosen, which each caller then picks
        // or leaves.
        await { find(root, "Välj konto") != null }
        return activity
    }

    private fun openAutogiro(): Activity {
        // Erik (19750615-0034) signed in, as the login leaves him.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // A fresh server session for the customer, bound to the same profile that the client
        // session names below.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // Only the server routes this profile holds become the session's links, each mapped from
        // its method name and target to a Link; HttpMethod.valueOf throws IllegalArgumentException
        // on a method name it does not know.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = "p-erik", customerType = CustomerType.PRIVATE,
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
        val app = RuntimeEnvironment.getApplication()
        // The overview is built from the payment transfer navigation intent, and its Autogiro
        // entry is touched once it has rendered.
        val overview = Robolectric.buildActivity(PaymentOverviewActivity::class.java, PaymentTransferNavigation.getIntent(app)).setup().get()
        await { find(overview.window.decorView, "Autogiro") != null }
        touch(find(overview.window.decorView, "Autogiro")!!)
        // Under Robolectric the touch only records the started intent, so a second activity of the
        // same class is built from it by hand to reach the mandate list.
        val intent = shadowOf(overview).nextStartedActivity
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get()
        // Waits for both the list heading and an existing mandate, so callers start once the
        // mandates have loaded rather than on an empty list.
        await { find(activity.window.decorView, "Dina autogiron") != null && find(activity.window.decorView, "Hyresvärden AB") != null }
        return activity
    }

    @Test
    fun theMandatesAreListedWithTheirStatusExplained() {
        val root = openAutogiro().window.decorView
        // A listed mandate shows its payee's bankgiro number and the account it is paid from.
        assertNotNull(find(root, "Bankgiro 5050-2020"))
        assertNotNull(find(root, "Från Privatkonto"))

        // The status help opens as a dialog that explains each status; the check here looks for
        // one of them.
        tap(root, "Vad betyder status?")
        await { dialog("Status för autogiro") != null }
        assertNotNull(dialog("Under behandling"))
    }

    @Test
    fun aNewMandateToAPayeeFoundIsPaidFromTheAccountChosenOnceConfirmed() {
        val activity = newMandateToVattenfall()
        val root = activity.window.decorView
        // The chosen payee's bankgiro number shows on the form.
        assertNotNull(find(root, "Bankgiro 5555-1234"))
        tap(root, "Välj konto")
        await { find(root, "Lisas konto") != null }
        // Only the accounts that can pay: not the savings account.
        assertNull(find(root, "Sparkonto"))
        tap(root, "Privatkonto")
        // Waiting for both texts makes sure the chooser has closed back to the form with the
        // account filled in.
        await { find(root, "Godkänn") != null && find(root, "Privatkonto") != null }
        activity.findViewById<EditText>(R.id.payer_number_input).setText("12345678")
        tap(root, "Godkänn")

        // The bank's word on the mandate made, then its confirmation.
        await { dialog("Autogiro till Vattenfall AB dras från Privatkonto, med betalarnummer 12345678.") != null }
        // Before confirmation the server already holds the mandate, but as UNCONFIRMED; the
        // Fortsätt step moves it on.
        assertEquals("UNCONFIRMED", mandate("dd-vattenfall")?.str("status"))
        tap(dialog("Fortsätt")!!, "Fortsätt")
        // The confirmation joins its words with non-breaking spaces, so that it never wraps.
        await { dialog("Ditt medgivande till Vattenfall AB är skickat.".replace(' ', '\u00a0')) != null }
        tap(dialog("Klar")!!, "Klar")

        await { find(root, "Vattenfall AB") != null && find(root, "Dina autogiron") != null }
        // After confirming, the status is PENDING and the mandate carries the chosen account's id
        // and the typed payer number.
        assertEquals("PENDING", mandate("dd-vattenfall")?.str("status"))
        assertEquals("a-erik-1", mandate("dd-vattenfall")?.str("accountId"))
        assertEquals("12345678", mandate("dd-vattenfall")?.str("payerNumber"))
    }

    @Test
    fun theFormsLinksTakeNoTapWhileTheBankAnswers() {
        val activity = newMandateToVattenfall()
        val root = activity.window.decorView
        // The activity's own ViewModelProvider yields the same instance the screen uses, so
        // setting its asyncState reaches the form.
        val viewModel = ViewModelProvider(activity as ComponentActivity)[PaymentDirectDebitViewModel::class.java]
        val help = "Betalarnumret är det nummer mottagaren känner dig under, till exempel ditt kundnummer eller ditt personnummer. Du hittar det på fakturan eller i avtalet med mottagaren."
        // While asyncState is true, touching the help link opens no dialog.
        viewModel.asyncState.value = true
        touch(find(root, "Vad är betalarnummer?")!!)
        assertNull(dialog(help))
        // Once asyncState is false again, the same touch opens the payer number help.
        viewModel.asyncState.value = false
        touch(find(root, "Vad är betalarnummer?")!!)
        await { dialog(help) != null }
        assertNotNull(dialog(help))
    }

    @Test
    fun aPayerNumberTypedBeforeThePayeeIsChosenIsKept() {
        val activity = newMandateToVattenfall(payerNumber = "12345678")
        // The number typed at the form's start is still in the field after the payee search and
        // selection.
        assertEquals("12345678", activity.findViewById<EditText>(R.id.payer_number_input).text.toString())
    }

    @Test
    fun aMandatesAccountIsChangedOnceConfirmedAndTheMandateRemoved() {
        val root = openAutogiro().window.decorView
        tap(root, "Hyresvärden AB")
        // The details show the payer number, the current account and the status text before any
        // change.
        await { find(root, "197506150034") != null && find(root, "Privatkonto") != null }
        assertNotNull(find(root, "Godkänt"))
        tap(root, "Privatkonto")
        await { find(root, "Lisas konto") != null }
        tap(root, "Lisas konto")
        await { find(root, "Byt konto") != null }
        // Once another account is picked, the delete action is hidden and only Byt konto is
        // offered.
        assertNull(find(root, "Ta bort autogiro"))
        tap(root, "Byt konto")
        await { dialog("Fortsätt") != null }
        // Until Fortsätt is tapped, the server still holds the old account, so the change is made
        // only on confirming.
        assertEquals("a-erik-1", mandate("dd-hyresvarden")?.str("accountId"))
        tap(dialog("Fortsätt")!!, "Fortsätt")
        await { dialog("Ditt autogiro till Hyresvärden AB är ändrat.".replace(' ', '\u00a0')) != null }
        tap(dialog("Klar")!!, "Klar")
        await { find(root, "Från Lisas konto") != null }
        // After confirming, the list shows the new account and the server holds its id.
        assertEquals("a-erik-3", mandate("dd-hyresvarden")?.str("accountId"))

        tap(root, "Hyresvärden AB")
        await { find(root, "Ta bort autogiro") != null && find(root, "Lisas konto") != null }
        // Deleting shows no confirmation dialog: the list returns empty, and the server marks the
        // mandate DELETED rather than dropping it.
        tap(root, "Ta bort autogiro")
        await { find(root, "Dina autogiron") != null && find(root, "Du har inga autogiron.") != null }
        assertEquals("DELETED", mandate("dd-hyresvarden")?.str("status"))
    }

    @Test
    fun theBankRefusesAPayerNumberOfAnotherFormAndANewMandateWithoutAnAccountThatCanPay() {
        val activity = newMandateToVattenfall()
        val root = activity.window.decorView
        tap(root, "Välj konto")
        await { find(root, "Privatkonto") != null }
        tap(root, "Privatkonto")
        await { find(root, "Godkänn") != null }
        // A four-digit payer number is refused; the refusal lands as the input layout's error, and
        // no mandate is stored.
        activity.findViewById<EditText>(R.id.payer_number_input).setText("1234")
        tap(root, "Godkänn")
        val layout = activity.findViewById<TextInputLayout>(R.id.payer_number_input_layout)
        await { layout.error != null }
        assertEquals("Betalarnumret har inte den form mottagaren kräver.", layout.error.toString())
        assertNull(mandate("dd-vattenfall"))

        // Without an account that can pay, "Nytt autogiro" tells why no mandate can be made.
        sessionStore.clear()
        // Turning every account of the profile into SAVINGS in the server's state leaves none that
        // can pay, just as the chooser above left the savings account out.
        profile.objects("accounts").forEach { it.addProperty("type", "SAVINGS") }
        val list = openAutogiro().window.decorView
        tap(list, "Nytt autogiro")
        await { find(list, "Du behöver ett transaktionskonto i svenska kronor för att betala med autogiro.") != null }
        // With no account that can pay, the form's payee picker never appears.
        assertTrue(find(list, "Välj mottagare") == null)
    }
}
