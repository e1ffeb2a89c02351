/*
 * Tests the news settings against a bank server started for each test, with the customer logged in
 * during setUp. openSettingsSheet builds the news page, waits for its news and opens the settings
 * sheet from the toolbar menu; it returns the activity with the sheet. await finds fragments
 * inside the page's navigation host. The tests then tap settings and check what the bank has kept
 * through chosen, and whether the screen has finished through loaded.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.gson.JsonObject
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
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.NewsLanguageAndSourceSettingsFragment
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.NewsSettingsBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.feature.savingsinvestments.views
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

/** The news settings, from the news page's toolbar: the news flow's mode, the languages and the sources, kept at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class NewsSettingsTest {

    private lateinit var server: BankServer
    private lateinit var anna: JsonObject

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // This is cleared so the entitlements come from the bank on this test's screen, not from
        // values an earlier test left in the session object.
        SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = null
        // This is the server's record of the customer. chosen reads it after the screen's
        // requests, and the tests expect the bank's changes to show there.
        anna = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(anna, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = anna.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** Opens the news page and, from its toolbar, the settings sheet. */
    private fun openSettingsSheet(): Pair<FragmentActivity, NewsSettingsBottomSheetFragment> {
        val controller = Robolectric.buildActivity(SecurityNewsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SecurityNewsActivity::class.java))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // Waiting for a headline means the page's first load is done before the toolbar is
        // searched.
        awaitTexts(activity.window.decorView) { "Ericsson tecknar avtal om 5G-nät i Tyskland" in it }
        // The toolbar is the first one with menu items, and the settings item is found by its
        // title.
        val toolbar = views(activity.window.decorView).filterIsInstance<Toolbar>().first { it.menu.size() > 0 }
        val item = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.first { it.title == "Inställningar för nyheter" }
        // performIdentifierAction runs the item as a tap on it would.
        toolbar.menu.performIdentifierAction(item.itemId, 0)
        val sheet = await<NewsSettingsBottomSheetFragment>(activity)
        awaitTexts(sheet.requireView()) { "Språk och källor" in it }
        return activity to sheet
    }

    private inline fun <reified T : Fragment> await(activity: FragmentActivity): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_news) as NavHostFragment
        // Polls until AWAIT_MILLIS have passed, idling the main looper on each turn so that posted
        // navigation and answers are handled.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only a single fragment of type T with a created view counts. None, two, or one
            // without a view keeps the loop waiting.
            host.childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.takeIf { it.view != null }?.let { return it }
            // The short sleep leaves time between idles for work off the main thread, such as the
            // bank's answers.
            Thread.sleep(20)
        }
        // This is reached only when the deadline passes, and the message names the fragment type
        // that was awaited.
        error("no ${T::class.simpleName}")
    }

    /** The screen's own load of the entitlements is done: its loading cover is gone. */
    private fun loaded(settings: View) = settings.findViewById<View>(R.id.loadingIndicator).visibility != View.VISIBLE

    private fun chosen(list: String, key: String) =
        anna.getAsJsonObject("newsEntitlements").getAsJsonArray(list).map { it.asJsonObject }.filter { it.get("isSelected").asBoolean }.map { it.str(key) }

    @Test
    fun aLanguageChosenInTheSettingsIsKeptByTheBank() {
        val (activity, sheet) = openSettingsSheet()
        clickText(sheet.requireView(), "Språk och källor")
        val settings = await<NewsLanguageAndSourceSettingsFragment>(activity).requireView()
        // The wait asks for the language list and for the loading cover to be gone, so the tap
        // below reaches a loaded screen.
        val texts = awaitTexts(settings) { "Engelska" in it && loaded(settings) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Språk", "Svenska", "Nyhetskällor", "Finwire", "TT Nyhetsbyrån")))
        clickText(settings, "Engelska")
        // The bank has kept it and its answer is on the screen (the loading cover is gone again).
        awaitTexts(settings) { chosen("languages", "code") == listOf("sv", "en") && loaded(settings) }
        // The order follows the bank's array, with sv before en.
        assertEquals(listOf("sv", "en"), chosen("languages", "code"))
        // The session's cached entitlements must hold the same choice as the bank.
        assertEquals(listOf("sv", "en"), SavingsInvestmentsLibMobileBankSession.marketDataEntitlements!!.languages.filter { it.isSelected }.map { it.code })
    }

    @Test
    fun theNewsModeIsKeptAndTheBankRefusesToLeaveNoLanguage() {
        val (activity, sheet) = openSettingsSheet()
        clickText(sheet.requireView(), "Favoriter")
        // The wait asks for the bank's mode and the sheet's text together, so the sheet is still
        // shown when the next tap is made.
        awaitTexts(sheet.requireView()) { anna.getAsJsonObject("newsEntitlements").str("newsMode") == "FAVORITES" && "Språk och källor" in it }
        assertEquals("FAVORITES", anna.getAsJsonObject("newsEntitlements").str("newsMode"))

        clickText(sheet.requireView(), "Språk och källor")
        val settings = await<NewsLanguageAndSourceSettingsFragment>(activity).requireView()
        awaitTexts(settings) { "Svenska" in it && loaded(settings) }
        // Swedish is Anna's only language: the bank refuses to leave her none.
        clickText(settings, "Svenska")
        // The refusal comes as an AlertDialog once the bank answers, and the wait ends only when
        // one is showing.
        awaitTexts(settings) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        assertTrue(dialog.toString(), "Välj minst ett språk för dina nyheter." in dialog)
        // The bank's record still has sv as the only selected language.
        assertEquals(listOf("sv"), chosen("languages", "code"))
    }
}
