/*
 * Opens the monthly savings activity under Robolectric with a session prepared by hand. A server
 * session is created for the customer and given a profile, then mirrored into the app's
 * sessionStore with the token the server issued. Each test builds the activity with OakAppTheme
 * and polls the texts of all shown TextViews in the window until the expected strings appear. It
 * then checks the amounts shown and, for the calculator, the explanatory dialog.
 */
package se.belleto.calritix.feature.monthlysavings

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
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.ui.view.awaitDialog
import se.belleto.calritix.feature.monthlysavings.ui.view.tap
import se.sparbankerna.calritix.R

/** The monthly savings overview lists the customer's savings as the bank keeps them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MonthlySavingsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // profileId is set on the server session and copied into UserSession, so the app and the
        // server name the same profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun overviewListsTheCustomersSavings() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        // The theme is set on the instance before setup() runs its lifecycle, so the views are
        // inflated with OakAppTheme.
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView

        val texts = await(root) { "Mina månadssparanden" in it && "Sparfond Global" in it && "Dras den 25 varje månad" in it }
        // A raw Double string such as 500.0 kr must not be shown; the lambda passes all texts as
        // the failure message.
        assert("500.0 kr" !in texts) { texts }
    }

    @Test
    fun theCalculatorSaysHowItCalculates() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // Formatted amounts may contain U+00A0 between digit groups; replacing it with a plain
        // space lets the checks below use ordinary spaces.
        val texts = await(activity.window.decorView) { "Så här har vi räknat" in it }.map { it.replace('\u00a0', ' ') }
        // The two figures differ by exactly 30 000,00 kr, and both must appear as separate texts.
        assert("35 799,20 kr" in texts && "varav 5 799,20 kr är värdeökning" in texts) { texts }

        tap(activity, "Så här har vi räknat")
        awaitDialog(context.getString(R.string.monthly_savings_calculator_this_is_how_we_calculated_copy))
    }

    /**
     * Pre-order list: the view itself, then each child's subtree in child order; a non-group view
     * yields just itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        // A lambda, so the texts are collected again on every poll; only TextViews that are shown
        // count, so hidden ones can't satisfy done.
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Each round idles the main looper before checking and sleeps 20 ms so the server can
        // answer. It returns the texts from the round that satisfied done.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            texts().takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        // On timeout, the error lists the texts shown at that moment.
        throw AssertionError("not shown in ${texts()}")
    }
}
