/*
 * Drives the monthly-savings activity under Robolectric against a BankServer started for each
 * test, walking from the start button through fund saving to the list of all funds, then opening
 * its filter and the fund-offering dialog. setUp gives the session store a signed-in private
 * customer whose only link maps the monthly-savings base info to its path, and tearDown clears
 * that session and stops the server. The helpers flatten the view tree, click the nearest
 * clickable ancestor of a shown text, and poll the main looper until the visible texts, or the
 * latest dialog's texts, satisfy a predicate or AWAIT_MILLIS runs out.
 */
package se.belleto.calritix.feature.fundList

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import org.junit.After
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.belleto.calritix.general.Session
import se.sparbankerna.calritix.R

/**
 * The fund list's filter as the program reaches it: the monthly saving's list of all funds (`ui/view/FundListView`)
 * and its "Filtrera", whose page tells about the fund offering.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FundListFilterTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // A fresh server for each test, so state changed by one test is not seen by the next.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Session is a shared singleton, so its recorded screens are emptied before each run.
        Session.getInstance().previousScreens.clear()
        // The !! makes setup fail at once if the server's data lacks this personal number.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // profileId is set on the new server session inside apply, before the UserSession below
        // reads it.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE,
                links = mapOf("PortfolioMonthlySavingBaseInfo" to Link("monthlysavings/v1/savings"))
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theFilterOfTheFundListTellsAboutTheFundOffering() {
        // The controller builds the activity object; nothing runs until setup() below.
        val controller = Robolectric.buildActivity(
            MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(RuntimeEnvironment.getApplication())
        )
        // The theme is set on the unstarted activity, because setup() runs onCreate and the views
        // are inflated with whatever theme is set by then.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // Each tap waits for its screen first, because tap searches only the view tree as it
        // stands at that moment.
        await(activity) { "Starta månadssparande" in it }
        tap(activity, "Starta månadssparande")
        await(activity) { "Spara i fonder" in it }
        tap(activity, "Spara i fonder")
        await(activity) { "Alla fonder" in it }
        tap(activity, "Alla fonder")
        await(activity) { "Räntefond Kort" in it && "Filtrera" in it }

        tap(activity, "Filtrera")
        // await returns the very list that matched, so the assertion below checks the same
        // snapshot.
        val filter = await(activity) { "Om vårt fondutbud" in it && "Visa fonder" in it }
        assertTrue(filter.toString(), "Räntefond" in filter)
        tap(activity, "Om vårt fondutbud")
        awaitDialog { texts -> texts.any { it.startsWith("Vårt huvudutbud är de fonder vi rekommenderar") } }
    }

    /**
     * Depth-first and pre-order: each view comes before its children. A view that is not a
     * ViewGroup yields only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun tap(activity: FragmentActivity, text: String) {
        // Matches the whole text exactly. first throws NoSuchElementException if no shown TextView
        // carries it.
        val view = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // Starts at the text view itself and climbs through parents, clicking the first view that
        // has a listener. This throws if none on the path has one.
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Runs the main-looper tasks the click posted, so the next screen can appear before the
        // next await.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Empty when no dialog has been shown yet. Unlike await, this does not filter on isShown.
     */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { views(it) }.orEmpty()
            .filterIsInstance<TextView>().map { it.text.toString() }

    private fun awaitDialog(done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // The predicate is checked before each idle, so a dialog already present returns without
        // looping.
        while (!done(dialogTexts()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The final check reads the texts again, so a timeout fails with the dialog's current
        // texts as the message.
        assertTrue(dialogTexts().toString(), done(dialogTexts()))
    }

    private fun await(activity: FragmentActivity, done: (List<String>) -> Boolean): List<String> {
        // A lambda, so each poll reads the tree afresh after the looper has run.
        val texts = { views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // takeIf gives null while done is false. The return leaves await itself, because let
            // is inline.
            texts().takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        // Reached only after the deadline. It lists what was shown last.
        throw AssertionError("not shown in ${texts()}")
    }
}
