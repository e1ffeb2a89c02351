/*
 * Checks a holding account's performance graph opened from its row in the savings overview. The
 * shown one-year change and the number of graph points must agree with the account's value history
 * in the server's state, and a second tab must load another period. A period the bank cannot serve
 * must bring up the network error dialog, and the graph settings sheet's switches must follow each
 * tap. Each test finds the row by its account-number text and waits on shown texts with a polling
 * helper; the error test stops the server mid-test before changing tab.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
import bankserver.num
import bankserver.objects
import bankserver.str
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDisplayString
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.oldstartpage.touch

/** The performance graph of a holding account, opened from the savings overview, with the bank's figures. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class HoldingsPerformanceGraphFragmentTest {

    /**
     * Started in each setUp and stopped in tearDown; one test stops it earlier to make a request
     * fail.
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
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun tappingAnAccountShowsItsPerformanceOverTheLastYear() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val account = "8105-9 941 234 567-8"
        awaitTexts(activity.window.decorView) { account in it }
        // The account number's text is not itself clickable; rowWithText climbs to the row that
        // is.
        rowWithText(activity.window.decorView, account)!!.performClick()

        val texts = awaitTexts(activity.window.decorView) { "Utveckling 1 år" in it }
        // The account's value a year before its latest value, and the latest.
        val history = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios")
            .single { it.str("id") == "pf-anna-1" }.objects("valueHistory")
            .map { LocalDate.parse(it.str("date")) to it.num("value")!! }
        val last = history.last()
        // Base is the last value dated a year or more before the latest; last() throws if no entry
        // is that old.
        val base = history.last { it.first <= last.first.minusYears(1) }.second
        // Rounded HALF_UP to two decimals: base 100 and latest 112.345 give 12.345 × 100 / 100 =
        // 12.345, shown as 12.35.
        val change = (last.second - base).multiply(BigDecimal(100)).divide(base, 2, RoundingMode.HALF_UP)
        // Formatted with toDisplayString, followed by a space and %.
        assertTrue(texts.toString(), "${change.toDisplayString()} %" in texts)

        val graph = activity.findViewById<LineChart>(R.id.graph)
        // The graph holds one data set whose points are those dated from one year before the
        // latest date onward, both ends included.
        assertEquals(history.count { it.first >= last.first.minusYears(1) }, graph.data.dataSets.single().entryCount)

        // Another tab asks the bank for its period.
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        tabs.selectTab(tabs.getTabAt(1))
        // Waits for the second tab's heading, then requires that the single data set holds more
        // than 25 points.
        assertTrue(awaitTexts(activity.window.decorView) { "Utveckling 1 månad" in it }.toString(), graph.data.dataSets.single().entryCount > 25)
    }

    @Test
    fun aPeriodTheBankCannotBeReachedForOffersToTryAgain() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val account = "8105-9 941 234 567-8"
        awaitTexts(activity.window.decorView) { account in it }
        rowWithText(activity.window.decorView, account)!!.performClick()
        awaitTexts(activity.window.decorView) { "Utveckling 1 år" in it }

        // Stopping the server after the year has loaded makes only the new period's request fail.
        server.stop()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        tabs.selectTab(tabs.getTabAt(1))
        // The graph fragment is a child of the primary navigation fragment; the error dialog is
        // looked up in that fragment's parent manager by NetworkErrorDialogHost.TAG.
        val fragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .single { it is HoldingsPerformanceGraphFragment }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (fragment.parentFragmentManager.findFragmentByTag(NetworkErrorDialogHost.TAG) == null &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(fragment.parentFragmentManager.findFragmentByTag(NetworkErrorDialogHost.TAG) != null)
    }

    @Test
    fun theGraphSettingsSwitchesShowTheSettingTapped() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val account = "8105-9 941 234 567-8"
        awaitTexts(activity.window.decorView) { account in it }
        rowWithText(activity.window.decorView, account)!!.performClick()
        awaitTexts(activity.window.decorView) { "Utveckling 1 år" in it }

        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_performance_graph_settings, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The settings sheet's views live in its own dialog window, so its decor view is the root
        // searched below.
        val sheet = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<HoldingsPerformanceGraphSettingsBottomSheetFragment>().single().requireDialog().window!!.decorView
        // Each tap of a row turns its setting, and its switch, off and on again.
        for (setting in listOf("Visa rutnät", "Mjuka linjer")) {
            // The lambda finds the switch again on each call, so a row rebuilt after a tap is
            // still found.
            val switch = { rowWithText(sheet, setting)!!.findViewById<CompoundButton>(R.id.right_switch) }
            // Both settings start switched on.
            assertTrue(switch().isChecked)
            touch(textView(sheet, setting)!!)
            assertFalse(setting, switch().isChecked)
            touch(textView(sheet, setting)!!)
            assertTrue(setting, switch().isChecked)
        }
    }

    /** The clickable row around the text [text]. */
    private fun rowWithText(root: View, text: String): View? {
        // Climbs from the text to the first clickable ancestor; null when the text is absent or
        // nothing above it is clickable.
        var view: View? = textView(root, text)
        while (view != null && !view.isClickable) view = view.parent as? View
        return view
    }

    private fun textView(view: View, text: String): View? = when {
        // Unlike texts(), this search also enters hidden views.
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Only the given root is searched; dialogs are not included here.
     */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Texts are read before the first sleep, so a condition already met returns at once; on
        // timeout the last texts are returned unchecked.
        var texts = texts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            texts = texts(root)
        }
        return texts
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree; a TextView gives its own text.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
