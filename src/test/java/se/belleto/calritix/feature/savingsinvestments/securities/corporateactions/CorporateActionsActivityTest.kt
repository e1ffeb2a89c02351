/*
 * Checks that the savings overview's toolbar menu starts the corporate actions screen, which lists
 * the customer's actions with the latest deadline first until its sort row reverses them. Each
 * test gets a fresh BankServer and a session for "p-anna". Robolectric records the started intent
 * instead of launching it, so the test builds the activity from that intent itself.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions

import android.view.View
import androidx.appcompat.widget.Toolbar
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity

/** The corporate actions on the customer's holdings, opened from the savings overview's menu, sorted by deadline. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CorporateActionsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // The shared session store is cleared so the next test starts without this one's session,
        // and then the server is stopped.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun overviewMenuOpensTheCorporateActionsAndTheSortRowTurnsTheOrder() {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        awaitTexts(overview.window.decorView) { "Ericsson B" in it }
        // "Bolagshändelser" is in the toolbar's overflow.
        overview.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_sni_corporate_actions, 0)
        // nextStartedActivity takes the recorded start off Robolectric's queue, and the test
        // checks it names the corporate actions screen.
        val intent = shadowOf(overview).nextStartedActivity
        assertEquals(CorporateActionsActivity::class.java.name, intent.component?.className)

        // The theme is set on the new instance before setup() runs onCreate, so the layout
        // inflates with it.
        val activity = Robolectric.buildActivity(CorporateActionsActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val root = activity.window.decorView
        var texts = awaitTexts(root) { "Inlösenerbjudande" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Ericsson B", "Svara senast 2026-12-22", "Investeringssparkonto")))
        // The latest deadline first.
        assertTrue(texts.toString(), texts.indexOf("Nyemission") < texts.indexOf("Inlösenerbjudande"))

        clickText(root, "Sortera efter: Datum")
        // The predicate holds only once both rows exist in the new order: with "Inlösenerbjudande"
        // at 2 and "Nyemission" at 5, 2 is in 0 until 5, while a missing row gives -1, which lies
        // outside the range.
        texts = awaitTexts(root) { it.indexOf("Inlösenerbjudande") in 0 until it.indexOf("Nyemission") }
        assertTrue(texts.toString(), texts.indexOf("Inlösenerbjudande") < texts.indexOf("Nyemission"))
    }
}
