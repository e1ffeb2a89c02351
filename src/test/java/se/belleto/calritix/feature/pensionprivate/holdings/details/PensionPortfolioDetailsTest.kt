/*
 * Checks a pension's "Detaljer" tab and renaming the pension at the bank, using view helpers kept
 * in this file. openPension clicks the pension's name in the list, selects the "Detaljer" tab, and
 * returns the activity together with the nav host's current fragment as the landing fragment.
 * rename clicks the single visible pencil, then finds ChangeNameBottomSheet, tagged with its class
 * name, in the child fragment manager of the landing's only child. It fills in the EditText and
 * clicks "Spara". Each outcome is checked on screen and also in the stored pension's name field in
 * server.state.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.startSession
import bankserver.str
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails.ChangeNameBottomSheet

/** A pension tapped in the overview shows its details; its name can be changed at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionPortfolioDetailsTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun detailsShowTheBanksFiguresAndTheNewNameIsKept() {
        val (activity, landing) = openPension("Pensionssparande")
        val texts = awaitTexts(landing.requireView()) { "Utbetalningsvillkor" in it }
        // The combined clearing and account number uses no-break spaces between digit groups, so a
        // text with plain spaces would not match.
        assertTrue(texts.toString(), texts.containsAll(listOf("Kontonamn", "Pensionssparande", "Clearingnummer", "8105-9", "Make/maka/sambo, därefter barn", "Insatt i år", "65 år", "Varje månad", "8105-9,\u00a0912\u00a0345\u00a0678-1")))

        rename(landing, "Min IPS")

        assertTrue(awaitTexts(landing.requireView()) { "Min IPS" in it }.contains("Min IPS"))
        // The new name is also stored at the bank for pp-1.
        assertEquals("Min IPS", server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", "pp-1")!!.str("name"))
        // The toolbar title shows the new name as well.
        assertEquals("Min IPS", landing.requireView().findViewById<Toolbar>(R.id.toolbar).title.toString())
        // Back in the overview the pension goes by its new name.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("Min IPS" in awaitTexts(activity.window.decorView) { "Min IPS" in it })
    }

    @Test
    fun anEmptyOrTooLongNameIsRefusedAndTheOldNameKept() {
        val (_, landing) = openPension("Pensionssparande")
        awaitTexts(landing.requireView()) { "Utbetalningsvillkor" in it }

        // Each pair holds an input and its expected refusal: a name of two spaces only, and a name
        // of 23 characters against the limit of 16.
        for ((name, refusal) in listOf("  " to "Ange ett namn på pensionen.", "Pension till barnbarnen" to "Namnet får vara högst 16 tecken.")) {
            rename(landing, name)
            val dialog = awaitDialog { refusal in texts(it.window!!.decorView) }
            assertTrue(texts(dialog.window!!.decorView).toString(), refusal in texts(dialog.window!!.decorView))
            // Each refusal is dismissed before the next try, so only the new dialog is showing.
            dialog.dismiss()
        }
        // After both refusals, the stored name is unchanged.
        assertEquals("Pensionssparande", server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", "pp-1")!!.str("name"))
    }

    @Test
    fun anInsuranceShowsItsSurvivorProtectionAndNumber() {
        val (_, landing) = openPension("Byggbolaget AB")
        // Waiting for the survivor protection row means the insurance's details have loaded.
        val texts = awaitTexts(landing.requireView()) { "Efterlevandeskydd" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Försäkringsuppgifter", "Försäkringens namn", "Tjänstepension", "Försäkringsnummer", "8105-9 913 100 200-3", "Totalt insatt")))
        // No pencil: this pension's name is not changed here.
        assertTrue(pencils(landing).isEmpty())
    }

    private fun openPension(text: String): Pair<PensionHoldingsActivity, PensionDetailsLandingFragment> {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { text in it }
        // Clicks the TextView whose text matches exactly; click climbs to the nearest parent that
        // handles clicks.
        click(views(activity.window.decorView).first { it is TextView && it.text.toString() == text })
        // The page opens on its overview; the details are the tab "Detaljer".
        awaitTexts(activity.window.decorView) { "Detaljer" in it }
        // The same details TabLayout lookup is used as in the other tests, found by its id.
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Detaljer" }.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        // The nav host's primary navigation fragment is its current destination. The cast fails if
        // that destination is not the landing fragment.
        return activity to navHost.childFragmentManager.primaryNavigationFragment as PensionDetailsLandingFragment
    }

    private fun rename(landing: PensionDetailsLandingFragment, name: String) {
        click(pencils(landing).single())
        // The landing fragment is expected to hold exactly one child fragment, the details page,
        // and the sheet lives in that page's child fragment manager.
        val page = landing.childFragmentManager.fragments.single()
        val sheet = page.childFragmentManager.findFragmentByTag(ChangeNameBottomSheet::class.java.name) as Fragment
        // The sheet must contain exactly one EditText, and the name is typed into it.
        views(sheet.requireView()).filterIsInstance<EditText>().single().setText(name)
        click(views(sheet.requireView()).first { it is TextView && it.text.toString() == "Spara" })
    }

    /** The name row's pencil, the only row of the page with a button at its end. */
    private fun pencils(landing: PensionDetailsLandingFragment): List<View> =
        views(landing.requireView()).filter { it.id == R.id.right_drawable_click_area && it.visibility == View.VISIBLE }

    private fun click(view: View) {
        // Walks from the view up through its parents and clicks the first one with click
        // listeners. Climbing stops at a parent that is not a View, and first throws if nothing on
        // the way handles clicks.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls like the other tests' dialog wait: it idles, accepts the latest dialog only if it is
     * showing and passes done, and sleeps 20 ms. At the deadline it returns the latest dialog
     * without checking it.
     */
    private fun awaitDialog(done: (android.app.Dialog) -> Boolean): android.app.Dialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && done(it) }?.let { return it }
            Thread.sleep(20)
        }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Texts are checked once before any sleep, so a screen that is already ready returns at once.
     * After AWAIT_MILLIS the last texts are returned unverified, for the caller's assertion to
     * judge.
     */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = texts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            texts = texts(root)
        }
        return texts
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Skips any view that is not visible, along with its whole subtree. Each TextView, including
     * EditTexts and buttons, adds its entire text as one string, so a text with line breaks stays
     * a single entry.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
