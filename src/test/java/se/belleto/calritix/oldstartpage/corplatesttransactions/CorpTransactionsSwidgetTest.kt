/*
 * Tests the corporate start page under Robolectric against an in-process bank server, with a
 * session for the customer's corporate profile made in setUp. One test waits for a
 * favourite-account transaction, checks that it is laid out and that its row opens the corporate
 * transactions screen. Another checks the payment rows and that one starts the payment screen at
 * the right destination. The third taps the edit action, runs the account screen with the started
 * intent, and confirms on the server's stored state that the picked account became the favourite.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.byId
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.StartActivity

/**
 * The corporate start page, as Anna's corporate profile (chosen at login in the private app) gets it: the
 * favourite account's latest transactions and the payment rows; clicks open them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CorpTransactionsSwidgetTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The push notification primer was answered before: the start page opens nothing on top.
        se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The same profile id is given to the server session here and to the app's UserSession
        // below.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna-corp" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = "p-anna-corp", customerType = CustomerType.CORPORATE,
                links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun showsTheFavouriteAccountsTransactionsAndOpensThem() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Polls for the transaction title: sleeping lets the server answer, and idling delivers
        // the result to the views.
        while (find(root, "Faktura 1043 Berg") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The row takes its column's width: the title has room to show.
        assertTrue(find(root, "Faktura 1043 Berg")!!.width > 0)
        // Under the title its type; the date on a line of its own.
        assertNotNull(find(root, "Bankgiroinbetalning"))
        // The listener is on the row, so the walk goes up from the title to the first ancestor
        // that has one.
        generateSequence(find(root, "Faktura 1043 Berg")!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        assertEquals(
            CorpTransactionsSwidget.CORP_TRANSACTIONS_ACTIVITY,
            shadowOf(activity).nextStartedActivity.component?.className
        )
    }

    @Test
    fun paymentRowsAreTheSessionsLinksAndOpenTheirScreens() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        // A single idle runs the pending work; this test does not poll for a server answer before
        // reading the rows.
        shadowOf(Looper.getMainLooper()).idle()

        // The bank gives the session the e-invoice link (EInvoices): that row is shown.
        assertNotNull(find(root, activity.getString(R.string.start_page_payment_menu_e_invoice_item_title)))
        // The manage-recipient row is tapped through its clickable ancestor; the intent is then
        // checked for the destination it carries.
        find(root, activity.getString(R.string.start_page_payment_menu_manage_recipient_item_title))!!.let { row ->
            generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentTransferNavigation.PAYMENT_OVERVIEW_ACTIVITY, started.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(
            PaymentTransferDestination.ManageRecipient,
            started.getParcelableExtra<PaymentTransferDestination>(PaymentTransferNavigation.EXTRA_TO_PAYMENT_TRANSFER)
        )
    }

    @Test
    fun editMakesTheChosenAccountTheFavourite() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // waitFor returns null on timeout, so the !! fails the test at that point.
        waitFor { find(start.window.decorView, "Ändra") }!!.performClick()
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(CorpTransactionsSwidget.CORP_POST_ACCOUNTS_ACTIVITY, intent.component?.className)

        // The account screen is built from the intent the start page started, as a launch by the
        // system would do.
        val activity = Robolectric.buildActivity(CorpPostAccountsActivity::class.java, intent).setup().get()
        // The favourite-account dialog is expected as the activity's first fragment once it has
        // been added.
        val dialog = waitFor { activity.supportFragmentManager.fragments.firstOrNull() as? CorpFavouriteAccountFragment }!!
        // The account rows live in the dialog's own window, so the search starts from that decor
        // view rather than the activity's.
        val account = waitFor { find(dialog.requireDialog().window!!.decorView, "Företagskonto") }!!
        generateSequence(account) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // takeIf turns the flag into null while it is false, so waitFor keeps polling until the
        // activity finishes after the choice.
        waitFor { activity.isFinishing.takeIf { it } }

        // The result is read from the bank server's stored profile, so the check covers the
        // request reaching the server, not only the screen.
        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna-corp")!!
        assertTrue(profile.byId("accounts", "a-corp-1")!!.bool("favourite")!!)
    }

    /**
     * Polls until find returns non-null or AWAIT_MILLIS pass, then calls find once more and
     * returns that result, which is null on timeout.
     */
    private fun <T> waitFor(find: () -> T?): T? {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (find() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return find()
    }

    /**
     * Matches the whole text exactly, depth-first, skipping any view that is not VISIBLE together
     * with its children.
     */
    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
