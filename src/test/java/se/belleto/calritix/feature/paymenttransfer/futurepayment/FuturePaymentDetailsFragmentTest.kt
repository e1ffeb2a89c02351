/*
 * Robolectric tests open PaymentOverviewActivity through PaymentTransferNavigation, go from its
 * upcoming payments into one future payment's details, and act on it through the details toolbar's
 * menu. openDetails moves the server's payment pay-1 ten days ahead before the session starts, so
 * it is among the upcoming payments. Some tests then change the server state while the details are
 * open, removing the recipient or marking the payment executed, so the app's next request meets
 * the bank's refusal. Fragments and dialogs are looked up one level deep, among the children of
 * the activity's top-level fragments.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import java.time.LocalDate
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.feature.paymenttransfer.transaction.details.TransactionOverviewFragment
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** A future payment opened from the payment overview's upcoming payments: its details, changed or taken away. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FuturePaymentDetailsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Nearest view from view upward that has a click listener; first throws if no ancestor has
     * one.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /**
     * A getter, so each read fetches the profile from the server's current state.
     */
    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
    private val payments get() = profile.objects("payments")
    /**
     * ISO yyyy-MM-dd text for ten days after today, the same text the details screen is expected
     * to show as the due date.
     */
    private val dueDate = LocalDate.now().plusDays(10).toString()

    /**
     * Only the children of each top-level fragment are returned; fragments nested deeper are not
     * searched.
     */
    private fun fragments(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }

    /** The upcoming payments of the payment overview, then the payment to "Elbolaget AB" (due in ten days). */
    private fun openDetails(): FragmentActivity {
        // The due date is set before the session and the activity start, so the app loads the
        // payment as upcoming.
        payments.first { it.str("id") == "pay-1" }.addProperty("dueDate", dueDate)
        server.startSession("p-anna", CustomerType.PRIVATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity
        val root = activity.window.decorView
        await { find(root, "Kommande betalningar och överföringar") != null }
        clickable(find(root, "Kommande betalningar och överföringar")!!).performClick()
        await { find(root, "Elbolaget AB") != null }
        clickable(find(root, "Elbolaget AB")!!).performClick()
        // Clearingnummer showing marks the details screen as loaded.
        await { find(root, "Clearingnummer") != null }
        return activity
    }

    /**
     * Fires the toolbar menu action directly on the one FuturePaymentDetailsFragment; single
     * throws if there is none or more than one.
     */
    private fun menu(activity: FragmentActivity, item: Int) {
        fragments(activity).filterIsInstance<FuturePaymentDetailsFragment>().single().requireView()
            .findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
    }

    /**
     * Waits for any child DialogFragment whose dialog is showing and returns that dialog; the cast
     * fails if it is not an AlertDialog.
     */
    private fun shownDialog(activity: FragmentActivity): AlertDialog {
        await { fragments(activity).any { it is DialogFragment && it.dialog?.isShowing == true } }
        return fragments(activity).filterIsInstance<DialogFragment>().first { it.dialog?.isShowing == true }.dialog as AlertDialog
    }

    @Test
    fun aFuturePaymentsDetailsShowWhomItPaysHowMuchWhenAndFromWhichAccount() {
        val root = openDetails().window.decorView

        // Each expected text is also the assertion message, so a failure names the text that is
        // missing.
        listOf("Bankgiro", "Elbolaget AB", "-642,00", dueDate, "5050-1055", "OCR-nummer", "4455667788", "Lönekonto", "8105-9", "123 456 789-0")
            .forEach { assertNotNull(it, find(root, it)) }
    }

    @Test
    fun changeOpensThePaymentInTheTransactionOverviewToBeChanged() {
        val activity = openDetails()
        menu(activity, R.id.payment_edit)

        // The bank still has the recipient: the payment opens to be changed, its amount filled in.
        await { fragments(activity).any { it is TransactionOverviewFragment && it.isResumed } }
        // The link names the server payment pay-1, the one opened to be changed.
        assertEquals("payments/pay-1", fragments(activity).filterIsInstance<TransactionOverviewFragment>().single().viewModel.link)
    }

    @Test
    fun aPaymentWhoseRecipientWasRemovedCannotBeChanged() {
        val activity = openDetails()
        // Removes the payment's recipient from the server after the details have opened, so the
        // change request finds the recipient gone.
        profile.getAsJsonArray("recipients").let { saved -> saved.remove(saved.first { it.asJsonObject.str("id") == "rec-anna-1" }) }
        menu(activity, R.id.payment_edit)

        val dialog = shownDialog(activity)
        assertNotNull(find(dialog.window!!.decorView, "Mottagaren finns inte längre"))
        // The overview for changing the payment is never opened.
        assertTrue(fragments(activity).none { it is TransactionOverviewFragment })
    }

    @Test
    fun deletingIsAskedFirstThenTheBankTakesThePaymentAway() {
        val activity = openDetails()
        menu(activity, R.id.payment_delete)

        val confirm = shownDialog(activity)
        assertNotNull(find(confirm.window!!.decorView, "Ta bort betalningen?"))
        // Before confirming, the server still has the payment: asking alone removes nothing.
        assertEquals(1, payments.count { it.str("id") == "pay-1" })
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Taken away: back on the upcoming payments, which are none now.
        val root = activity.window.decorView
        await { find(root, "Du har inga kommande betalningar eller överföringar.") != null }
        assertEquals(0, payments.count { it.str("id") == "pay-1" })
        assertNull(find(root, "Elbolaget AB"))
    }

    @Test
    fun theBankRefusesToDeleteAPaymentAlreadyMade() {
        val activity = openDetails()
        // Marked executed after the details loaded, so the delete reaches the bank for a payment
        // already made.
        payments.first { it.str("id") == "pay-1" }.addProperty("status", "EXECUTED")
        menu(activity, R.id.payment_delete)
        shownDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The bank's refusal shows; the payment made stays.
        await { fragments(activity).any { it is DialogFragment && it.dialog?.isShowing == true && find(it.dialog!!.window!!.decorView, "Betalningen finns inte.") != null } }
        assertEquals("EXECUTED", payments.first { it.str("id") == "pay-1" }.str("status"))
    }

    @Test
    fun thePaidEInvoicesInvoiceOpensInTheBrowserOnceAgreed() {
        // Links pay-1 to an e-invoice marked PAID before the details open, so they show the
        // e-invoice section with its invoice link.
        payments.first { it.str("id") == "pay-1" }.addProperty("eInvoiceId", "ei-p21-1")
        profile.objects("eInvoices").first { it.str("id") == "ei-p21-1" }.addProperty("status", "PAID")
        val activity = openDetails()
        val root = activity.window.decorView
        assertNotNull(find(root, "E-faktura"))
        clickable(find(root, "Visa fakturan")!!).performClick()

        // The invoice opens only after the dialog's positive button.
        shownDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // Checks the application's queue of started activities until one appears and keeps that
        // intent.
        await {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started != null
        }
        // The invoice's page, with the ticket the bank gave for it, goes to the browser.
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("text/html", started!!.type)
        // The server now holds an invoiceTicket for the e-invoice.
        assertNotNull(profile.objects("eInvoices").first { it.str("id") == "ei-p21-1" }.str("invoiceTicket"))
    }
}
