/*
 * Drives the expense-control screen end to end under Robolectric against an in-process BankServer.
 * Each test starts a session, opens the screen through the private drawer menu's intent, then
 * waits on visible text, switches tabs and clicks. It checks the intents the screen starts and the
 * data the server stores. setUp turns the new expense-control flag on, and tearDown clears the
 * session, the flags and the server, so no state crosses tests. openFromDrawer must run before
 * anything that uses controller, whose lifecycle calls stand for leaving the screen and coming
 * back to it.
 */
package se.belleto.calritix.feature.expensecontrol

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.int
import bankserver.num
import bankserver.objects
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
import bankserver.startSession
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity
import java.time.Duration
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.transactions.category.CategoryTreeBudgetActivity
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.general.PrivateMainMenuFactory

/** The expense control (the newer one), opened from the drawer as the flag `sb-2253_NewExpenseControl` chooses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class ExpenseControlActivityTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown; its state is read
     * directly to check what the screen saved and is changed directly to make it refuse.
     */
    private lateinit var server: BankServer
    /**
     * A getter, so each use reads the Robolectric application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = app
        // A test needing further flags calls update again with this flag included, as the
        // tag-renaming test does.
        featureFlags.update(mapOf("sb-2253_NewExpenseControl" to true))
    }

    @After
    fun tearDown() {
        // The session and the flags are cleared before the server stops, so the next test, which
        // starts its own server, sees no login and no flag left behind.
        sessionStore.clear()
        featureFlags.update(emptyMap())
        server.stop()
    }

    @Test
    fun theDrawersExpenseControlShowsTheMonthAndLeadsToItsCategoriesAndTags() {
        // All tests but the refusal test start this same private profile, whose seeded months are
        // what the expected texts below describe.
        server.startSession("p-anna", CustomerType.PRIVATE)
        val root = openFromDrawer()

        // May 2025: expenses 8 869,40 (the rent, ICA Maxi and two coffees), the salary, the monthly saving.
        await { find(root, "Mat") != null && find(root, "8 869 kr") != null }
        // find compares exact text, so any change to month names or amount formatting fails these
        // checks.
        assertNotNull(find(root, "maj 2025"))
        assertNotNull(find(root, "18 400 kr"))
        assertNotNull(find(root, "1 500 kr"))
        assertNotNull(find(root, "919,40 kr"))
        // click climbs to the first ancestor with a click listener, so the text view itself need
        // not be clickable.
        click(find(root, "Visa alla")!!)
        assertEquals("extraCategories", nextStarted().getStringExtra("extraDestinationScreen"))

        // The fixed and flexible costs: the rent fixed, the food flexible, each its share in whole percent.
        selectTab(root, 1)
        await { find(root, "Fasta kostnader") != null && find(root, "7 950,00 kr") != null }
        assertNotNull(find(root, "90 %"))
        // Rules out a share printed with a decimal, not just that the whole-percent form shows
        // somewhere.
        assertNull(find(root, "90.0 %"))

        // The small purchases: the two coffees, under the limit of 100 kr.
        selectTab(root, 2)
        await { find(root, "Köp under 100 kr") != null && find(root, "2 transaktioner") != null }
        assertNotNull(find(root, "107,00 kr"))
        // The bar's colour is their share of the month's expenses, a small one.
        val share = root.findViewById<View>(R.id.progress_bar_graph_left)
        // The left bar must be at least one pixel wide yet narrower than the right bar, so a small
        // share still shows without filling the bar; the widths come from Robolectric's layout at
        // the screen size in Config.
        assertTrue(share.width in 1 until root.findViewById<View>(R.id.progress_bar_graph_right).width)

        // The tags tab: "fika" on the two coffees of May.
        selectTab(root, 3)
        await { find(root, "fika") != null }
        assertNotNull(find(root, "2 transaktioner"))
        assertNotNull(find(root, "107,00 kr"))
        click(find(root, "fika")!!)
        assertEquals("fika", nextStarted().getStringExtra("extraTagName"))

        // Every tag with all its transactions, each leading to its history.
        click(find(root, "Visa alla taggar")!!)
        // The negative amount matches even if the screen prints a Unicode minus sign, because find
        // swaps it for a hyphen.
        await { find(root, "Alla taggar") != null && find(root, "-107,00 kr") != null }
        click(find(root, "fika")!!)
        assertEquals("extraTagTransactionsHistory", nextStarted().getStringExtra("extraDestinationScreen"))
    }

    @Test
    fun theBudgetsAreThoseOfTheCurrentMonthAndTheStepperFetchesAnOlderOne() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val root = openFromDrawer()
        await { find(root, "Mat") != null }

        // Livsmedel: 3 000 kr a month, 812,40 spent in May; the card opens the budget's transactions.
        selectTab(root, 4)
        // Tabs are picked by position, so reordering the screen's tabs breaks indices such as 4
        // for the budgets.
        await { find(root, "Livsmedel") != null }
        // 3 000 − 812,40 = 2 187,60, the amount still left in the budget.
        assertNotNull(find(root, "2 187,60 kr kvar"))
        click(find(root, "Livsmedel")!!)
        val budget = nextStarted()
        assertEquals("extraIsBudgets", budget.getStringExtra("extraDestinationScreen"))
        // The default of -1 makes a missing extra fail the comparison instead of matching a real
        // id.
        assertEquals(117, budget.getIntExtra("extraCategoryId", -1))

        // April: expenses 9 028,20; its budgets are not shown.
        click(root.findViewById(R.id.left_arrow_click_area))
        // Both the new month label and its total must show before the budget tab's message is
        // checked.
        await { find(root, "april 2025") != null && find(root, "9 028 kr") != null }
        await { find(root, "Budgetar visas bara för innevarande månad.") != null }
    }

    @Test
    fun aNewBudgetIsSetForAPickedSubcategoryAndKeptAtTheBank() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Resets the shared category tree, a global that would otherwise keep categories from an
        // earlier test.
        MenigaCategoryTree.categories = emptyList()
        val root = openFromDrawer()
        await { find(root, "Mat") != null }
        selectTab(root, 4)
        await { find(root, "Skapa ny budget") != null }
        click(find(root, "Skapa ny budget")!!)

        // The bank's main categories, then Mat's subcategories.
        await { find(root, "Välj kategori") != null && find(root, "Mat") != null }
        click(find(root, "Mat")!!)
        await { find(root, "Kafé och snabbmat") != null }
        click(find(root, "Kafé och snabbmat")!!)

        // The budget's amount for the picked category, saved at the bank; the pickers are left for the budget tab.
        val intent = nextStarted()
        await { find(root, "Skapa ny budget") != null }
        // Once a category is chosen, the picker must be gone and the budget tab back.
        assertNull(find(root, "Välj kategori"))
        assertEquals(118, intent.getIntExtra("extraCategoryId", -1))
        // Robolectric only records started activities, so the amount screen is built here from the
        // intent the picker started.
        val amount = Robolectric.buildActivity(CategoryTreeBudgetActivity::class.java, intent).setup()
        // Waiting on the title means the screen has its category before the amount is typed.
        await { amount.get().supportActionBar?.title == "Kafé och snabbmat" }
        amount.get().findViewById<TextInputLayout>(R.id.fragment_em_update_easy_budget_limit_input).editText!!.setText("400")
        // clickMenuItem fires the save action as a tap on the menu item would.
        shadowOf(amount.get()).clickMenuItem(R.id.contextualmenu_save_button)
        // Polls the budgets stored at the server until one for category 118 exists, then reads its
        // target amount.
        await { budgets().any { it.int("categoryId") == 118 } }
        assertEquals(400, budgets().first { it.int("categoryId") == 118 }.num("targetAmount")!!.toInt())
        await { amount.get().isFinishing }

        // Back in the expense control, the budget tab shows the new budget.
        controller.pause().stop().restart().resume()
        // The pause, stop, restart and resume above run the callbacks of leaving and returning,
        // after which the budget tab must list the new budget.
        await { find(root, "Kafé och snabbmat") != null }
    }

    @Test
    fun aTagRenamedInTheDrillDownShowsUnderItsNewNameBackInTheTagsTab() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Both flags are passed together, so the new expense control stays on while the improved
        // tag features are turned on.
        featureFlags.update(mapOf("sb-2253_NewExpenseControl" to true, "CFEM_Improved_Tags_Features" to true))
        val root = openFromDrawer()
        await { find(root, "Mat") != null }
        selectTab(root, 3)
        await { find(root, "fika") != null }
        click(find(root, "fika")!!)
        // The expense control is paused and stopped as if the drill-down covered it, and it is
        // resumed only after the rename.
        controller.pause().stop()

        // The tag's transactions of the month, "Ändra", the tag's own screen: renamed at the bank.
        val drillDown = nextStarted()
        // The drill-down's class is read from the started intent's component, so the test works
        // whichever activity the screen starts; the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        val list = Robolectric.buildActivity(Class.forName(drillDown.component!!.className) as Class<AppCompatActivity>, drillDown).setup().get()
        await { find(list.window.decorView, "Espresso House") != null }
        // performIdentifierAction runs the toolbar's edit action; the tag screen it opens is read
        // from nextStartedActivityForResult because it is started for a result.
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_edit, 0)
        val tags = Robolectric.buildActivity(TagTransactionsActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        await { find(tags.window.decorView, "Espresso House") != null }
        tags.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actions_edit, 0)
        // The safe calls let the check return false while the field is absent, so it waits until
        // the field shows, prefilled with the old name, before replacing it.
        await { tags.findViewById<TextInputLayout?>(R.id.edit_transaction_tags_input)?.editText?.text?.toString() == "fika" }
        tags.findViewById<TextInputLayout>(R.id.edit_transaction_tags_input).editText!!.setText("kaffe")
        tags.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_save, 0)
        await { tags.isFinishing }

        // Back in the expense control: the tag under its new name, with its two coffees.
        controller.restart().resume()
        await { find(root, "kaffe") != null }
        // The old name must be gone, not merely the new one present.
        assertNull(find(root, "fika"))
        assertNotNull(find(root, "2 transaktioner"))
    }

    @Test
    fun theBankRefusesTheOverviewToAProfileThatDoesNotUseIt() {
        // This session's profile is one the bank refuses the overview to.
        startErikSession(server)
        val root = openFromDrawer()
        await { find(root, "Något gick fel") != null }
        // The month stepper must not be visible when the overview fails; the check accepts both
        // INVISIBLE and GONE.
        assertTrue(root.findViewById<View>(R.id.pageStepper).visibility != View.VISIBLE)
    }

    @Test
    fun aMonthTheBankRefusedShowsAgainOnceItAnswers() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val root = openFromDrawer()
        await { find(root, "Mat") != null }

        // Back on the screen while the bank refuses the overview: the error banner.
        expenseControl().addProperty("optedIn", false)
        // Pausing and resuming stands for coming back to the screen after the server's state above
        // was set to refuse.
        controller.pause().resume()
        await { find(root, "Något gick fel") != null }

        // Back again once the bank answers: the month, without the banner.
        expenseControl().addProperty("optedIn", true)
        // The same return, now with the server answering again, must bring the month back and drop
        // the banner.
        controller.pause().resume()
        await { find(root, "Mat") != null && find(root, "8 869 kr") != null }
        assertNull(find(root, "Något gick fel"))
    }

    /** The expense control [openFromDrawer] opened. */
    private lateinit var controller: ActivityController<ExpenseControlActivity>

    /**
     * Builds the screen the way the drawer does: the intent comes from the private main menu's
     * expense-control item, and its target is checked first, so a flag that sent the item
     * elsewhere fails here.
     */
    private fun openFromDrawer(): View {
        val item = PrivateMainMenuFactory().createMainMenu().first { it.itemName == R.string.drawer_ec }
        val intent = item.intent!!
        assertEquals(ExpenseControlActivity::class.java.name, intent.component?.className)
        // setup runs create, start and resume; the controller is kept so tests can drive later
        // lifecycle steps.
        controller = Robolectric.buildActivity(ExpenseControlActivity::class.java, intent).setup()
        // The window's decor view is the root that every find call searches below.
        return controller.get().window.decorView
    }

    private fun selectTab(root: View, position: Int) {
        root.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
        // Idling the main looper runs the work queued by the tab change before the caller looks at
        // the views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The budgets stored at the server for the profile these tests log in; throws if that customer
     * or profile is missing.
     */
    private fun budgets() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }.getAsJsonObject("expenseControl").objects("budgets")

    /**
     * The profile's expense-control object itself, whose optedIn property the tests flip to make
     * the server refuse or answer.
     */
    private fun expenseControl() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }.getAsJsonObject("expenseControl")

    /**
     * Each call removes the next started intent from the application's queue, so calls must follow
     * the order in which the starts happened.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Polls for up to AWAIT_MILLIS of wall time. Each round sleeps 20 ms for work on other threads
     * and advances the main looper by 100 ms, so delayed posts also run. The final assertTrue
     * fails without a message if the condition never held.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(done())
    }

    /** The visible text [text] below [view], amounts read with plain spaces and minus signs. */
    private fun find(view: View, text: String): View? = when {
        // An invisible view hides its whole subtree, so text inside a GONE or INVISIBLE parent is
        // never found.
        view.visibility != View.VISIBLE -> null
        // For example, a TextView showing 8, a no-break space and 869 kr matches "8 869 kr".
        view is TextView && view.text.toString().replace('\u00a0', ' ').replace('\u2212', '-') == text -> view
        // Depth-first in child order; the first match wins, so when a text appears more than once
        // the earliest in the tree is returned.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun click(view: View) {
        // Walks from the view up through its parents to the first one with a click listener; if
        // none has one, first throws.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
