/*
 * Robolectric tests that open TransactionDetailsActivity through transactionDetailsIntent for one
 * fixed transaction and check the shown texts and the transaction the server has stored. Before
 * each test the server is started, ApplicationContext is set and the session from startErikSession
 * is begun, in that order; after each test the session is cleared before the server stops. The
 * local shown counts visible matching text views, and transaction finds the stored record by id
 * across every profile and account of one customer.
 */
package se.belleto.calritix.feature.transactiondetails

import bankserver.BankServer
import bankserver.objects
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.transactions.Amount
import se.belleto.calritix.core.datamodels.transactions.CategorizationDetails
import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.core.datamodels.transactions.Status
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.datamodels.transactions.TransactionDetails
import se.belleto.calritix.core.navigation.transactionDetailsIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The newer transaction details (`transactionDetailsIntent`): the transaction, its account at the bank, its category confirmed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class NewTransactionDetailsActivityTest {

    private lateinit var server: BankServer

    /**
     * Fixture: needsConfirmation is true so the screen asks "Stämmer kategorin?", and accountId
     * points at an account the server knows, whose name the screen fetches.
     */
    private val electricity = Transaction(
        id = "t-erik-26-1", title = "Elbolaget AB", description = "Elbolaget AB", date = "2025-05-21",
        amount = Amount(-845.0, "SEK"), status = Status.BOOKED, accountingDate = "2025-05-21",
        categorizationDetails = CategorizationDetails(Category(15, "El och värme", 1), listOf("hemmet"), needsConfirmation = true),
        details = TransactionDetails(accountId = "a-erik-1", agreementId = "a-erik-1", bankgiroNumber = "5050-1055"),
    )

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun detailsShowTheAccountAndTheConfirmedCategoryIsKeptAtTheBank() {
        val root = open(electricity)
        // The account name comes from the server, so it is awaited before the other texts are
        // checked.
        await { find(root, "Privatkonto") != null }
        // assertNotNull takes the text as its message, so a failure names the text that is
        // missing.
        listOf("Privatkonto", "Uttag", "Elbolaget AB", "5050-1055", "El och värme", "#hemmet").forEach { assertNotNull(it, find(root, it)) }

        touch(find(root, "Ja, det stämmer")!!)
        await { find(root, "Stämmer kategorin?") == null }
        // Once the category is confirmed its own "Ändra" appears next to the tags' one, which
        // makes two.
        assertEquals(2, shown(root, "Ändra"))
        // Gson's get returns null for a missing member, so this passes only if the bank removed
        // the "uncertain" flag.
        assertNull(transaction("t-erik-26-1").get("uncertain"))
    }

    @Test
    fun aReservedAmountHasNoTagsAndItsCategoryCannotBeChanged() {
        // copy keeps every field but the status, so any difference in what is shown comes from
        // PENDING alone.
        val root = open(electricity.copy(status = Status.PENDING))
        await { find(root, "Privatkonto") != null }

        assertNotNull(find(root, "Reserverat belopp"))
        assertNotNull(find(root, "Ett reserverat belopp får sin kategori när det har dragits från kontot."))
        // Each missing text is passed as the message, so a failure names the text that was still
        // found.
        listOf("Taggar", "Stämmer kategorin?", "Ändra").forEach { assertNull(it, find(root, it)) }
    }

    /**
     * Builds and sets up the activity for transaction and returns its decor view for searching.
     */
    private fun open(transaction: Transaction) = Robolectric.buildActivity(
        TransactionDetailsActivity::class.java, transactionDetailsIntent(RuntimeEnvironment.getApplication(), transaction),
    ).setup().get().window.decorView

    /** How many views show [text] (the tags' and, once confirmed, the category's "Ändra"). */
    private fun shown(view: android.view.View, text: String): Int = when {
        // A view that is not visible counts 0 with all of its subtree, since the recursion stops
        // there; so a text inside a hidden group is never counted.
        view.visibility != android.view.View.VISIBLE -> 0
        // Only an exact match of the whole text counts.
        view is android.widget.TextView -> if (view.text.toString() == text) 1 else 0
        view is android.view.ViewGroup -> (0 until view.childCount).sumOf { shown(view.getChildAt(it), text) }
        else -> 0
    }

    /**
     * first throws NoSuchElementException when no stored transaction has that id.
     */
    private fun transaction(id: String) = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
        .flatMap { it.objects("accounts") }.flatMap { it.objects("transactions") }.first { it.get("id").asString == id }
}
