/*
 * Tests the holdings overview opened from the drawer's pension entry, against a `BankServer`
 * started for each test with a private customer's session. The tests check how totals and rows are
 * shown and read aloud in Swedish, and how a value with more than two decimals is rounded. They
 * also cover the details page and back, a customer without pensions, and a bank that does not
 * answer. Some tests change the server's stored customer JSON before the activity is built. The
 * private `awaitTexts`, `views` and `texts` at the end do the waiting and reading for this class.
 */
package se.belleto.calritix.feature.pensionprivate.holdings

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import java.util.Locale
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.menu.NavigationDrawerFragment
import se.belleto.calritix.feature.pensionadvice.PensionAdviceActivity
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment

/** The drawer's "Pension" opens the customer's pensions as the bank holds them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionHoldingsActivityTest {

    /**
     * Started in `setUp` and stopped in `tearDown`, so each test gets a server of its own.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // `Locale.setDefault` is JVM-wide, so the Swedish locale some tests set is undone here
        // before the next test.
        Locale.setDefault(Locale.US)
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun drawerEntryShowsThePensionsAndTheirTotals() {
        // In Swedish, where the decimal comma is read as such.
        Locale.setDefault(AppLocale.SWEDISH)
        // Takes the one main-menu item for the pension string and opens its intent, as the drawer
        // would; `single` throws if there are none or several.
        val entry = NavigationDrawerFragment.mainMenuFactory!!.createMainMenu().single { it.itemName == R.string.generic_pension }
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java, entry.intent).setup().get()

        // This class's `texts` keeps no-break spaces, so they are turned into spaces here before
        // comparing amounts.
        val texts = awaitTexts(activity.window.decorView) { "Tjänstepension" in it }.map { it.replace('\u00a0', ' ') }

        // The bank's amounts are shown as amounts are ("583250.75" as "583 250,75 kr").
        assertTrue(texts.toString(), texts.containsAll(listOf("Totalt pensionssparande", "583 250,75 kr")))
        assertTrue(texts.toString(), texts.containsAll(listOf("Ditt eget sparande", "226 350,50 kr", "Pensionssparande", "8105-9 912 345 678-1", "Insatt i år: 6 000,00 kr")))
        // An occupational pension is named by its employer; nothing paid in this year shows no deposits.
        assertTrue(texts.toString(), texts.containsAll(listOf("Från din arbetsgivare", "356 900,25 kr", "Byggbolaget AB", "Med försäkringsskydd")))
        // A pension with nothing paid in this year shows no "Insatt i år: 0…" line.
        assertTrue(texts.toString(), texts.none { it.startsWith("Insatt i år: 0") })
        // A row's screen-reader text reads its amounts as the row shows them, each as one sum.
        val spoken = views(activity.window.decorView).mapNotNull { it.contentDescription?.toString() }
            .first { it.startsWith("Pensionssparande.") }
        // Spoken amounts have no grouping spaces: "6000,00", not "6 000,00", so each is read as
        // one sum.
        assertTrue(spoken, spoken.endsWith("Insatt i år: 6000,00 kr. Värde 184250,50 kr. "))

        // The shortcut to advice opens the pension advice.
        views(activity.window.decorView).first { it is TextView && it.text.toString() == "Få pensionsråd" }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PensionAdviceActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun aValueOfMoreThanTwoDecimalsIsSummedIntoTotalsRoundedToTheOre() {
        Locale.setDefault(AppLocale.SWEDISH)
        // Sets the private pension's stored value to 184250.505 before the activity loads. Worked:
        // the totals become 583 250,76 and 226 350,51 where the first test shows …,75 and …,50, so
        // the extra half öre rounds up.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", "pp-1")!!.addProperty("totalValue", "184250.505")
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()

        val texts = awaitTexts(activity.window.decorView) { "Tjänstepension" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Totalt pensionssparande", "583 250,76 kr", "Ditt eget sparande", "226 350,51 kr")))
    }

    @Test
    fun tappingAPensionOpensItsPagesAndBackReturnsToTheOverview() {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "IPS" in it }
        // The "IPS" row is clicked through its nearest parent with a click listener.
        views(activity.window.decorView).first { it is TextView && it.text.toString() == "IPS" }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The details page is the nav host's primary fragment; the cast fails if another
        // destination is current.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val landing = navHost.childFragmentManager.primaryNavigationFragment as PensionDetailsLandingFragment
        val toolbar = landing.requireView().findViewById<Toolbar>(R.id.toolbar)
        assertEquals("IPS", toolbar.title.toString())

        // Its back arrow returns to the overview with the pensions.
        views(toolbar).first { it.contentDescription != null && it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.PensionHoldingsFragment, navHost.navController.currentDestination?.id)
        assertTrue("Tjänstepension" in awaitTexts(activity.window.decorView) { "Tjänstepension" in it })
    }

    @Test
    fun customerWithoutPensionsIsToldSoForBothKinds() {
        // Removes the customer's whole "pensions" entry, so neither kind of pension exists.
        server.state.customerByPersonalNumber("19800101-0012")!!.remove("pensions")
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()

        val texts = awaitTexts(activity.window.decorView) { "Du har ingen tjänstepension hos oss." in it }
        assertTrue(texts.toString(), "Du har inget privat pensionssparande hos oss." in texts)
        assertTrue(texts.toString(), "Totalt pensionssparande" !in texts)
    }

    @Test
    fun bankNotAnsweringOffersToTryAgain() {
        // Stopped before the activity is built, so its first request to the bank fails; `tearDown`
        // stops it again.
        server.stop()
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()

        val title = activity.getString(R.string.error_dialog_network_error_title)
        var dialog: Dialog? = null
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Polls until any dialog has appeared, then requires the network error title among that
        // dialog's texts.
        while (dialog == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowDialog.getLatestDialog()
        }
        assertTrue(title in texts(dialog!!.window!!.decorView))
        // No pensions are shown behind the error.
        assertTrue("Ditt eget sparande" !in texts(activity.window.decorView))
    }

    /**
     * The same polling as the shared `await`, but from any root view.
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
     * Unlike the shared `texts`, this one keeps no-break spaces and reads no input-layout error.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
