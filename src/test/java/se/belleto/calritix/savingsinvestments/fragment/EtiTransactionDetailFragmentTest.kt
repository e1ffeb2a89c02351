/*
 * Opens an investment transaction's details by navigating the savings activity's nav controller
 * straight to toEtiTransactionDetailFragment with an account id and a transaction id, then checks
 * the texts the page shows from the bank. A test may first change the server's state, removing the
 * transaction's amount, or ask for an account of another customer. The local helpers collect texts
 * from the activity's window and from every showing dialog, skip invisible subtrees, and poll the
 * main looper until a condition holds or AWAIT_MILLIS runs out.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertFalse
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
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity

/**
 * An investment transaction's details, opened in the savings graph as the investment account's transactions open
 * them (`toEtiTransactionDetailFragment`), with the bank's figures; another customer's account is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EtiTransactionDetailFragmentTest {

    /**
     * Started in each setUp and stopped in tearDown; one test edits its stored transaction.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theTransactionShowsTheBanksFigures() {
        val root = openTransaction("pf-anna-1", "T-88213")
        val texts = awaitTexts(root) { "Köp 100 Ericsson B" in it }
        assertTrue(texts.toString(), "T-88213" in texts && "2026-12-10" in texts && "Om transaktionen" in texts)
        // Only digits, the decimal comma and the minus sign U+2212 are kept, so grouping spaces
        // drop out: "−6 845,5 kr" reduces to "−6845,5". A hyphen-minus would not match.
        assertTrue(texts.toString(), texts.any { t -> t.endsWith("kr") && t.filter { it.isDigit() || it in ",−" } == "−6845,5" })
    }

    @Test
    fun aTransactionWithoutAnAmountShowsItsOtherFigures() {
        // With the amount removed from the stored transaction, the page must still open and show a
        // dash in its place.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("portfolios", "pf-anna-1")!!
            .objects("transactions").single { it.str("transactionId") == "T-88213" }.remove("amount")
        val root = openTransaction("pf-anna-1", "T-88213")
        val texts = awaitTexts(root) { "Köp 100 Ericsson B" in it }
        assertTrue(texts.toString(), "T-88213" in texts && "—" in texts)
    }

    @Test
    fun aTransactionOfAnotherCustomersAccountIsRefused() {
        // The session asks for another customer's account; the page must offer to try again and
        // show none of the transaction.
        val root = openTransaction("pf-erik-1", "T-88213")
        val texts = awaitTexts(root) { "Försök igen" in it }
        assertTrue(texts.toString(), "Försök igen" in texts)
        assertFalse(texts.toString(), "Köp 100 Ericsson B" in texts || "Om transaktionen" in texts)
    }

    private fun openTransaction(accountId: String, transactionId: String): View {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        // Waits for the overview's account number before navigating, so the detail is pushed on a
        // loaded overview.
        awaitTexts(activity.window.decorView) { "8105-9 941 234 567-8" in it }
        val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // The generated Args class carries both ids in the bundle the destination reads.
        navHost.navController.navigate(R.id.toEtiTransactionDetailFragment, EtiTransactionDetailFragmentArgs(accountId, transactionId).toBundle())
        // One idle runs the navigation's fragment work; the details' data are then awaited by the
        // caller.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.window.decorView
    }

    /** The texts shown, in the activity and in any dialog over it. */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Texts are read before the first sleep, so a condition already met returns at once.
        var texts = allTexts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            texts = allTexts(root)
        }
        // On timeout the last texts are returned unchecked; the caller's assertion then fails with
        // them.
        return texts
    }

    private fun allTexts(root: View): List<String> =
        (org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } + root)
            .flatMap { texts(it) }.map { it.replace('\u00a0', ' ') }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree; visibility above the given root is
        // not checked.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
