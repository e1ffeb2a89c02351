/*
 * Exercises the e-invoice list under PaymentOverviewActivity, reached either from the overview's
 * tile or opened directly at the EInvoices destination. The listed invoices are paid together, one
 * is deleted from its details, and a past due date is refused. Each test opens the activity
 * through open, acts on views found by text, and checks the invoices, payments and account
 * balances in the BankServer's stored profile. The dialog and detailsLoading helpers search the
 * fragments one level below the activity's own.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.num
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The new e-invoices, from the payment overview's "E-fakturor" or the destination EInvoices: one removed in its details, the chosen ones paid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EInvoiceOverviewFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Cleared before each test so the list does not reuse base info cached by an earlier test.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
    /**
     * Reads one invoice from the live profile; throws if the id is absent.
     */
    private fun invoice(id: String) = profile.objects("eInvoices").first { it.str("id") == id }

    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /**
     * With null the activity opens on the payment overview and the tests tap the e-invoices tile;
     * with EInvoices it opens the list directly.
     */
    private fun open(destination: PaymentTransferDestination?): FragmentActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication(), destination)
        return Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity
    }

    /**
     * Looks one level down, in each top fragment's child fragment manager, for a fragment with
     * this tag; null if none, and a ClassCastException if the tagged fragment is not a
     * DialogFragment.
     */
    private fun dialog(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it.tag == tag } as DialogFragment?

    /** Whether the open e-invoice's details still cover it (null: none open). */
    private fun detailsLoading(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<EInvoiceDetailsFragment>().firstOrNull()?.view?.findViewById<View>(R.id.loadingIndicator)?.isShown

    @Test
    fun theChosenEInvoicesArePaidAtOnceFromTheHub() {
        val activity = open(null)
        val root = activity.window.decorView
        await { find(root, "E-fakturor") != null }
        clickable(find(root, "E-fakturor")!!).performClick()
        await { find(root, "Elbolaget AB") != null && find(root, "Betala (3)") != null }
        // The amounts come in two formats; the SEK one uses a non-breaking space as the thousands
        // separator and a comma for decimals.
        assertNotNull(find(root, "851,50 kr"))
        assertNotNull(find(root, "24\u00a0350,75 SEK"))
        // Elbolaget's invoice is removed in its details (and not paid); the others are paid as soon as possible.
        clickable(find(root, "Elbolaget AB")!!).performClick()
        // The details cover the page until the bank has given them, as a finger finds it.
        await { find(root, "Ta bort e-fakturan") != null && detailsLoading(activity) == false }
        clickable(find(root, "Ta bort e-fakturan")!!).performClick()
        // DialogFragment.dialog is null until the dialog is created, so its presence is awaited;
        // the tag is the literal string javaClass.
        await { dialog(activity, "javaClass")?.dialog != null }
        find(dialog(activity, "javaClass")!!.dialog!!.window!!.decorView, "Ta bort")!!.performClick()
        // With the removed invoice gone, the count drops from 3 to 2 and the date choice appears.
        await { find(root, "Betala (2)") != null && find(root, "Så snart som möjligt") != null }
        assertEquals("DELETED", invoice("ei-p21-1").str("status"))
        // Choosing the soonest option makes the remaining invoices execute now rather than wait
        // for their due dates.
        find(root, "Så snart som möjligt")!!.performClick()
        await { find(root, "Betala (2)") != null }
        // Summed over all accounts, so the later check does not depend on which account pays.
        val balanceBefore = profile.objects("accounts").sumOf { it.num("balance")!!.toDouble() }
        clickable(find(root, "Betala (2)")!!).performClick()

        await { invoice("ei-p02-1").str("status") == "PAID" }
        assertEquals("PAID", invoice("ei-p02-2").str("status"))
        val payment = profile.objects("payments").first { it.str("reference") == "4455667700" }
        assertEquals("Telebolaget AB", payment.str("recipientName"))
        assertEquals("EXECUTED", payment.str("status"))
        // The two payments, 399.0 and 851.5, take 1250.5 off the total.
        assertEquals(balanceBefore - 399.0 - 851.5, profile.objects("accounts").sumOf { it.num("balance")!!.toDouble() }, 0.001)
        // Back on the payment overview.
        await { find(root, "E-fakturor") != null && find(root, "Telebolaget AB") == null }
    }

    @Test
    fun theEInvoicesArePaidOnTheirDueDates() {
        val activity = open(null)
        val root = activity.window.decorView
        await { find(root, "E-fakturor") != null }
        clickable(find(root, "E-fakturor")!!).performClick()
        await { find(root, "Betala (3)") != null }
        // Tapped without choosing the soonest option, so each invoice is paid on its own due date.
        clickable(find(root, "Betala (3)")!!).performClick()

        // Due in the months ahead, each is registered at the bank for its due date; back on the payment overview.
        await { find(root, "E-fakturor") != null && find(root, "Telebolaget AB") == null }
        assertEquals("PAID", invoice("ei-p02-1").str("status"))
        // Each reference is mapped to its invoice's due date, and all three payments must be
        // PLANNED rather than executed.
        val planned = profile.objects("payments").filter { it.str("reference") in setOf("4455667700", "9988776655", "1234567890") }
        assertEquals(mapOf("4455667700" to "2027-06-15", "9988776655" to "2027-06-20", "1234567890" to "2027-01-28"),
            planned.associate { it.str("reference") to it.str("dueDate") })
        assertEquals(setOf("PLANNED"), planned.map { it.str("status") }.toSet())
    }

    @Test
    fun theBankRefusesADueDateThatHasPassed() {
        // Two of the invoices were due before today.
        listOf("ei-p02-1", "ei-p02-2").forEach { invoice(it).addProperty("dueDate", java.time.LocalDate.now().minusDays(2).toString()) }
        // Opened straight at the list, after two due dates were moved two days back as ISO dates
        // from LocalDate.toString().
        val activity = open(PaymentTransferDestination.EInvoices)
        val root = activity.window.decorView
        await { find(root, "Betala (3)") != null }
        // Paid on their due dates: no date to choose, nor a word of paying today.
        assertFalse(root.findViewById<View>(R.id.e_invoice_list_due_date_layout).isShown)
        assertFalse(root.findViewById<View>(R.id.e_invoice_list_information_message).isShown)
        // On their due dates, two of the invoices would be paid on days that have passed.
        clickable(find(root, "Betala (3)")!!).performClick()

        // The refusal comes back as a dialog fragment tagged eInvoiceRefusal.
        await { dialog(activity, "eInvoiceRefusal")?.dialog != null }
        assertNotNull(find(dialog(activity, "eInvoiceRefusal")!!.dialog!!.window!!.decorView, "Datumet har passerat."))
        // The invoice stays NEW on the server after the refusal.
        assertEquals("NEW", invoice("ei-p02-1").str("status"))
    }
}
