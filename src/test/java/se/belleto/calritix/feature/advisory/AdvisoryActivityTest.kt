/*
 * Checks the advisory start page for two seeded customers against the fake bank server, each
 * signed in by a private logIn helper without session links. The class keeps its own view walk,
 * tap and await, and that await polls the visible texts as a list after idling the main looper.
 * Tests pass a condition over that list and wait until it holds. Texts are compared exactly here,
 * with no space replacement.
 */
package se.belleto.calritix.feature.advisory

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** The advisory's start page: the advice wheel's areas and what the bank says of the customer's savings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AdvisoryActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // The server session's profile id is set so that the app session below can take it from
        // the server session.
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    /**
     * Only the decor view is returned, and the activity controller is not kept, so these tests
     * never drive the activity to destroy.
     */
    private fun startAdvisory(): View {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, AdvisoryNavigation.generateIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().window.decorView
    }

    @Test
    fun startShowsTheAdviceWheelAndTheOnboardedCustomer() {
        logIn("19800101-0012", "p-anna")
        // All four texts must be visible in the same snapshot for the wait to end.
        await(startAdvisory()) {
            "Råd och vägledning" in it && "Spara till en buffert" in it && "Förbereda för pensionen" in it &&
                "Du sparar hos oss och kan sätta upp sparmål." in it
        }
    }

    @Test
    fun aCustomerNotOnboardedToSavingsIsToldToStart() {
        logIn("19750615-0034", "p-erik")
        await(startAdvisory()) { "Kom igång med sparandet för att kunna sätta upp sparmål." in it }
    }

    @Test
    fun aTappedAreaOpensItsAdvicePage() {
        logIn("19750615-0034", "p-erik")
        val root = startAdvisory()
        await(root) { "Spara till en buffert" in it }
        tap(root, "Spara till en buffert")
        await(root) { "Hur stor buffert behöver du?" in it && "Låt bufferten växa" in it }
    }

    private fun tap(root: View, text: String) {
        // This finds the first shown text view with exactly this text and does not wait; first
        // throws if there is none, so callers await the text first.
        var view: View? = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // The walk climbs parents while a view is not clickable; if it runs off the root, view is
        // null and the !! below throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * The texts lambda is evaluated afresh on every poll, so done sees the current screen each
     * time.
     */
    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // takeIf(done) returns the list only when the condition holds; otherwise the loop
            // sleeps and idles again.
            texts().takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        // The failure message lists the texts visible at the deadline.
        throw AssertionError("not shown in ${texts()}")
    }
}
