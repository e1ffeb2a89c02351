/*
 * Tests the all-transactions screen: reached from the start page, and searched by text, an amount
 * filter and a category against BankServer. The filter screens run as separate activities, built
 * from the intent the list started, and their result intent is delivered back by hand with
 * receiveResult. The file has its own await, which both sleeps in real time and advances the main
 * looper's clock, so debounced typing and the server's answers have time to land. Each test starts
 * its own session; tearDown empties the global category tree as well as the session.
 */
package se.belleto.calritix.feature.transactions.transactionslist

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.feature.transactions.category.CategoryTreePickCategoryFilterActivity
import se.belleto.calritix.feature.transactions.search.SearchFilterActivity
import se.belleto.calritix.feature.transactions.search.SearchTransactionsFragment
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.find

/** All the customer's transactions from the start page, searched by their text, amounts and category at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransactionsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        MenigaCategoryTree.categories = emptyList()
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theLatestTransactionsShowAllOpensAllTheTransactions() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Set before the start page is built, so it opens with the primer already completed.
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        await { find(start.window.decorView, "ICA Maxi") != null }

        // The accounts' "Visa alla" comes first, the latest transactions' after it.
        views(start.window.decorView).filterIsInstance<TextView>().last { it.text.toString() == "Visa alla" }.performClick()
        val started = shadowOf(start).nextStartedActivity
        assertEquals(TransactionsActivity::class.java.name, started.component?.className)

        // The list is built from the exact intent the start page started.
        val root = Robolectric.buildActivity(TransactionsActivity::class.java, started).setup().get().window.decorView
        await { find(root, "Hyra maj") != null }
        assertTrue(listOf("Lön", "ICA Maxi", "Hyra maj", "Månadssparande").all { find(root, it) != null })
    }

    @Test
    fun theTextAndTheAmountsChosenNarrowTheSearch() {
        startErikSession(server)
        val activity = Robolectric.buildActivity(TransactionsActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, "Veckopeng") != null }

        // There must be exactly one SearchView. The query is not submitted; typing alone narrows
        // the list.
        views(root).filterIsInstance<SearchView>().single().setQuery("elbolaget", false)
        await { find(root, "Veckopeng") == null }
        // Two transactions match "elbolaget".
        assertEquals(2, views(root).count { it is TextView && it.text.toString() == "Elbolaget AB" })

        val (opened, filter) = openAmounts(activity)
        // With a lowest amount of 850, only the 910 of the two matches passes, so the button
        // offers one transaction.
        amountField(filter, R.id.fragment_search_filter_amount_from).setText("850")
        await { find(filter.window.decorView, "Visa 1 transaktion") != null }
        find(filter.window.decorView, "Visa 1 transaktion")!!.performClick()
        // The click sets the result before it is delivered below.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)

        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        await { find(root, "−845,00 kr") == null }
        // The applied amount filter shows as "Från 850 kr" next to the remaining transaction.
        assertTrue(find(root, "−910,00 kr") != null && find(root, "Från 850 kr") != null)
    }

    @Test
    fun aCategoryPickedNarrowsTheSearchAndTheBankRefusesAmountsTheWrongWayRound() {
        startErikSession(server)
        // A parent 70 with one child 71, installed before the list opens.
        MenigaCategoryTree.categories = listOf(MenigaCategory(70, "Fritid", children = listOf(MenigaCategory(71, "Nöje", 70))))
        val activity = Robolectric.buildActivity(TransactionsActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, "Veckopeng") != null }

        click(find(root, "Kategori")!!)
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryTreePickCategoryFilterActivity::class.java.name, picker.component?.className)
        // Picking is simulated by returning category 70 under "categoryId".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("categoryId", 70))
        await { find(root, "Veckopeng") == null }
        assertTrue(find(root, "Swish Anna Andersson") != null && find(root, "Fritid") != null)
        assertNull(find(root, "Elbolaget AB"))

        // A lowest amount above the highest finds no count, and the bank refuses the search.
        val (opened, filter) = openAmounts(activity)
        // The lowest amount is above the highest. Two seconds of looper time let the count lookup
        // settle, after which the button shows no count.
        amountField(filter, R.id.fragment_search_filter_amount_from).setText("900")
        amountField(filter, R.id.fragment_search_filter_amount_to).setText("100")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        find(filter.window.decorView, "Visa transaktioner")!!.performClick()
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        val search = searchFragment(activity)
        // The bank's refusal surfaces as an Error state in the search fragment's view model.
        await { search.viewModel.viewState.value is ManagedViewState.Error }
        assertTrue(search.viewModel.viewState.value is ManagedViewState.Error)
    }

    /** Taps the amounts: the intent the tap starts and the filter screen it opens. */
    private fun openAmounts(activity: Activity): Pair<Intent, SearchFilterActivity> {
        click(find(activity.window.decorView, "Belopp")!!)
        val intent = shadowOf(activity).nextStartedActivity
        // The amounts tap must start the filter screen in its amount mode.
        assertEquals("filterTypeAmount", intent.getStringExtra("extraSearchFilterType"))
        return intent to Robolectric.buildActivity(SearchFilterActivity::class.java, intent).setup().get()
    }

    private fun amountField(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).editText!!

    /** Runs the app's clock on until [done] holds (at most AWAIT_MILLIS), as the bank answers and typing settles. */
    private fun await(done: () -> Boolean) {
        // Each pass sleeps 20 ms of real time and advances the looper by 100 ms, so app time runs
        // ahead of the wall clock. It returns quietly at the deadline, so callers assert
        // afterwards.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Climbs from the view through its parents to the first one with a click listener; first
     * throws if there is none.
     */
    private fun click(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /**
     * Looks at the top-level fragments and one level of their children; single throws unless
     * exactly one matches.
     */
    private fun searchFragment(activity: TransactionsActivity): SearchTransactionsFragment =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<SearchTransactionsFragment>().single()
}
