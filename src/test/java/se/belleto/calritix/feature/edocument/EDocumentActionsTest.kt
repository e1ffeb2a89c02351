/*
 * Drives the document details screen of a Robolectric-built EDocumentActivity against an
 * in-process BankServer, then checks both the screen and the server's JSON state. Each test opens
 * the inbox through openDocument, taps a row by its title and waits with await for the action
 * button it needs. Some tests click at once; others first change the server state through document
 * or eInvoice, so the screen still offers an action that the server then refuses. Refusals are
 * read from the latest dialog through refusal. setUp seeds extra documents, and tearDown clears
 * the session, the server and FileProvider's cache, so every test starts from the same data.
 */
package se.belleto.calritix.feature.edocument

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.content.IntentCompat
import bankserver.BankServer
import bankserver.array
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import java.io.File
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
import org.robolectric.util.ReflectionHelpers
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.EDocumentNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.einvoices.EInvoiceActivity
import se.belleto.calritix.general.model.EInvoice
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/**
 * What a document's details let the customer do besides viewing and signing: download its text version, mark it read,
 * remove it, pay its e-invoice or ignore it; each kept at the bank, refused where the bank refuses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EDocumentActionsTest {

    /**
     * Started anew in each setUp and stopped in tearDown; every helper reads the bank's state
     * through it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // The global context is pointed at this test's Robolectric application before the session
        // or any activity uses it.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The session runs on profile p-anna, which eInvoice finds under customer 19800101-0012;
        // that is why documents and eInvoice look up that number.
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The test session is Anna's: she gets Erik's statement (text version, removable) and his notice to read, in
        // the place of her own statement of the same title.
        documents().removeAll { it.asJsonObject.str("id") == "ed-anna-2" }
        // Throws at once if the other customer or its edocuments object is missing from the server
        // data, so a change in seed data fails in setup and not inside a test.
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("edocuments")!!.objects("documents")
        // deepCopy gives the session's list its own JSON objects, so marking a copy read or
        // removing it cannot change the other customer's original.
        erik.filter { it.str("id") == "ed-erik-2" || it.str("id") == "ed-erik-3" }.forEach { documents().add(it.deepCopy()) }
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so nothing in the session refers to a
        // server that is gone.
        sessionStore.clear()
        server.stop()
        // FileProvider keeps the roots it found (this test's data folder) for the whole JVM: forget them.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @Test
    fun theTextVersionIsDownloadedAndOpenedInAnAppThatReadsIt() {
        val activity = openDocument("Kontoutdrag november")
        // The details load asynchronously, so the test waits for the download button before it
        // asserts that the PDF option is shown next to it.
        await { find(activity.window.decorView, "Ladda ner (TXT)") != null }
        assertNotNull(find(activity.window.decorView, "Visa dokument (PDF)"))
        find(activity.window.decorView, "Ladda ner (TXT)")!!.performClick()
        var opened: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so it is kept in opened
        // the moment it appears; a second read would return the next intent, or null.
        await { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(Intent.ACTION_VIEW, opened?.action)
        assertEquals("text/plain", opened?.type)
        // The text is expected in the activity's cache folder under this fixed name; only the
        // start of its content is checked.
        val file = File(activity.cacheDir, "2132019855.txt")
        assertTrue(file.readText().startsWith("Kontoutdrag november 2026\nLönekonto 8214-9"))
    }

    @Test
    fun aDocumentMarkedReadIsKeptReadAndNoLongerOffersIt() {
        val activity = openDocument("Villkorsändring bolån")
        await { find(activity.window.decorView, "Markera som läst") != null }
        find(activity.window.decorView, "Markera som läst")!!.performClick()
        // Waits for both the server change and the hidden button, so the assertions below do not
        // race the request.
        await { document("ed-erik-3")?.str("readConfirmed") != null && find(activity.window.decorView, "Markera som läst") == null }
        // LocalDate.toString gives yyyy-MM-dd, so this needs the app to send today's date in that
        // form; a run that crosses midnight would fail here.
        assertEquals(java.time.LocalDate.now().toString(), document("ed-erik-3")?.str("readConfirmed"))
        assertNull(find(activity.window.decorView, "Markera som läst"))
    }

    @Test
    fun aDocumentReadMeanwhileIsRefusedAndTheDetailsShowTheBanksState() {
        val activity = openDocument("Villkorsändring bolån")
        await { find(activity.window.decorView, "Markera som läst") != null }
        // Read meanwhile elsewhere (another device): the screen still offers it.
        document("ed-erik-3")!!.addProperty("readConfirmed", "2026-12-16")
        // The button is clicked although the server already holds a read date, so the refusal can
        // only come from the server's answer.
        find(activity.window.decorView, "Markera som läst")!!.performClick()
        await { refusal("Dokumentet är redan markerat som läst.") != null && find(activity.window.decorView, "Markera som läst") == null }
        assertNotNull(refusal("Dokumentet är redan markerat som läst."))
        // The server keeps the earlier date: the refused request wrote nothing.
        assertEquals("2026-12-16", document("ed-erik-3")?.str("readConfirmed"))
    }

    @Test
    fun aRemovedDocumentIsGoneFromTheBankAndTheInbox() {
        val activity = openDocument("Kontoutdrag november")
        await { find(activity.window.decorView, "Ta bort") != null }
        find(activity.window.decorView, "Ta bort")!!.performClick()
        // Removal returns to the inbox: another document's row shows and the removed title is
        // gone.
        await { find(activity.window.decorView, "Årsbesked 2025") != null && find(activity.window.decorView, "Kontoutdrag november") == null }
        assertNull(document("ed-erik-2"))
        assertNotNull(find(activity.window.decorView, "Årsbesked 2025"))
        assertNull(find(activity.window.decorView, "Kontoutdrag november"))
    }

    @Test
    fun theBankKeepsADocumentItDoesNotLetTheCustomerRemove() {
        val activity = openDocument("Kontoutdrag november")
        await { find(activity.window.decorView, "Ta bort") != null }
        // removable is turned off after the button has shown, so the screen still offers removal
        // and the server must refuse it.
        document("ed-erik-2")!!.addProperty("removable", false)
        find(activity.window.decorView, "Ta bort")!!.performClick()
        val refused = "Banken sparar det här dokumentet åt dig, det kan inte tas bort."
        await { refusal(refused) != null && find(activity.window.decorView, "Ta bort") == null }
        assertNotNull(refusal(refused))
        assertNotNull(document("ed-erik-2"))
    }

    @Test
    fun anInvoiceOpensInTheEInvoicesOfThePaymentsToBePaid() {
        // This invoice is among the session customer's own documents, not the copied ones; its
        // document id is ed-anna-3, as the ignore test reads.
        val activity = openDocument("Faktura Elbolaget AB")
        await { find(activity.window.decorView, "Betala") != null }
        find(activity.window.decorView, "Betala")!!.performClick()
        var opened: Intent? = null
        await { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(EInvoiceActivity::class.java.name, opened?.component?.className)
        // The intent carries the e-invoice as a parcelable under extraEInvoiceToOpen, and its id
        // must match the server's ei-p21-1.
        assertEquals("ei-p21-1", IntentCompat.getParcelableExtra(opened!!, "extraEInvoiceToOpen", EInvoice::class.java)?.id)

        // The payment screen is built from the captured intent itself, so it receives the same
        // extra.
        val payment = Robolectric.buildActivity(EInvoiceActivity::class.java, opened).setup().get()
        await { find(payment.window.decorView, "1234567890") != null }
        assertNotNull(find(payment.window.decorView, "Elbolaget AB"))
        // This Betala is the payment screen's own button; the screen finishing is the only sign
        // awaited that payment ended.
        find(payment.window.decorView, "Betala")!!.performClick()
        await { payment.isFinishing }
        assertTrue(payment.isFinishing)
        assertEquals("PAID", eInvoice().str("status"))
        // last() is taken as the payment just made, so this relies on new payments being appended
        // to the profile's list.
        val paid = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
            .objects("payments").last()
        assertEquals("1234567890", paid.str("reference"))
        assertEquals("Elbolaget AB", paid.str("recipientName"))
    }

    @Test
    fun anInvoicePaidMeanwhileIsRefusedAndNoLongerOffered() {
        val activity = openDocument("Faktura Elbolaget AB")
        await { find(activity.window.decorView, "Betala") != null }
        // The invoice is marked paid at the server after the screen has offered to pay it.
        eInvoice().addProperty("status", "PAID")
        find(activity.window.decorView, "Betala")!!.performClick()
        await { refusal("Fakturan är redan betald eller borttagen.") != null && find(activity.window.decorView, "Betala") == null }
        assertNotNull(refusal("Fakturan är redan betald eller borttagen."))
        // After the refusal the details offer neither paying nor ignoring, and no payment screen
        // was started.
        assertNull(find(activity.window.decorView, "Ignorera"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anIgnoredInvoiceIsKeptSoAndNoLongerOffered() {
        val activity = openDocument("Faktura Elbolaget AB")
        await { find(activity.window.decorView, "Ignorera") != null }
        find(activity.window.decorView, "Ignorera")!!.performClick()
        // Only the presence of ignored on the document is awaited, not its value.
        await { document("ed-anna-3")?.get("ignored") != null && find(activity.window.decorView, "Betala") == null }
        assertNull(find(activity.window.decorView, "Ignorera"))
        // Ignoring is kept on the document; the e-invoice's own status stays NEW.
        assertEquals("NEW", eInvoice().str("status"))
    }

    /**
     * The title's text view is not itself clickable, so openDocument climbs its parents to the
     * first view with a click listener. The sequence ends where a parent is not a View, and
     * first() throws if no clickable ancestor exists.
     */
    private fun openDocument(title: String): EDocumentActivity {
        val activity = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        await { find(activity.window.decorView, title) != null }
        generateSequence(find(activity.window.decorView, title)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        return activity
    }

    /** The bank's refusal, as the dialog over the details shows it. */
    private fun refusal(text: String) = ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, text) }

    /**
     * The tests mutate the JSON this returns to stage changes before a click, and read it back for
     * assertions.
     */
    private fun documents() = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("edocuments")!!.array("documents")

    /**
     * first() throws if the profile or the e-invoice is missing.
     */
    private fun eInvoice() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
        .objects("eInvoices").first { it.str("id") == "ei-p21-1" }

    /**
     * Returns null once the document is gone, which the removal test asserts.
     */
    private fun document(id: String) = documents().map { it.asJsonObject }.firstOrNull { it.str("id") == id }
}
