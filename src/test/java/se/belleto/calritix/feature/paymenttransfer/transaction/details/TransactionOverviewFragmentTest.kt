/*
 * Robolectric tests that open the payment overview against an in-process BankServer, edit or
 * delete a registered payment through the UI, and then read the server's stored payment JSON to
 * check what the app sent. Each test seeds or adjusts server state first, then signs a session
 * into sessionStore, then builds PaymentOverviewActivity. It moves through the screens by finding
 * views by their text and clicking them. openRegisteredPayment leads from the overview to the edit
 * screen. awaitDetails waits until the edit screen has loaded the payment. assertLeftForTheList
 * confirms the result modal and checks that the upcoming-payments list is back.
 */
package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.futurepayment.FuturePaymentDetailsFragment
import se.belleto.calritix.feature.paymenttransfer.futurepayment.FuturePaymentListFragment
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** A registered payment opened from the payment overview's upcoming payments (through its details), and changed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransactionOverviewFragmentTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown; the getters below read
     * its state every time they are used.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Reset to null before each test so no base info held from an earlier test's run is used.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        // The session is cleared before the server it points at is stopped.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Found text is often a TextView inside a clickable row, so this walks up the parents and
     * returns the first view with a click listener; it throws NoSuchElementException if no
     * ancestor has one.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /**
     * The !! makes any test that uses the customer fail at once if the server has no such
     * customer.
     */
    private val customer get() = server.state.customerByPersonalNumber("19800101-0012")!!
    /**
     * The tests read fields from these entries after a save and expect the new values, so they
     * depend on getting the server's own objects and not copies.
     */
    private val payments get() = customer.objects("profiles").first { it.str("id") == "p-anna" }.objects("payments")
    /**
     * JUnit builds a new instance for each test, so this is computed per test as today plus ten
     * days in ISO form (yyyy-MM-dd), which is what the date field and the server both hold.
     */
    private val dueDate = LocalDate.now().plusDays(10).toString()

    /**
     * Opens the payment overview's upcoming payments, then the payment to "Elbolaget AB" (due in ten days), and its
     * details' "Ändra".
     */
    private fun openRegisteredPayment(): FragmentActivity {
        // The due date is set before the app loads anything, so the payment counts as upcoming.
        payments.first { it.str("id") == "pay-1" }.addProperty("dueDate", dueDate)
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // Each router link is a pair of method name and path and becomes a Link;
        // HttpMethod.valueOf throws if a method name is unknown.
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE,
                links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        // setup() takes the activity through create, start and resume before any view is searched.
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity
        val root = activity.window.decorView
        // Content loads asynchronously, so each click waits first for its target text to appear.
        await { find(root, "Kommande betalningar och överföringar") != null }
        clickable(find(root, "Kommande betalningar och överföringar")!!).performClick()
        await { find(root, "Elbolaget AB") != null }
        clickable(find(root, "Elbolaget AB")!!).performClick()
        // The details fragment must be resumed before requireView, or its toolbar menu is not
        // there yet.
        await { fragments(activity).any { it is FuturePaymentDetailsFragment && it.isResumed } }
        fragments(activity).filterIsInstance<FuturePaymentDetailsFragment>().single().requireView()
            .findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.payment_edit, 0)
        return activity
    }

    /**
     * Looks only one level down, at the child fragments of each top-level fragment; the screens
     * and dialogs these tests look for are hosted there.
     */
    private fun fragments(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }

    /** The edit screen once it shows the payment (its amount), with no date picker opened unasked. */
    private fun awaitDetails(activity: FragmentActivity): View {
        // Re-evaluated on each poll: it is null until the edit fragment has a view and its amount
        // field has text, which means the payment has loaded.
        val shown = { fragments(activity).filterIsInstance<TransactionOverviewFragment>().firstOrNull()?.view
            ?.takeIf { it.findViewById<TextView>(R.id.amount_edit_text).text.isNotEmpty() } }
        await { shown() != null }
        // Checked only after the payment is shown, so a picker opened while loading would still be
        // caught.
        assertTrue(fragments(activity).none { it is MaterialDatePicker<*> })
        return shown()!!
    }

    @Test
    fun changingARegisteredPaymentKeepsItsNewAmountAndDateAtTheBank() {
        val activity = openRegisteredPayment()
        val payment = payments.first { it.str("id") == "pay-1" }

        // The details show the payment's amount and its date, kept as it is.
        val fragments = { fragments(activity) }
        val details = awaitDetails(activity)
        // The stored amount is shown with two decimals and a comma as the decimal separator.
        assertEquals("642,00", details.findViewById<TextView>(R.id.amount_edit_text).text.toString())
        assertEquals(dueDate, details.findViewById<TextView>(R.id.transaction_date_text_view).text.toString())
        // The payment's OCR is shown under its chosen chip; the other chip makes the field a message.
        assertTrue(details.findViewById<Chip>(R.id.chip_reference_ocr).isChecked)
        details.findViewById<Chip>(R.id.chip_reference_message).performClick()
        assertEquals("Meddelande", details.findViewById<TextInputLayout>(R.id.note_to_recipient_layout).hint)

        // The text is set directly, with no typing, and the server is expected to store exactly
        // "700".
        details.findViewById<TextView>(R.id.amount_edit_text).text = "700"
        details.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.button_save, 0)

        // The modal appears only after the save answer arrives, so the server asserts below run
        // after the request has been handled.
        await { fragments().any { it is ModalDialogFragment } }
        assertEquals("700", payment.str("amount"))
        assertEquals(dueDate, payment.str("dueDate"))
        // Editing keeps the payment planned and does not execute it.
        assertEquals("PLANNED", payment.str("status"))
        // OK in "changed" leaves the edit screen for the upcoming payments, which show the payment still there.
        assertLeftForTheList(activity)
        // The list shows the payment as an outgoing amount, with the sign and formatting, for
        // example "-700,00".
        await { find(activity.window.decorView, "Elbolaget AB") != null && find(activity.window.decorView, "-700,00") != null }
        assertNotNull(find(activity.window.decorView, "-700,00"))
    }

    /** Taps OK in the modal shown, which closes the edit screen: the upcoming payments show again. */
    private fun assertLeftForTheList(activity: FragmentActivity) {
        // single() fails if there is no modal or more than one.
        val modal = fragments(activity).filterIsInstance<ModalDialogFragment>().single()
        (modal.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition is awaited and then asserted, so a timeout fails with the leftover
        // fragments in the message.
        await { fragments(activity).none { it is ModalDialogFragment || it is TransactionOverviewFragment } }
        assertEquals(emptyList<Any>(), fragments(activity).filter { it is ModalDialogFragment || it is TransactionOverviewFragment })
        assertTrue(fragments(activity).any { it is FuturePaymentListFragment && it.isResumed })
    }

    @Test
    fun deletingARegisteredPaymentTakesItAwayAtTheBank() {
        val activity = openRegisteredPayment()
        val details = awaitDetails(activity)
        details.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.button_delete, 0)

        // Asked first: the payment is deleted only once the customer confirms.
        await { fragments(activity).any { it is DialogFragment && it.dialog?.isShowing == true } }
        // Still one entry while the confirmation is open: asking does not delete anything.
        assertEquals(1, payments.count { it.str("id") == "pay-1" })
        // The first dialog that is showing is the confirmation, and its positive button confirms
        // the deletion.
        val confirm = fragments(activity).filterIsInstance<DialogFragment>().first { it.dialog?.isShowing == true }
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { fragments(activity).any { it is ModalDialogFragment } }
        // Zero entries once the result modal is up: the server removed the payment.
        assertEquals(0, payments.count { it.str("id") == "pay-1" })
        // OK in "deleted" leaves the edit screen for the upcoming payments, which no longer show it: none are left.
        assertLeftForTheList(activity)
        await { find(activity.window.decorView, "Du har inga kommande betalningar eller överföringar.") != null }
        assertNotNull(find(activity.window.decorView, "Du har inga kommande betalningar eller överföringar."))
        assertEquals(null, find(activity.window.decorView, "Elbolaget AB"))
    }

    @Test
    fun theFromAccountIsChangedThroughTheFromAccountPicker() {
        // This account is marked as a transaction account before the app loads, and the picker is
        // then expected to list it as a from-account.
        customer.objects("profiles").first { it.str("id") == "p-anna" }.objects("accounts")
            .first { it.str("id") == "a-anna-2" }.addProperty("type", "TRANSACTION")
        val activity = openRegisteredPayment()
        awaitDetails(activity)
        val root = activity.window.decorView
        // The test waits for the current account's name in the picker, so the touch lands on a
        // picker that has loaded.
        await { find(root.findViewById(R.id.from_account_picker), "Lönekonto") != null }
        touch(root.findViewById(R.id.from_account_picker))

        // The picker lists the accounts that can pay and hands the one chosen back to the edit screen.
        await { find(root, "Sparkonto") != null }
        clickable(find(root, "Sparkonto")!!).performClick()
        // The picker hands the account back, and the edit fragment must be resumed again before
        // its toolbar is used.
        await { fragments(activity).any { it is TransactionOverviewFragment && it.isResumed } }
        await { find(root.findViewById(R.id.from_account_picker), "Sparkonto") != null }
        fragments(activity).filterIsInstance<TransactionOverviewFragment>().first().requireView()
            .findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.button_save, 0)

        await { fragments(activity).any { it is ModalDialogFragment } }
        // The save sends the account chosen in the picker.
        assertEquals("a-anna-2", payments.first { it.str("id") == "pay-1" }.str("fromAccountId"))
    }

    /** The rejected payment's date has passed: "Så snart som möjligt" chosen, it is sent with no date and made today. */
    @Test
    fun aRejectedPaymentIsRegisteredAgainFromTheRejectedList() {
        // A reference kept from before the app runs; status and dueDate are read from it after the
        // save.
        val rejected = payments.first { it.str("id") == "pay-p02-1" }
        // The bankserver startSession helper signs the session in, where the other tests build the
        // UserSession by hand.
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity = Robolectric.buildActivity(
            PaymentOverviewActivity::class.java, PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        ).setup().get() as FragmentActivity
        val root = activity.window.decorView
        // The hub tells of the one rejected payment; its list opens the payment to change it.
        await { find(root, "Avvisad betalning") != null }
        clickable(find(root, "Avvisad betalning")!!).performClick()
        await { find(root, "Vattenfall AB") != null }
        // The rejected list holds only the rejected payment and not the planned one.
        assertEquals(null, find(root, "Elbolaget AB"))
        clickable(find(root, "Vattenfall AB")!!).performClick()

        val details = awaitDetails(activity)
        // The edit screen first shows the rejected payment's stored date, which has passed.
        assertEquals("2025-05-28", details.findViewById<TextView>(R.id.transaction_date_text_view).text.toString())
        touch(details.findViewById(R.id.chip_as_soon_as_possible))
        details.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.button_save, 0)

        await { fragments(activity).any { it is ModalDialogFragment } }
        // Registering again with "as soon as possible" makes the server execute the payment and
        // store today as its date.
        assertEquals("EXECUTED", rejected.str("status"))
        assertEquals(LocalDate.now().toString(), rejected.str("dueDate"))
    }
}
