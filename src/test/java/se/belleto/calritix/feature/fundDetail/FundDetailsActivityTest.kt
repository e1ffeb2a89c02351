/*
 * Tests the fund details screen under Robolectric against an in-process BankServer. setUp logs a
 * private customer in by building a UserSession by hand from a session created at the server. Each
 * test opens the screen either through the pension overview's recommendation or from an intent
 * carrying a fund code. Tests poll the shown texts, click by exact text, switch tabs and read
 * dialogs, and they check the outcome both on screen and in the server's state, such as favourite
 * lists and fund orders. The last test checks that recreating the page's view leaves a single
 * collector on the view model's details flow.
 */
package se.belleto.calritix.feature.fundDetail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.FundDetailsRoutes
import bankserver.array
import bankserver.byId
import bankserver.num
import bankserver.startSession
import bankserver.obj
import bankserver.objects
import bankserver.str
import com.google.android.material.tabs.TabLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.flow.MutableStateFlow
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
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingActivity
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.fundDetail.ui.view.FundDetailsFragment
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundDetailViewModel
import se.sparbankerna.calritix.R
import java.math.BigDecimal

/** The fund page: opened from a recommendation of the pension overview, the fund as the bank's fund market describes it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class FundDetailsActivityTest {

    /**
     * Started fresh for each test; tests read and change its state directly.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Erik: the pension overview recommends a fund of the fund market.
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!
        // The session is created at the server first, so the token and profile id handed to the
        // app are ones the server knows.
        val session = server.state.newSession(erik, "securitytoken")
        // The session's own profile, used to keep only the links it holds.
        val profile = erik.objects("profiles").first { it.str("id") == session.profileId }
        // Each router link the profile holds becomes a Link, and HttpMethod.valueOf takes the
        // pair's first element, so a method name outside the enum throws here.
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = session.profileId, customerType = CustomerType.PRIVATE,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN),
                links = server.router.links.filter { server.router.holds(profile, it.key) }.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theRecommendedFundOpensWithItsOverviewDetailsAndMoreInfo() {
        // Built without an intent, so the fund page is reached from the pension overview as a user
        // would reach it.
        val overview = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(overview) { "Se fonden" in it }
        click(overview, "Se fonden")
        val started = shadowOf(overview).nextStartedActivity
        assertEquals(FundDetailsActivity::class.java.name, started.component?.className)

        // open builds the fund page from the recorded intent, because Robolectric only records the
        // start.
        val activity = open(started)
        // await returns the snapshot that satisfied it, so the containsAll below checks those same
        // texts, and the assertion message lists them on failure.
        val texts = await(activity) { "Om fonden" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Utveckling idag", "0,42 %", "Fondkurs (2026-12-14)", "312,58 SEK", "Risk", "5 av 7", "Informationsteknik", "24,1 %")))

        // Tab 1 holds the details and tab 2 the further information, as the expected texts show.
        selectTab(activity, 1)
        val details = await(activity) { "Morningstar-betyg" in it }
        assertTrue(details.toString(), details.containsAll(listOf("4 av 5", "Handelsdag köp", "Samma dag", "Premiepension")))

        selectTab(activity, 2)
        val moreInfo = await(activity) { "Fondbolag" in it }
        assertTrue(moreInfo.toString(), moreInfo.containsAll(listOf("Sparbanken Fonder AB", "SE0000000101", "48 200 000 000 SEK", "Årsberättelse 2025")))
    }

    @Test
    fun readMoreTheGlossaryAndTheDisclaimerOpenTheirSheets() {
        // fundIntent opens the page directly with a fund code, skipping the pension overview.
        val activity = open(fundIntent("F-GLOBAL"))
        await(activity) { "Läs mer" in it }
        click(activity, "Läs mer")
        // The expected about text is the first fundDetails entry in the server data, so reordering
        // the seed changes what is expected.
        assertTrue(sheet().containsAll(listOf("Om fonden", server.state.data.objects("fundDetails").first().str("aboutText"))))
        // Dismissing before the next click keeps getLatestDialog pointing at the sheet that click
        // opens.
        ShadowDialog.getLatestDialog().dismiss()

        click(activity, "Ordlista")
        assertTrue(sheet().containsAll(listOf("Ordlista", "Fondkurs (NAV)", "Förvaltningsavgift")))
        ShadowDialog.getLatestDialog().dismiss()

        selectTab(activity, 2)
        await(activity) { "Ansvarsbegränsning fonder" in it }
        click(activity, "Ansvarsbegränsning fonder")
        assertTrue(sheet().containsAll(listOf("Information om fondsparande", "Fondbolagets ansvar")))
    }

    /**
     * Idles so a sheet that was just clicked is shown, then lists the shown texts of the latest
     * dialog; window!! fails if that dialog has no window.
     */
    private fun sheet(): List<String> {
        idle()
        return texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun aRestrictedFundHidesItsTradeDaysAndAFundTheMarketDoesNotHoldIsRefused() {
        val restricted = open(fundIntent("F-RANTA"))
        await(restricted) { "Om fonden" in it }
        selectTab(restricted, 1)
        val details = await(restricted) { "Handelsinformation" in it }
        // Either trade-day row appearing fails the test.
        assertFalse(details.toString(), "Handelsdag köp" in details || "Lägsta månadssparande" in details)
        assertTrue(details.toString(), details.containsAll(listOf("Sista tid för order", "14:00", "Information saknas")))

        val unknown = open(fundIntent("F-OKAND"))
        // Waits for a showing dialog rather than for text; the page behind it must then lack its
        // content.
        await(unknown) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(texts(unknown.window.decorView).contains("Om fonden"))
    }

    @Test
    fun theStarPutsTheFundOnTheFirstFavouriteListAndTakesItOffAndAFullListIsRefused() {
        // Replaces setUp's session with one for the customer whose favourite lists are seeded.
        sessionStore.clear()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The first favourite list is held as a live JSON object, so ids() reflects what the
        // server stores after each click.
        val list = server.state.customerByPersonalNumber("19800101-0012")!!.array("favoriteLists").first().asJsonObject
        fun ids() = list.array("instruments").map { it.asJsonObject.str("id") }
        val before = ids()
        val activity = open(fundIntent("F-GLOBAL"))
        // star returns null while the menu lacks the item, so the wait also requires the item to
        // exist and be visible.
        await(activity) { "Om fonden" in it && star(activity)?.isVisible == true }
        assertFalse(star(activity)!!.isChecked)

        clickStar(activity)
        await(activity) { star(activity)!!.isChecked }
        // Adding appends: the list must equal before with the fund at its end.
        assertEquals(before + "F-GLOBAL", ids())

        clickStar(activity)
        await(activity) { !star(activity)!!.isChecked }
        assertEquals(before, ids())

        // A full list: the bank refuses one more, and the star stays off.
        (before.size until FundDetailsRoutes.MAX_INSTRUMENTS).forEach { list.array("instruments").add(obj("id" to "F-$it")) }
        clickStar(activity)
        // Nothing should change, so there is no condition to wait on; twenty rounds of idle give
        // the refused call time to come back.
        repeat(20) { idle() }
        assertFalse(star(activity)!!.isChecked)
        assertFalse("F-GLOBAL" in ids())
    }

    @Test
    fun buyOrSellOpensTheFundTradingWhereTheFundIsBoughtAndKeptByTheBank() {
        val page = open(fundIntent("F-GLOBAL"))
        await(page) { "Om fonden" in it && "Köp eller sälj" in it }
        click(page, "Köp eller sälj")
        val started = shadowOf(page).nextStartedActivity
        assertEquals(FundTradingActivity::class.java.name, started.component?.className)

        // The theme is set before setup, so it is in place when the activity creates its views.
        val trading = Robolectric.buildActivity(FundTradingActivity::class.java, started).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        await(trading) { "Sparfond Global" in it && "Privatkonto" in it }
        // Types into the first shown EditText on the trading screen.
        views(trading.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("1000")
        click(trading, "Fortsätt")
        await(trading) { "Bekräfta order" in it && "1 000,00 kr" in it }
        click(trading, "Bekräfta order")
        // The receipt: the page's, or a dialog's when one is shown.
        val shown = { texts(trading.window.decorView) + (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()) }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Polls for up to AWAIT_MILLIS; the assertion after the loop reports the texts seen.
        while ("Köpordern är lagd" !in shown() && System.currentTimeMillis() < deadline) idle()
        assertTrue(shown().toString(), "Köpordern är lagd" in shown())

        val profile = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles").first { it.str("id") == "p-erik" }
        // single requires exactly one order, so an order placed twice fails.
        val order = profile.objects("fundOrders").single()
        assertEquals(listOf("F-GLOBAL", "1 000,00"), listOf(order.str("fundId"), order.str("amount")))
        // compareTo compares the numbers only, so 7120 and 7120.00 count as equal, which
        // BigDecimal.equals would not allow.
        assertEquals(0, BigDecimal("7120").compareTo(profile.byId("accounts", "a-erik-1")!!.num("balance")))
    }

    @Test
    fun aPageWhoseViewIsMadeAgainFollowsTheFundOnceOnly() {
        val activity = open(fundIntent("F-GLOBAL")) as AppCompatActivity
        await(activity) { "Om fonden" in it }
        // The page lives in the nav host's child fragment manager.
        val pages = (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).childFragmentManager
        val page = pages.fragments.filterIsInstance<FundDetailsFragment>().single()
        // The view is made again on the same page, as on a return from the back stack.
        pages.beginTransaction().detach(page).commitNow()
        pages.beginTransaction().attach(page).commitNow()
        await(activity) { "Om fonden" in it }
        // ViewModelProvider on the page returns the view model it already has; the cast exposes
        // subscriptionCount.
        val details = ViewModelProvider(page)[FundDetailViewModel::class.java].fundDetails as MutableStateFlow<*>
        // One subscriber means the old view's collector stopped along with that view; two would
        // mean each new view added one.
        assertEquals(1, details.subscriptionCount.value)
    }

    /**
     * Null when the toolbar's menu has no favourite item.
     */
    private fun star(activity: Activity) =
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.favorite_icon)

    private fun clickStar(activity: Activity) {
        // Runs the item's action as a tap would, then idles so the result is applied.
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite_icon, 0)
        idle()
    }

    /**
     * Builds the intent by class name through Navigator and puts the fund code in the extra under
     * that long key.
     */
    private fun fundIntent(fundCode: String): Intent =
        Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", fundCode)

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(FundDetailsActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()

    private fun selectTab(activity: Activity, index: Int) {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        idle()
    }

    private fun click(activity: Activity, text: String) {
        idle()
        // Matches exact, unnormalised text among shown views, then clicks the nearest ancestor
        // with a listener; first throws if no such view exists.
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        idle()
    }

    /**
     * Each round idles, then takes the shown texts until done accepts a snapshot, which is
     * returned; after AWAIT_MILLIS it throws with the last texts seen.
     */
    private fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            val texts = texts(activity.window.decorView)
            if (done(texts)) return texts
        }
        throw AssertionError("not shown: " + texts(activity.window.decorView))
    }

    /**
     * Runs the main looper's queued work, then sleeps 20 ms for work on other threads; unlike the
     * expense-control await, looper time is not advanced.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * A pre-order list of the view and all its descendants, hidden ones included.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Keeps only views that isShown accepts, which requires the view and all its ancestors to be
     * visible.
     */
    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }
}
