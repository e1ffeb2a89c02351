/*
 * Tests the older expense control activity in Robolectric against a BankServer whose stored JSON
 * the tests read and check. Each test starts a session, builds EMActivity either from the drawer's
 * intent or through open() with the extras the start page would put, and then drives the screen
 * through find() and click(). Screen updates and the bank's replies are waited for with await(),
 * which advances the main looper's clock by 100 ms per round. Activities the screen starts are
 * read from the application's shadow, and their results are fed back by hand, so one test can walk
 * the introduction and categorisation flow. Feature flags, the category tree, the session and the
 * server are all reset around every test.
 */
package se.belleto.calritix.feature.engagementmanager

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.int
import bankserver.objects
import bankserver.startSession
import bankserver.str
import java.time.Duration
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.ENGAGEMENT_MANAGER_ACTIVITY
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.general.PrivateMainMenuFactory
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.sparbankerna.calritix.R

/**
 * The older expense control (`EMActivity`): opened by the drawer while `sb-2253_NewExpenseControl` is off, and by the
 * start page's easy budget and small purchases swidgets with the extras they put (`BudgetNavigation`,
 * `SmallPurchasesNavigation`).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class EMActivityTest {

    private lateinit var server: BankServer
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = app
        // Emptied for each test so no category tree is carried over from an earlier test.
        MenigaCategoryTree.categories = emptyList()
        featureFlags.update(mapOf("sb-2253_NewExpenseControl" to false))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        // Resets the flags to an empty map so the flag set in setUp does not reach other test
        // classes.
        featureFlags.update(emptyMap())
        server.stop()
    }

    @Test
    fun theDrawersHomeShowsTheBanksMonthAndACategoryLeadsToItsTransactions() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // `first` throws if the private drawer has no expense control item.
        val item = PrivateMainMenuFactory().createMainMenu().first { it.itemName == R.string.drawer_ec }
        assertEquals(EMActivity::class.java.name, item.intent!!.component?.className)
        val activity = Robolectric.buildActivity(EMActivity::class.java, item.intent).setup().get()
        val root = activity.window.decorView

        // May 2025: the rent (fixed), ICA Maxi and two coffees (food, flexible), the salary, the monthly saving.
        await { find(root, "Största kategorierna") != null && find(root, "Inkomster") != null }
        assertNotNull(find(root, "Typer av kostnader"))
        assertNotNull(find(root, "-7 950,00 kr"))
        // The food total is ICA Maxi's -812,40 kr plus the two coffees' -107,00 kr: 812,40 +
        // 107,00 = 919,40.
        assertNotNull(find(root, "-919,40 kr"))
        assertNotNull(find(root, "Småköp under 100 kr"))
        // The two coffees are the only purchases under 100 kr, so the count is 2.
        assertNotNull(find(root, "2 köp"))
        assertNotNull(find(root, "18 400,00 kr"))
        assertNotNull(find(root, "1 500,00 kr"))
        assertNotNull(find(root, "#fika"))

        // The types of expenses' "Ändra": the category tree's fixed and flexible marking, titled as from the home.
        click(find(root, "Ändra")!!)
        // nextStartedActivity takes the intent off Robolectric's queue of started activities, so
        // each started activity can be read once.
        val marking = shadowOf(app).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.transactions.category.CategoryTreeBaseFlexActivity", marking.component?.className)
        assertTrue(marking.getBooleanExtra("extraFromLandingPage", false))

        // The category's transactions replace the home inside the same activity, so the same root
        // is searched.
        click(find(root, "Mat")!!)
        await { find(root, "Espresso House") != null }
        assertNotNull(find(root, "ICA Maxi"))
        // The rent is a fixed cost and not food, so it must not be listed under the food category.
        assertNull(find(root, "Hyra maj"))
        click(find(root, "Pressbyrån")!!)
        val details = shadowOf(app).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity", details.component?.className)

        // Back on the home, the savings: the month's transfers to the savings account.
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "1 500,00 kr") != null }
        click(find(root, "1 500,00 kr")!!)
        await { find(root, "Månadssparande") != null }
        // The savings view lists only the month's transfer, so no food purchase may appear.
        assertNull(find(root, "ICA Maxi"))
    }

    @Test
    fun theStartPagesSmallPurchasesAndBudgetOpenTheirTransactionsOfTheBanksMonth() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Extra keys are full strings and must match the ones EMActivity reads; an unknown key is
        // ignored silently, and the screen then opens as the home.
        val smallPurchases = open(
            "extraShowIntro" to false,
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraIsSmallPurchases" to true,
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraSmallPurchasesLimit" to 100,
        ).window.decorView
        await { find(smallPurchases, "Pressbyrån") != null }
        assertNotNull(find(smallPurchases, "Espresso House"))
        assertNull(find(smallPurchases, "ICA Maxi"))
        // -107,00 kr is the two coffees together, both under the limit of 100 passed in the
        // extras.
        assertNotNull(find(smallPurchases, "-107,00 kr"))

        // A budget of food's groceries (117): its transactions of May.
        val budget = open("extraShowIntro" to false, "extraCategoryId" to 117, "extraShowSubCategory" to true).window.decorView
        await { find(budget, "ICA Maxi") != null }
        assertNull(find(budget, "Pressbyrån"))
        // Only ICA Maxi's purchase falls in the groceries category, so its amount is the total.
        assertNotNull(find(budget, "-812,40 kr"))
    }

    @Test
    fun theStartPagesChangeOfTheSmallPurchasesLimitIsKeptByTheBank() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity = open(
            "extraShowIntro" to false,
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraShowSmallPurchasesSettings" to true,
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraSmallPurchasesKey" to "maj",
            "se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraSmallPurchasesLimit" to 100,
        )
        val root = activity.window.decorView
        // The settings offer a limit of 250 kr, which is tapped next.
        await { find(root, "250 kr") != null }
        assertNotNull(find(root, "Småköp under"))

        click(find(root, "250 kr")!!)
        // Choosing a limit finishes the activity; only then is the bank's stored limit compared.
        await { activity.isFinishing }
        assertEquals(250, expenseControl("p-anna").int("smallPurchaseLimit"))
    }

    @Test
    fun aCustomerWhoDoesNotUseItTurnsItOnInTheIntroductionButACompanyIsRefused() {
        startErikSession(server)
        val home = open()
        // This profile has not opted in, so the home starts the introduction for a result; `peek`
        // waits without taking it off the queue.
        await { shadowOf(home).peekNextStartedActivityForResult() != null }
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(EMIntroductionActivity::class.java.name, request.intent.component?.className)

        val intro = Robolectric.buildActivity(EMIntroductionActivity::class.java, request.intent).setup().get()
        val start = intro.findViewById<View>(R.id.get_started_button)
        await { start.isEnabled }
        start.performClick()
        await { intro.isFinishing }
        assertEquals(true, expenseControl("p-erik").bool("optedIn"))
        // The home is later fed this same result code, as if the introduction had returned it.
        assertEquals(2, shadowOf(intro).resultCode)

        // Turned on, the bank puts the transactions in categories before the home shows them.
        shadowOf(home).receiveResult(request.intent, 2, null)
        await { shadowOf(home).peekNextStartedActivityForResult() != null }
        val progress = shadowOf(home).nextStartedActivityForResult
        assertEquals(CategorizationInProgressActivity::class.java.name, progress.intent.component?.className)
        val categorizing = Robolectric.buildActivity(CategorizationInProgressActivity::class.java, progress.intent).setup().get()
        await { categorizing.isFinishing }
        // The categorisation activity's own result code is passed on unchanged to the home.
        shadowOf(home).receiveResult(progress.intent, shadowOf(categorizing).resultCode, null)
        await { find(home.window.decorView, "Typer av kostnader") != null }

        // A company's profile has no expense control: the bank refuses to turn it on.
        sessionStore.clear()
        server.startSession("p-anna-corp", CustomerType.CORPORATE)
        // Built without an intent, after the session has been switched to the corporate profile.
        val refused = Robolectric.buildActivity(EMIntroductionActivity::class.java).setup().get()
        val button = refused.findViewById<View>(R.id.get_started_button)
        await { button.isEnabled }
        button.performClick()
        await { refused.findViewById<View>(R.id.general_error_banner).visibility == View.VISIBLE }
        // On refusal, the introduction stays open with its error banner, and the bank creates no
        // expense control for the profile.
        assertTrue(!refused.isFinishing)
        assertNull(expenseControlOrNull("p-anna-corp"))
    }

    /** The older expense control as the start page's swidgets open it, with [extras]. */
    private fun open(vararg extras: Pair<String, Any>): Activity {
        val intent: Intent = Navigator.createIntent(app, ENGAGEMENT_MANAGER_ACTIVITY)
        // Boolean and Int values are put with their own types, and any other value is put as its
        // string. The type must therefore match what EMActivity reads for that key.
        extras.forEach { (key, value) ->
            when (value) {
                is Boolean -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        return Robolectric.buildActivity(EMActivity::class.java, intent).setup().get()
    }

    /**
     * Searches the profiles of every customer; `first` throws if no profile has the id. Gson's
     * getAsJsonObject returns null when the member is absent, which is what the corporate test
     * relies on.
     */
    private fun expenseControlOrNull(profileId: String) = server.state.data.objects("customers")
        .flatMap { it.objects("profiles") }.first { it.str("id") == profileId }.getAsJsonObject("expenseControl")

    private fun expenseControl(profileId: String) = expenseControlOrNull(profileId)!!

    /**
     * Each round sleeps 20 ms of real time and then runs the main looper over 100 ms of its fake
     * clock, so both background replies and posted UI work can land. After the deadline, done() is
     * checked once more and assertTrue fails the test.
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
        // Any view that is not VISIBLE hides its whole subtree, so text under a GONE or INVISIBLE
        // parent is never found.
        view.visibility != View.VISIBLE -> null
        // A drawn "−7 950,00 kr", with a no-break space and a minus sign, matches the plain "-7
        // 950,00 kr".
        view is TextView && view.text.toString().replace('\u00a0', ' ').replace('\u2212', '-') == text -> view
        // Depth-first in child order; the first matching view wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun click(view: View) {
        // Taps the nearest view, itself or a parent, that has a click listener, so a label's tap
        // reaches its row. It throws if none has one. The looper is then idled so the click's
        // posted work runs before the next check.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
