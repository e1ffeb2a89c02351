/*
 * Opens an e-invoice's details from the list in PaymentOverviewActivity and checks the outcome
 * against the BankServer's stored profile. Paying with a typed amount creates a planned payment
 * and marks the invoice paid, while an empty amount leaves the invoice unchanged. The shown
 * invoice's URL answers only with the ticket the server handed out. openDetails starts the
 * session, opens the list straight at the EInvoices destination and waits until the details show
 * their reference and due date.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.core.content.IntentCompat
import java.net.HttpURLConnection
import java.net.URL
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.num
import bankserver.objects
import bankserver.startSession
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
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.futurepayment.ViewEInvoiceActivity
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** An e-invoice tapped in the list opens its details: paid there with the amount typed, or refused without one; its invoice shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EInvoiceDetailsFragmentTest {

    /**
     * Started in each setUp and stopped in tearDown; the invoice page test reads its URLs over
     * HTTP.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * A getter, so each use reads the profile from the server's current state; throws if the
     * customer or profile is missing.
     */
    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }

    /**
     * Climbs from a view, itself included, to the first ancestor with a click listener; throws
     * NoSuchElementException if there is none.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /** The details of Elbolaget's e-invoice, opened from the list. */
    private fun openDetails(): View {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication(), PaymentTransferDestination.EInvoices)
        val root = (Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity).window.decorView
        await { find(root, "Elbolaget AB") != null }
        clickable(find(root, "Elbolaget AB")!!).performClick()
        // Both values appear only once the details have loaded, so tests can type and tap at once.
        await { find(root, "1234567890") != null && find(root, "2027-01-28") != null }
        return root
    }

    @Test
    fun theEInvoiceIsPaidWithTheAmountTyped() {
        val root = openDetails()
        // The field is set directly, so the payment carries this value, 500.
        root.findViewById<EditText>(R.id.e_invoice_amount_edit_text).setText("500")
        clickable(find(root, "Betala")!!).performClick()

        // Paid on its due date, from the default account; the list no longer shows it.
        await { find(root, "Betala (2)") != null }
        // The payment is found by the invoice's reference; the list shows Betala (2) because one
        // of its three invoices has left it.
        val payment = profile.objects("payments").first { it.str("reference") == "1234567890" }
        // Compared as a double with a tolerance of 0.001, after converting the number that num
        // returns.
        assertEquals(500.0, payment.num("amount")!!.toDouble(), 0.001)
        assertEquals("2027-01-28", payment.str("dueDate"))
        assertEquals("PLANNED", payment.str("status"))
        // Paid with the e-invoice's OCR number, which the payment's confirmation names as one.
        assertEquals("OCR", payment.str("referenceType"))
        assertEquals("PAID", profile.objects("eInvoices").first { it.str("id") == "ei-p21-1" }.str("status"))
    }

    @Test
    fun theInvoiceIsShownWithTheTicketTheBankGave() {
        val root = openDetails()
        find(root, "Visa fakturan")!!.performClick()
        // Written inside the await lambda; nextStartedActivity removes the intent it returns, so
        // the value is kept here rather than read again.
        var started: Intent? = null
        await {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started != null
        }
        assertEquals(ViewEInvoiceActivity::class.java.name, started!!.component!!.className)
        // The response the app passed on, carrying the invoice URL and its ticket.
        val where = IntentCompat.getParcelableExtra(started, "eInvoiceResponse", GetEDocumentViewResponse::class.java)!!

        // The page of the invoice, with its ticket; without it the bank shows nothing.
        val page = URL("${where.strippedUrl}?ticket=${where.ticket}").readText()
        assertTrue(page.contains("Elbolaget AB") && page.contains("1234567890"))
        // Any other ticket gets HTTP 403; responseCode makes the request without reading a body.
        val refused = URL("${where.strippedUrl}?ticket=other").openConnection() as HttpURLConnection
        assertEquals(403, refused.responseCode)
    }

    @Test
    fun anEInvoiceWithoutAnAmountIsRefusedUnderTheField() {
        val root = openDetails()
        // An empty field sends nothing, and the error appears under it.
        root.findViewById<EditText>(R.id.e_invoice_amount_edit_text).setText("")
        clickable(find(root, "Betala")!!).performClick()

        await { find(root, "Ange ett belopp.") != null }
        // The invoice stays NEW on the server.
        assertEquals("NEW", profile.objects("eInvoices").first { it.str("id") == "ei-p21-1" }.str("status"))
    }
}
