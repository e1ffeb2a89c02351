/*
 * Robolectric tests of the start page's budget card, run against a BankServer that is started anew
 * for each test. setUp signs in a private customer by putting the server's session token into
 * sessionStore, empties the shared category tree and enables the BUDGET widget. tearDown clears
 * the session and stops the server. Each test builds StartActivity and waits until the text
 * "Livsmedel" appears. It then walks up from that text to the enclosing budget item and drives the
 * item's popup menu through chooseFromMenu.
 */
package se.belleto.calritix.oldstartpage.easybudget

import android.os.Looper
import android.view.View
import android.widget.TextView
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs

/** The easy budget card of the start page: the month's budgets from the bank; its menu changes or deletes one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EasyBudgetSwidgetTest {

    /**
     * Holds the BankServer for one test: setUp starts it and tearDown stops it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The same profile id is set on the server's session and on the app's UserSession, so both
        // sides refer to one profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        // Starts each test with an empty category tree in this shared object, so nothing is
        // carried over from an earlier test.
        MenigaCategoryTree.categories = emptyList()
        // Enables the BUDGET widget, so the whole-window text searches below look for the budget
        // card's texts.
        StartPageSettingsConfigs.EnabledWidgets.set("BUDGET")
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun showsTheMonthsSpendingAndChangesTheBudget() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The budgets load asynchronously; await polls until the grocery budget's text has been
        // drawn.
        await { find(root, "Livsmedel") != null }

        // May's groceries against the average of the six months before: (1040,20 + 930) / 6.
        val card = generateSequence(find(root, "Livsmedel")!!) { it.parent as? View }.first { it.id == R.id.swidget_item_budget_item }
        // The average is 1 970,20 / 6 = 328,3667, shown rounded to two decimals as "328,37". The
        // spending is shown without a trailing zero ("812,4").
        assertEquals("812,4", card.findViewById<TextView>(R.id.swidget_content_budget_spending_amount).text.toString())
        assertEquals("328,37", card.findViewById<TextView>(R.id.swidget_content_budget_average_amount).text.toString())

        // "Change" should start the category tree budget screen, with the grocery category's id
        // 117 in the extras.
        chooseFromMenu(card, R.id.contextualmenu_easy_budget_change)
        // nextStartedActivity takes the intent that Robolectric recorded for this activity, so it
        // can be read only once.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CATEGORY_TREE_BUDGET_ACTIVITY, started.component?.className)
        assertEquals(117, started.getIntExtra("extraCategoryId", -1))
    }

    @Test
    fun deletingABudgetRemovesItsCard() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, "Livsmedel") != null }

        // Finds the grocery card the same way as the first test: up the parents to the view with
        // the budget item id.
        val card = generateSequence(find(root, "Livsmedel")!!) { it.parent as? View }.first { it.id == R.id.swidget_item_budget_item }
        chooseFromMenu(card, R.id.contextualmenu_easy_budget_delete)
        // The delete goes to the bank before the card disappears, so the test polls until the text
        // is gone.
        await { find(root, "Livsmedel") == null }

        assertNull(find(root, "Livsmedel"))
        // The rent budget is still shown, so the delete took away only the chosen budget.
        assertEquals("Hyra", (find(root, "Hyra") as TextView).text.toString())
    }

    /**
     * Clicks the card's menu button, takes the PopupMenu that Robolectric recorded last, and calls
     * its item listener directly with the wanted item. It then idles the main looper so that work
     * posted by the listener runs before the caller checks anything.
     */
    private fun chooseFromMenu(card: View, itemId: Int) {
        card.findViewById<View>(R.id.swidget_content_budget_context_button_frame).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(itemId))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
