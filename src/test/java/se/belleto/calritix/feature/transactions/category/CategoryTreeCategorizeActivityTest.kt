/*
 * Robolectric tests for screens built on the category tree that hand a category back as their
 * activity result. pickFor puts a MenigaTransaction into the intent, opens
 * CategoryTreeCategorizeActivity, taps the category and waits until the screen closes; the tests
 * then read the result code and intent, and the transaction as the server has stored it. The last
 * test uses CategoryTreePickCategoryFilterActivity, which only hands the picked id back. The local
 * await runs the main looper and moves its clock on until its condition holds or AWAIT_MILLIS runs
 * out.
 */
package se.belleto.calritix.feature.transactions.category

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.int
import bankserver.objects
import bankserver.startSession
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.find

/** Putting a transaction in another category: picked in the category tree, kept by the bank, handed back as the result. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CategoryTreeCategorizeActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The static tree is emptied so each test loads the categories from this test's server.
        MenigaCategoryTree.categories = emptyList()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun thePickedCategoryIsKeptByTheBankAndReturned() {
        // The transaction starts in category 117, and "Kollektivtrafik" is id 34.
        val activity = pickFor(MenigaTransaction(categoryId = 117, id = "t-2"), "Kollektivtrafik")

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val returned = shadowOf(activity).resultIntent
            .getParcelableArrayListExtra("extraRecategorizedTransactions", MenigaTransaction::class.java)!!
        assertEquals(listOf("t-2" to 34), returned.map { it.id to it.categoryId })
        // The server's own record of t-2 shows the change was stored and not only returned.
        assertEquals(34, transaction("t-2").int("categoryId"))
    }

    @Test
    fun aTransactionTheBankDoesNotKnowIsLeftAsItWas() {
        val activity = pickFor(MenigaTransaction(categoryId = 117, id = "t-unknown"), "Kollektivtrafik")

        // When the bank does not know the transaction, the screen closes with RESULT_CANCELED and
        // hands back no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // t-2 is read only to show that a stored transaction kept its category 117.
        assertEquals(117, transaction("t-2").int("categoryId"))
    }

    @Test
    fun aCategoryPickedAsTheSearchFilterIsHandedBack() {
        // The intent carries category id 71 as the filter already chosen; the test taps
        // "Drivmedel" instead.
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryTreePickCategoryFilterActivity::class.java).putExtra("categoryId", 71)
        val activity = Robolectric.buildActivity(CategoryTreePickCategoryFilterActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        await { find(root, "Drivmedel") != null }
        generateSequence(find(root, "Drivmedel")!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        await { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // 33 is the id of "Drivmedel"; the 0 default would show up only if the extra were missing.
        assertEquals(33, shadowOf(activity).resultIntent.getIntExtra("categoryId", 0))
    }

    /** Opens the tree for [transaction], taps [category] and waits until the screen closes. */
    private fun pickFor(transaction: MenigaTransaction, category: String): CategoryTreeCategorizeActivity {
        // The transaction travels in the intent under "extraTransaction", which is where the
        // screen reads it from.
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryTreeCategorizeActivity::class.java)
            .putExtra("extraTransaction", transaction)
        val activity = Robolectric.buildActivity(CategoryTreeCategorizeActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        await { find(root, category) != null }
        generateSequence(find(root, category)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Returns once the screen is finishing, or at the deadline, since await never fails; the
        // caller's assertions then check the result.
        await { activity.isFinishing }
        return activity
    }

    private fun await(done: () -> Boolean) {
        // Real sleep lets the server's replies arrive, and 100 ms of looper clock per round runs
        // delayed posts; the loop stops at the deadline without failing.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Finds the stored transaction by id across every profile and account of one customer; first
     * throws if there is none.
     */
    private fun transaction(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .flatMap { it.objects("accounts") }.flatMap { it.objects("transactions") }.first { it.get("id").asString == id }
}
