/*
 * Starts the period-transactions activity by class name through Navigator, with the extras its
 * router sets. The tests check the categories, fixed and flexible costs, a tag's transactions and
 * history, and a budget against the server's data. open builds each activity with Robolectric and
 * stores it in the activity field, so a test that opens a second screen must keep a reference to
 * the first beforehand. Views are looked up by their visible text with spaces and minus signs made
 * plain, and clicks go to the nearest ancestor that has a click listener. await advances the main
 * looper in 100 ms steps of looper time until its condition holds.
 */
package se.belleto.calritix.feature.periodtransactions

import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.periodTransactionsIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity

/**
 * The expense control's drill-down, opened as its router (`expensecontrol/ui/ExpenseControlRouter.kt`) opens it:
 * a month's expenses by category, a category's and a tag's transactions of a month, a budget's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PeriodTransactionsActivityTest {

    private lateinit var server: BankServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = context
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theCategoriesOfAMonthLeadToACategorysTransactionsAndTheirDetails() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val root = open(router().putExtra("extraDestinationScreen", "extraCategories").putExtra("extraExpenseType", ""))

        // May 2025: Boende 7 950 (the rent), Mat 919,40 (ICA Maxi 812,40, Pressbyrån 45, Espresso House 62).
        await { find(root, "Mat") != null }
        assertNotNull(find(root, "maj 2025"))
        // The month's total is the two categories' sum: 7 950,00 + 919,40 = 8 869,40 kr.
        assertNotNull(find(root, "8 869,40 kr"))
        assertNotNull(find(root, "919,40 kr"))
        click(find(root, "Mat")!!)

        await { find(root, "Pressbyrån") != null }
        assertNotNull(find(root, "ICA Maxi"))
        // The category's total is shown negative, as spending, and the rent is absent because only
        // the chosen category's transactions are listed.
        assertNotNull(find(root, "-919,40 kr"))
        assertNull(find(root, "Hyra maj"))
        // Back at the categories, their month is still shown above them.
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "Boende") != null }
        assertNotNull(find(root, "maj 2025"))
        click(find(root, "Mat")!!)
        await { find(root, "Pressbyrån") != null }
        // The menu's "Hjälp" says what the figures are.
        root.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.period_transactions_action_help, 0)
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()

        // The older month: April's food.
        click(root.findViewById(R.id.left_arrow_click_area))
        await { find(root, "april 2025") != null && find(root, "-1 078,20 kr") != null }
        click(find(root, "ICA Maxi")!!)
        // Robolectric records the activities the app starts; nextStartedActivity takes the next
        // one, here the details screen the row opened.
        val details = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TransactionDetailsActivity::class.java.name, details.component?.className)
    }

    @Test
    fun theFixedAndFlexibleCostsOfAMonthLeadToTheirCategories() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The base/flex entry without a type; the rent (Hyra, 14) is a fixed cost, the food flexible.
        val root = open(router().putExtra("extraDestinationScreen", "extraBaseFlex").putExtra("extraExpenseType", ""))
        // The fixed total is the rent alone, 7 950,00 kr, and the flexible one is the food, 919,40
        // kr.
        await { find(root, "Fasta kostnader") != null && find(root, "7 950,00 kr") != null }
        assertNotNull(find(root, "919,40 kr"))
        click(find(root, "Fasta kostnader")!!)
        await { find(root, "Boende") != null }
        assertNull(find(root, "Mat"))
    }

    @Test
    fun aTagsTransactionsAndABudgetsOfTheMonth() {
        startErikSession(server)
        val tagRoot = open(router().putExtra("extraDestinationScreen", "extraTagTransactions").putExtra("extraTagName", "middag"))
        await { find(tagRoot, "Swish Anna Andersson") != null }
        assertNotNull(find(tagRoot, "middag"))
        assertNull(find(tagRoot, "Elbolaget AB"))

        // Erik does not use the expense control: the bank refuses his expenses by category.
        val refused = open(router().putExtra("extraDestinationScreen", "extraCategories"))
        await { find(refused, "Inga transaktioner") != null }

        // The customer changes within the test, so the store is cleared before the other session
        // starts.
        sessionStore.clear()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Livsmedel (117): 3 000 kr a month, 812,40 spent in May.
        val budgetRoot = open(periodTransactionsIntent(context, 117, 0, 12))
        // What is left of the budget: 3 000,00 − 812,40 = 2 187,60 kr. The spent line rounds to
        // whole kronor, 812 of 3 000.
        await { find(budgetRoot, "2 187,60 kr") != null }
        assertNotNull(find(budgetRoot, "Livsmedel"))
        assertNotNull(find(budgetRoot, "Spenderat 812 av 3 000 kr"))
    }

    @Test
    fun aTagRenamedOnItsOwnScreenIsShownBackInTheList() {
        startErikSession(server)
        featureFlags.update(mapOf("CFEM_Improved_Tags_Features" to true))
        val root = open(router().putExtra("extraDestinationScreen", "extraTagTransactions").putExtra("extraTagName", "middag"))
        // Saved before the tag screen opens, because open replaces activity.
        val list = activity
        await { find(root, "Swish Anna Andersson") != null }

        // "Ändra" opens the tag's own screen, where it is renamed at the bank.
        root.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_edit, 0)
        // The edit action starts the tag screen for a result, and the list's shadow keeps the
        // intent so the test can open that screen itself.
        val started = shadowOf(list).nextStartedActivityForResult
        val tagScreen = open(started.intent)
        val tags = activity
        await { find(tagScreen, "Swish Anna Andersson") != null }
        tagScreen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actions_edit, 0)
        await { tagScreen.findViewById<TextInputLayout?>(R.id.edit_transaction_tags_input) != null }
        val input = tagScreen.findViewById<TextInputLayout>(R.id.edit_transaction_tags_input)
        // The field is awaited until it holds the current name, so setText comes after the field
        // has been filled.
        await { input.editText!!.text.toString() == "middag" }
        input.editText!!.setText("restaurang")
        tagScreen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_save, 0)
        await { tags.isFinishing }

        // Back in the list: the new name, and the tag's transactions under it.
        shadowOf(list).receiveResult(started.intent, shadowOf(tags).resultCode, shadowOf(tags).resultIntent)
        await { list.findViewById<Toolbar>(R.id.toolbar).title == "restaurang" }
        // Runs half a second of looper time so work posted with a delay after the rename runs
        // before the rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        await { find(root, "Swish Anna Andersson") != null }
    }

    @Test
    fun aTagsHistoryFromTheTagsHistoryListsItsTransactionsMonthByMonth() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // As the expense control's tags history opens it (AccessRightCallback 29): "fika", the two coffees of May.
        val root = open(router().putExtra("extraDestinationScreen", "extraTagTransactionsHistory")
            .putExtra("extraFromTagsHistory", true).putExtra("extraTagName", "fika"))
        await { find(root, "Espresso House") != null }
        assertNotNull(find(root, "#fika"))
        // 45,00 + 62,00 = 107,00, the two tagged transactions, shown as a negative sum.
        assertNotNull(find(root, "-107,00 kr"))
        assertNotNull(find(root, "maj 2025"))
        assertNotNull(find(root, "Summa maj 2025"))
        assertNull(find(root, "ICA Maxi"))
        click(find(root, "Pressbyrån")!!)
        val details = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TransactionDetailsActivity::class.java.name, details.component?.className)

        // A tag the bank does not have: refused, and the screen says there are no transactions.
        val unknown = open(router().putExtra("extraDestinationScreen", "extraTagTransactionsHistory").putExtra("extraTagName", "okänd"))
        await { find(unknown, "Inga transaktioner") != null }
    }

    @Test
    fun eachCategorysBarIsDrawnInItsCategorysColour() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val root = open(router().putExtra("extraDestinationScreen", "extraCategories").putExtra("extraExpenseType", ""))

        // May 2025: Boende (13) in the home colour, Mat (116) in the food colour, not both in the last one drawn.
        await { find(root, "Mat") != null && bars(root).size == 2 }
        // Comparing sets means two bars drawn in the same colour collapse to one entry and the
        // assertion fails.
        assertEquals(
            setOf(context.getColor(R.color.category_home), context.getColor(R.color.category_food)),
            bars(root).map { bar ->
                val progress = (bar.progressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress) as ClipDrawable
                (progress.drawable as GradientDrawable).color!!.defaultColor
            }.toSet(),
        )
    }

    private fun router(): Intent =
        Navigator.createIntent(context, "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity")
            .putExtra("extraSelectedPeriodIndex", 0)

    /** The activity [open] opened last. */
    private lateinit var activity: androidx.activity.ComponentActivity

    /**
     * Loads the class named in the intent's component, builds it with that intent, takes it
     * through setup and returns its decor view as the root for find.
     */
    private fun open(intent: Intent): View =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent)
            .setup().get().also { activity = it as androidx.activity.ComponentActivity }.window.decorView

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // done is checked before each round, so a condition that already holds returns at once.
        // Otherwise each round sleeps 20 ms of real time and runs 100 ms of main-looper time.
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assert(done())
    }

    /** The visible text [text] below [view], amounts read with plain spaces and minus signs. */
    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        // Amounts drawn with non-breaking spaces and the U+2212 minus sign match texts typed with
        // plain spaces and hyphens, so "-919,40 kr" finds the total.
        view is TextView && view.text.toString().replace('\u00a0', ' ').replace('\u2212', '-') == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The categories' bars below [view]. */
    private fun bars(view: View): List<ProgressBar> = when {
        view is ProgressBar && view.id == R.id.progress_bar -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { bars(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Starts at the view itself and walks up its parents to the first one with a click listener;
     * first throws if none has one.
     */
    private fun click(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}
