/*
 * Robolectric tests for CategoryTreeBaseFlexActivity, run against an in-process BankServer.
 * markAsFixed opens the tree, waits for the category, clicks its row and picks the dialog's first
 * item; then the test waits until the screen closes or the request's view state turns to Error.
 * The profile started with startSession("p-anna", ...) gets its change stored, and the session
 * from startErikSession gets a refusal. The last two tests repeat the flow with the
 * CFEM_Refactor_View_Models feature flag on, and reset the flags in finally so they do not carry
 * into other tests.
 */
package se.belleto.calritix.feature.transactions.category

import android.os.Looper
import android.view.View
import bankserver.AWAIT_MILLIS
import java.time.Duration
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import bankserver.BankServer
import bankserver.bool
import bankserver.int
import bankserver.objects
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.transactions.category.viewmodel.EMChangeBaseFlexViewModel
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.find

/** Marking a category as a fixed or a flexible cost: picked in the tree, kept by the bank for the expense control's users. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CategoryTreeBaseFlexActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // MenigaCategoryTree keeps its categories in a static field, so it is emptied to keep a
        // tree from an earlier test in the same JVM out of this one.
        MenigaCategoryTree.categories = emptyList()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aFlexibleCategoryMarkedFixedIsKeptByTheBank() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity = markAsFixed("Kollektivtrafik")

        // The screen closes only after a successful save; await does not fail on timeout, so the
        // assertions below catch a save that never came.
        await { activity.isFinishing }
        assertEquals(true, category(34).bool("isFixedExpenses"))
        // The in-memory tree must agree with the server, so screens that read MenigaCategoryTree
        // see the new setting without a reload.
        assertEquals(true, MenigaCategoryTree.get(34)!!.isFixedExpenses)
    }

    @Test
    fun theBankRefusesWhereTheExpenseControlIsNotUsed() {
        startErikSession(server)
        val activity = markAsFixed("Kollektivtrafik")
        // ViewModelProvider scoped to the activity gives back the same instance the activity uses,
        // so its live data shows the request's outcome.
        val request = ViewModelProvider(activity)[EMChangeBaseFlexViewModel::class.java]

        await { request.viewStateLiveData.value is ManagedViewState.Error }
        assertFalse(activity.isFinishing)
        // null means the server never set the field, so nothing was stored.
        assertEquals(null, category(34).bool("isFixedExpenses"))
    }

    @Test
    fun whereTheViewStateIsFollowedBackLeavesTheTreeAfterARefusal() {
        featureFlags.update(mapOf("CFEM_Refactor_View_Models" to true))
        try {
            startErikSession(server)
            val activity = markAsFixed("Kollektivtrafik")
            val request = ViewModelProvider(activity)[EMChangeBaseFlexViewModel::class.java]

            await { request.viewStateLiveData.value is ManagedViewState.Error }
            // Loading must be over after the error, so back is not held up.
            assertFalse(activity.isLoading())
            // With the flag on, back after a refusal is expected to close the screen.
            activity.onBackPressed()
            assertTrue(activity.isFinishing)
        } finally {
            featureFlags.update(emptyMap())
        }
    }

    @Test
    fun whereTheViewStateIsFollowedTheTreeClosesOnceTheBankKeepsTheChange() {
        featureFlags.update(mapOf("CFEM_Refactor_View_Models" to true))
        try {
            server.startSession("p-anna", CustomerType.PRIVATE)
            val activity = markAsFixed("Kollektivtrafik")

            await { activity.isFinishing }
            assertTrue(activity.isFinishing)
            assertEquals(true, category(34).bool("isFixedExpenses"))
        } finally {
            featureFlags.update(emptyMap())
        }
    }

    /** Opens the tree, taps [name] and answers "Fast kostnad" in the dialog. */
    private fun markAsFixed(name: String): CategoryTreeBaseFlexActivity {
        // The looper is not run after setup here; the await below runs it until the category is
        // shown.
        val activity = Robolectric.buildActivity(CategoryTreeBaseFlexActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, name) != null }
        // The click goes to the first view from the text upwards that has a listener, which is the
        // row.
        generateSequence(find(root, name)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 is the first entry of the dialog's list, "Fast kostnad".
        dialog.listView.performItemClick(null, 0, 0)
        return activity
    }

    /** Runs the main looper, its clock moving on (the tree waits a moment after each change), until [done] holds. */
    private fun await(done: () -> Boolean) {
        // There is no failure on timeout; the loop just stops at the deadline and leaves the check
        // to the test's assertions.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            // The real sleep lets work on other threads go on, and idleFor moves the looper's
            // clock on 100 ms so that delayed posts fall due and run.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Searches the top-level categories and their direct children only; first throws if no
     * category has that id.
     */
    private fun category(id: Int) = server.state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }
        .first { it.int("id") == id }
}
