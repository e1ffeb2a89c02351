/*
 * Robolectric tests drive the payment form end to end against a BankServer started for each test,
 * then check both the screen and the balances or e-invoice subscriptions stored in the server's
 * state. openForm opens the start page, taps its payment entry and builds PaymentOverviewActivity
 * from the intent the start page fired, keeping that activity's controller in form. The other
 * helpers build on that path: chooseRecipient and payElbolaget fill the form, and
 * openOfferedIssuer and searchIssuers both begin with payElbolaget, so every e-invoice test first
 * makes a payment. setUp resets the shared ApplicationContext and PaymentTransferBaseInfoCache,
 * and tearDown clears sessionStore and stops the server, so no state carries from one test to the
 * next.
 */
package se.belleto.calritix.feature.paymenttransfer.form

import androidx.fragment.app.FragmentActivity
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import bankserver.BankServer
import bankserver.startSession
import bankserver.num
import bankserver.objects
import bankserver.str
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.onScreen
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The payment form as the start page's "Betala och överföra" opens it: a transfer between own accounts moves the money. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PaymentTransferFormFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown; tests read and change its state directly,
     * both to prepare accounts and to check outcomes.
     */
    private lateinit var server: BankServer

    /** The form's activity as [openForm] started it. */
    private lateinit var form: ActivityController<PaymentOverviewActivity>

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Clearing the cached base info means a value left by an earlier test is never reused by
        // this one.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        // Clears the session opened through startSession so the next test does not start with it.
        sessionStore.clear()
        server.stop()
    }

    /** Taps the first shown text [text] that sits in something tappable (the toolbar may show it too). */
    private fun click(root: View, text: String) {
        // Depth-first search for visible TextViews whose text equals text exactly; a view that is
        // not VISIBLE cuts off its whole subtree, so copies inside hidden containers are never
        // returned.
        fun texts(view: View): List<View> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView && view.text.toString() == text -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // For each match in tree order, walks up the parents to the nearest view with a click
        // listener and taps the first one found; a match with no tappable ancestor, such as a
        // plain title, is skipped, and firstNotNullOf throws if no match has one.
        texts(root).firstNotNullOf { found ->
            generateSequence(found) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        }.performClick()
    }

    /**
     * Reads an account balance straight from the server state of the test profile; first throws
     * and !! fails if the profile, the account or its balance is missing.
     */
    private fun balance(accountId: String): Double = server.state.customerByPersonalNumber("19800101-0012")!!
        .objects("profiles").first { it.str("id") == "p-anna" }
        .objects("accounts").first { it.str("id") == accountId }.num("balance")!!.toDouble()

    /** Opens the payment form from the start page's "Betala och överföra". */
    private fun openForm(): FragmentActivity {
        // Opens a private-customer session for the profile before any activity is built.
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Marks the notification primer as completed before StartActivity is set up.
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        await { find(start.window.decorView, "Betala och överföra") != null }
        click(start.window.decorView, "Betala och överföra")
        // The start page only records the intent it fires, so the shadow's next started intent is
        // used to build PaymentOverviewActivity; the controller is kept in form so a test can
        // drive its lifecycle later.
        form = Robolectric.buildActivity(PaymentOverviewActivity::class.java, shadowOf(start).nextStartedActivity).setup()
        val activity = form.get()
        // The form is handed back only once the paying account's name is on screen.
        await { find(activity.window.decorView, "Lönekonto") != null }
        return activity
    }

    private fun chooseRecipient(root: View, name: String) {
        // Opens the recipient picker, waits for the own-accounts heading and the wanted name, taps
        // the name, and returns once the add-payment button is present again.
        touch(root.findViewById(R.id.to_account_picker))
        await { find(root, "Egna konton") != null && find(root, name) != null }
        click(root, name)
        await { root.findViewById<View>(R.id.add_payment_button) != null }
    }

    @Test
    fun transferFromTheStartPageMovesTheMoneyAndIsConfirmed() {
        val activity = openForm()
        val root = activity.window.decorView
        // The form picks the paying account (its balance as amounts show), then the recipient list offers the own accounts.
        assertNotNull(find(root, "24\u00a0350,75 SEK"))
        chooseRecipient(root, "Sparkonto")
        // 350 goes from the paying account to the savings account: 24350.75 − 350 = 24000.75 and
        // 105000 + 350 = 105350, the values asserted below.
        root.findViewById<EditText>(R.id.amount_edit_text).setText("350")
        touch(root.findViewById(R.id.add_payment_button))

        // Waits until the server has moved the recipient's balance off its starting 105000 before
        // the exact values are compared.
        await { balance("a-anna-2") != 105000.0 }
        assertEquals(105350.0, balance("a-anna-2"), 0.001)
        assertEquals(24000.75, balance("a-anna-1"), 0.001)
        // The bank's confirmation of the transfer, with nothing to offer; Klar hands back to the start page.
        await { find(root, "Överföringen är genomförd") != null }
        assertNotNull(find(root, "Lönekonto"))
        // A transfer between own accounts gets no e-invoice tip on its confirmation.
        assertEquals(View.GONE, root.findViewById<View>(R.id.e_invoice_tip_card).visibility)
        click(root, "Klar")
        // Runs the pending main-looper work so the finish set off by Klar has happened before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // The result extra reports a completed transaction to the caller; an absent extra would
        // read as false and fail here.
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra("extraTransactionCompleted", false))
    }

    @Test
    fun theFromAccountIsChosenAmongTheAccountsThatCanPay() {
        // Turns the savings account a-anna-2 into a TRANSACTION account on the server before the
        // form loads, which puts it among the accounts that can pay.
        server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
            .objects("accounts").first { it.str("id") == "a-anna-2" }.addProperty("type", "TRANSACTION")
        val root = openForm().window.decorView
        touch(root.findViewById(R.id.from_account_picker))
        await { find(root, "Välj konto att betala från") != null }
        click(root, "Sparkonto")

        // The picker's title disappearing shows the choice closed it; the from picker must then
        // name only the chosen account.
        await { find(root, "Välj konto att betala från") == null }
        val from = root.findViewById<View>(R.id.from_account_picker)
        assertNotNull(find(from, "Sparkonto"))
        assertNull(find(from, "Lönekonto"))
    }

    @Test
    fun theFormRefusesTheSameAccountAndAMissingAmount() {
        val root = openForm().window.decorView
        // Chooses the paying account itself as recipient and leaves the amount empty, so both
        // refusals show after one tap.
        chooseRecipient(root, "Lönekonto")
        touch(root.findViewById(R.id.add_payment_button))

        await { find(root, "Ange ett belopp") != null }
        // Each part of the form lies below the one before it, with the refusal of the recipient on the screen.
        val parts = listOf(R.id.from_account_picker, R.id.default_account_switch, R.id.to_account_picker, R.id.amount_layout)
            .map { onScreen(root.findViewById(it)) }
        // Every consecutive pair, measured as on-screen rectangles, must not overlap: the upper
        // part's bottom at or above the lower part's top; the message names the pair that failed.
        parts.zipWithNext().forEach { (above, below) -> assertTrue("$above over $below", above.bottom <= below.top) }
        val refusal = find(root, "Välj en annan mottagare än kontot du betalar från")!!
        // The recipient refusal must sit below the from-account picker and be at least partly
        // visible on screen.
        assertTrue(onScreen(refusal).top >= parts[0].bottom && refusal.getGlobalVisibleRect(Rect()))
        // No money moved: the paying account still holds its starting 24350.75.
        assertEquals(24350.75, balance("a-anna-1"), 0.001)
    }

    @Test
    fun theDefaultPaymentAccountIsNotOfferedAsTheDefaultAgain() {
        // Makes a-anna-1, the account the form pays from, the profile's default payment account
        // before the form loads.
        server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
            .addProperty("defaultPaymentAccountId", "a-anna-1")
        val root = openForm().window.decorView

        assertEquals(View.GONE, root.findViewById<View>(R.id.default_account_switch).visibility)
    }

    /**
     * Pays 100 to the recipient with reference 1234567890, tapping the OCR chip first when ocr is
     * true and otherwise leaving it a message, and returns once the payment's confirmation shows.
     */
    private fun payElbolaget(root: View, ocr: Boolean = false) {
        chooseRecipient(root, "Elbolaget AB")
        root.findViewById<EditText>(R.id.amount_edit_text).setText("100")
        if (ocr) touch(root.findViewById(R.id.chip_reference_ocr))
        root.findViewById<EditText>(R.id.note_to_recipient_edit_text).setText("1234567890")
        touch(root.findViewById(R.id.add_payment_button))
        await { find(root, "Betalningen är genomförd") != null }
    }

    @Test
    fun aPaymentToAnIssuerOfEInvoicesOffersThem() {
        val root = openForm().window.decorView
        payElbolaget(root, ocr = true)

        // The amount with its two decimals, as amounts show elsewhere.
        assertNotNull(find(root, "100,00 SEK"))
        // The reference paid as an OCR number is confirmed as one.
        val rows = root.findViewById<View>(R.id.overview_rows)
        // Paid as OCR, the reference row is labelled OCR-nummer and no Meddelande row appears.
        assertNotNull(find(rows, "OCR-nummer"))
        assertNull(find(rows, "Meddelande"))
        // Tapping the tip opens the list of e-invoice recipients, which must name the payee just
        // paid.
        touch(root.findViewById(R.id.e_invoice_tip_card))
        await { find(root, "Mottagare med e-faktura") != null }
        assertNotNull(find(root, "Elbolaget AB"))
    }

    @Test
    fun anIssuerWhoseEInvoicesTheCustomerHasIsNotOffered() {
        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
        // The profile already subscribes to the issuer before the form loads, so the confirmation
        // should have no tip to offer.
        profile.add("eInvoiceSubscriptions", com.google.gson.JsonArray().apply { add("iss-elbolaget") })
        val root = openForm().window.decorView
        payElbolaget(root)

        // Runs the main looper's pending work so any late update of the tip card is done before
        // its visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, root.findViewById<View>(R.id.e_invoice_tip_card).visibility)
        // A message stays a message on the confirmation.
        assertNotNull(find(root.findViewById(R.id.overview_rows), "Meddelande"))
    }

    @Test
    fun theOfferedEInvoicesAreShownWhenTheAppComesBackToThemFirst() {
        val root = openForm().window.decorView
        payElbolaget(root)
        touch(root.findViewById(R.id.e_invoice_tip_card))
        await { find(root, "Mottagare med e-faktura") != null }

        // The phone ends the app in the background; back in it, the list is made again before the confirmation.
        val state = Bundle()
        // Takes the activity through pause, state saving, stop and destroy, as the system does
        // before ending a backgrounded app, with the saved state kept in the bundle.
        form.pause().saveInstanceState(state).stop().destroy()
        // A new activity built from the same intent and set up with the saved bundle must rebuild
        // the e-invoice list itself.
        val restored = Robolectric.buildActivity(PaymentOverviewActivity::class.java, form.get().intent).setup(state).get()
        await { find(restored.window.decorView, "Mottagare med e-faktura") != null }
        assertNotNull(find(restored.window.decorView, "Mottagare med e-faktura"))
    }

    /**
     * The profile's subscribed issuer ids as read from the server; an absent array gives an empty
     * list.
     */
    private fun subscriptions() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }.getAsJsonArray("eInvoiceSubscriptions")?.map { it.asString }.orEmpty()

    /** Opens the offered issuer's details from the confirmation's tip. */
    private fun openOfferedIssuer(root: View) {
        payElbolaget(root)
        touch(root.findViewById(R.id.e_invoice_tip_card))
        await { find(root, "Mottagare med e-faktura") != null }
        click(root, "Elbolaget AB")
        // The add button appearing marks that the issuer's details are open.
        await { root.findViewById<View>(R.id.addButton) != null }
    }

    @Test
    fun anOfferedIssuerIsAddedAndTheBankKeepsTheSubscription() {
        val root = openForm().window.decorView
        openOfferedIssuer(root)
        assertNotNull(find(root, "Elbolaget AB"))
        click(root, "Lägg till")

        // Waits until the server has recorded a subscription, then checks it is exactly the one
        // issuer.
        await { subscriptions().isNotEmpty() }
        assertEquals(listOf("iss-elbolaget"), subscriptions())
        // Avbryt goes back to the payment's confirmation.
        click(root, "Avbryt")
        await { find(root, "Betalningen är genomförd") != null }
    }

    @Test
    fun anIssuerAlreadySubscribedIsRefused() {
        val root = openForm().window.decorView
        openOfferedIssuer(root)
        // The customer has meanwhile subscribed elsewhere: the bank refuses a second subscription.
        server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
            .add("eInvoiceSubscriptions", com.google.gson.JsonArray().apply { add("iss-elbolaget") })
        // The subscription was added on the server after the details opened, so this request meets
        // an issuer the profile already has.
        click(root, "Lägg till")
        shadowOf(Looper.getMainLooper()).idle()

        // Still exactly one entry: the refused request added no duplicate.
        assertEquals(listOf("iss-elbolaget"), subscriptions())
    }

    /** Opens the issuer search from the confirmation's offered e-invoices ("Sök företag") and searches [name]. */
    private fun searchIssuers(root: View, name: String) {
        payElbolaget(root)
        touch(root.findViewById(R.id.e_invoice_tip_card))
        await { find(root, "Sök företag") != null }
        click(root, "Sök företag")
        await { root.findViewById<View>(R.id.issuerSearchText) != null }
        // Fills the search field and taps search; callers wait for the result themselves.
        root.findViewById<EditText>(R.id.issuerSearchText).setText(name)
        touch(root.findViewById(R.id.issuerSearchButton))
    }

    @Test
    fun anIssuerFoundByNameIsAddedAndTheBankKeepsTheSubscription() {
        val root = openForm().window.decorView
        searchIssuers(root, "tele")
        await { find(root, "Välj företag") != null && find(root, "Telebolaget AB") != null }
        // Searching "tele" lists only matching issuers, so the issuer paid earlier is not among
        // them.
        assertNull(find(root, "Elbolaget AB"))
        click(root, "Telebolaget AB")
        await { root.findViewById<View>(R.id.addButton) != null }
        click(root, "Lägg till")

        await { subscriptions().isNotEmpty() }
        assertEquals(listOf("iss-telebolaget"), subscriptions())
    }

    @Test
    fun theIssuerSearchRefusesAnEmptyNameAndSaysWhenNoIssuerIsFound() {
        val root = openForm().window.decorView
        // A name of spaces alone is refused like an empty one, with a prompt to write the name.
        searchIssuers(root, "  ")
        await { find(root, "Skriv namnet på företaget du söker.") != null }

        // Vattenfall is in the payee directory, but sends no e-invoices.
        root.findViewById<EditText>(R.id.issuerSearchText).setText("Vattenfall")
        touch(root.findViewById(R.id.issuerSearchButton))
        await { find(root, "Vi hittade inget företag med det namnet som skickar e-fakturor.") != null }
        // The search field stays on screen after a search with no hit, so another name can be
        // tried.
        assertNotNull(root.findViewById<View>(R.id.issuerSearchText))
    }
}
