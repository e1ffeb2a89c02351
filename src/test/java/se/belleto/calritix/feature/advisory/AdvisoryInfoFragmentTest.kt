/*
 * Checks the advisory start page's info cards against the fake bank server with one seeded
 * customer signed in during setUp. openCard starts the activity, waits for a card title, taps it
 * and waits for a text of the opened page. The tests then tap through to another screen and read
 * the started intent's class from Robolectric's shadow. tearDown clears the feature flags, since
 * one test switches a flag on before starting the activity.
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
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.EXPENSE_CONTROL_ACTIVITY
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** The advice start page's info cards: each opens its page, whose cards lead on to the app's own screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class AdvisoryInfoFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // The app session takes its profile id from the server session so that both name the same
        // profile.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * The activity, not only the root view, is returned so callers can read its started intents;
     * the controller is not kept, so the activity is never destroyed.
     */
    private fun openCard(title: String, shows: String): Pair<AdvisoryActivity, View> {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, AdvisoryNavigation.generateIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { title in it }
        tap(root, title)
        await(root) { shows in it }
        return activity to root
    }

    @Test
    fun theInterestCardShowsTheCalculatorAndLeadsToMonthlySavings() {
        val (activity, root) = openCard("Ränta", "Ränta på ränta")
        // 500 kr a month for 5 years at 7 % a year
        await(root) { "500 kr" in it && "5 år" in it && "35 799 kr" in it && "varav värdeökning 5 799 kr" in it }
        tap(root, "Starta ett månadssparande")
        // Safe calls mean a missing intent compares as null and fails the equality instead of
        // throwing.
        assertEquals(MonthlySavingsNavigation.MONTHLY_SAVINGS_ACTIVITY, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun theChecklistsExpenseCardOpensTheExpenseControlWhileItsFlagIsOn() {
        // The flag is set before openCard builds the activity, so the card's screens read it when
        // they first load.
        featureFlags.update(mapOf("sb-2253_NewExpenseControl" to true))
        val (activity, root) = openCard("Checklista", "Checklista för din ekonomi")
        await(root) { "Ha en buffert" in it && "Till Utgiftskollen" in it }
        tap(root, "Till Utgiftskollen")
        assertEquals(EXPENSE_CONTROL_ACTIVITY, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    private fun tap(root: View, text: String) {
        var view: View? = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // This climbs to the first ancestor with a click listener, which can differ from the
        // nearest view that is merely clickable.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        // One idle after the click lets the click's posted work run before the caller reads the
        // started intent.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = {
            views(root).filterIsInstance<TextView>().filter { it.isShown }
                .map { it.text.toString().replace('\u00a0', ' ').replace('\u202f', ' ') }
        }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            texts().takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        // The failure message lists the normalised texts visible at the deadline.
        throw AssertionError("not shown in ${texts()}")
    }
}
