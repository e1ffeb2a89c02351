/*
 * Robolectric tests for CategoryTreeBudgetActivity against an in-process BankServer, run in the
 * profile started with startSession("p-anna", ...). With extraUpdateBudget the screen opens
 * directly on the amount form for the category and amount given in the extras; with an empty
 * intent it first shows the tree. save clicks the save menu item and idles the looper, and the
 * tests then wait for the screen to close and read the stored budget from the server. An empty
 * amount is refused by the app itself, while 0 goes to the bank, whose refusal ends up on the
 * amount field.
 */
package se.belleto.calritix.feature.transactions.category

import android.content.Intent
import android.view.View
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.int
import bankserver.num
import bankserver.objects
import bankserver.startSession
import com.google.android.material.textfield.TextInputLayout
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.transactions.category.viewmodel.EMUpdateBudgetViewModel
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository
import se.belleto.calritix.core.network.repository.RepoResult
import kotlinx.coroutines.runBlocking
import java.time.Duration
import se.belleto.calritix.oldstartpage.find

/** The budget of a category, opened from the start page's budget card: changed there, or set for a category picked in the tree. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CategoryTreeBudgetActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The start page has loaded the category tree by the time its budget card opens the budget.
        MenigaCategoryTree.categories = runBlocking { (BudgetRepository().fetchCategories() as RepoResult.Success).data.categories }
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun changesTheBudgetTheStartPageOpened() {
        // As the budget card's "change" sends it: the groceries budget of 3 000 kr.
        val controller = open(Intent().putExtra("extraUpdateBudget", true).putExtra("extraCategoryId", 117).putExtra("extraTargetAmount", 3000.0))
        val input = controller.get().findViewById<TextInputLayout>(R.id.fragment_em_update_easy_budget_limit_input)
        // The amount 3000.0 from the extra is shown with no decimals.
        assertEquals("3000", input.editText!!.text.toString())
        assertEquals("Livsmedel", controller.get().supportActionBar!!.title)
        // The amount in the description as the app shows amounts: grouped, two decimals.
        val description = controller.get().findViewById<android.widget.TextView>(R.id.fragment_em_update_easy_budget_description_text)
        // The description is filled in asynchronously, so the test waits until the amount is in
        // it.
        await { description.text.contains("3") }
        // The formatted amount can hold no-break spaces; they are turned into plain spaces before
        // the whole sentence is compared.
        assertEquals("Du får en budget på 3 000,00 kr i månaden för Livsmedel.", description.text.toString().replace('\u00a0', ' '))

        input.editText!!.setText("3500")
        save(controller)
        await { controller.get().isFinishing }

        assertTrue(controller.get().isFinishing)
        // The server stores the amount as a number, so it is read with num and cut to an Int for
        // the comparison.
        assertEquals(3500, budgets().first { it.int("categoryId") == 117 }.num("targetAmount")!!.toInt())
    }

    @Test
    fun setsTheBudgetOfACategoryPickedInTheTree() {
        // Without the extras the tree is shown first, and the form opens only after a category is
        // picked.
        val controller = open(Intent())
        val root = controller.get().window.decorView
        await { find(root, "Kollektivtrafik") != null }

        find(root, "Kollektivtrafik")!!.performClickOnRow()
        // The form's input only exists after the tap, so the test waits until findViewById no
        // longer returns null.
        await { controller.get().findViewById<View>(R.id.fragment_em_update_easy_budget_limit_input) != null }
        controller.get().findViewById<TextInputLayout>(R.id.fragment_em_update_easy_budget_limit_input).editText!!.setText("800")
        save(controller)
        await { controller.get().isFinishing }

        // The category picked, "Kollektivtrafik", is stored under id 34.
        assertEquals(800, budgets().first { it.int("categoryId") == 34 }.num("targetAmount")!!.toInt())
    }

    @Test
    fun anEmptyAmountIsAskedForAndANoughtIsRefusedByTheBank() {
        val controller = open(Intent().putExtra("extraUpdateBudget", true).putExtra("extraCategoryId", 14).putExtra("extraTargetAmount", 8000.0))
        val input = controller.get().findViewById<TextInputLayout>(R.id.fragment_em_update_easy_budget_limit_input)

        input.editText!!.setText("")
        save(controller)
        // An empty amount is refused in the app without a request, so the error is there right
        // after save idles the looper.
        assertEquals("Ange ett belopp", input.error.toString())

        // "0" passes the app's own check and goes to the server, which refuses it; the error shows
        // up only in the view model's live data.
        input.editText!!.setText("0")
        save(controller)
        val model = ViewModelProvider(controller.get())[EMUpdateBudgetViewModel::class.java]
        await { model.liveData.value is ManagedViewState.Error }
        assertEquals("Ange ett belopp över 0 kr.", (model.liveData.value as ManagedViewState.Error).errorMessage)
        // The refusal shows on the amount field.
        assertEquals("Ange ett belopp över 0 kr.", input.error.toString())
        assertFalse(controller.get().isFinishing)
        // After the refusal the stored budget still holds the 8000 the screen opened with.
        assertEquals(8000, budgets().first { it.int("categoryId") == 14 }.num("targetAmount")!!.toInt())
    }

    /** Lets the app run (its clock too, for the debounced list) until [done]. */
    private fun await(done: () -> Boolean) {
        // As in the other tree tests: real sleep for work on other threads, and 100 ms of looper
        // clock per round so that debounced work runs.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * setClass points the intent at the activity, and idling after setup runs the work setup
     * posted.
     */
    private fun open(intent: Intent): ActivityController<CategoryTreeBudgetActivity> =
        Robolectric.buildActivity(CategoryTreeBudgetActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), CategoryTreeBudgetActivity::class.java))
            .setup().also { shadowOf(android.os.Looper.getMainLooper()).idle() }

    private fun save(controller: ActivityController<CategoryTreeBudgetActivity>) {
        // The save menu item is clicked and the looper idled, so the click's handler has run
        // before the test reads the outcome.
        shadowOf(controller.get()).clickMenuItem(R.id.contextualmenu_save_button)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * The budgets of profile p-anna, under its expenseControl object on the server.
     */
    private fun budgets() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }.getAsJsonObject("expenseControl").objects("budgets")

    /** Taps the list row that shows this text. */
    private fun View.performClickOnRow() {
        // Climbs to the nearest ancestor with a click listener, clicks it and idles the looper so
        // the click takes effect.
        generateSequence(this) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Null when the member is missing, so the first match above simply skips a profile without an
     * id.
     */
    private fun com.google.gson.JsonObject.str(name: String) = get(name)?.asString
}
