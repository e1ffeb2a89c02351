/*
 * Opens SwishActivity under Robolectric with a session built by hand against BankServer, and
 * checks what it shows or whether it closes. logIn creates a server session for a customer and
 * profile, asks the server's router for the PaymentAgreementSwishStart path that profile would be
 * given, and starts a UserSession carrying that link, so the activity's first request follows the
 * route the bank picks for the profile. The private await helpers poll by idling the main looper
 * and sleeping until AWAIT_MILLIS runs out; the text variant returns every shown TextView's text
 * under a root.
 */
package se.belleto.calritix.feature.swish

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** Swish for a customer with an agreement, as the session's Swish start link opens it: the number, its account and the limits. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ManageSwishTest {

    /**
     * Recreated in every setUp, so tests share no server state.
     */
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

    /**
     * Must run before the activity is built, since the activity reads its start link from
     * sessionStore.
     */
    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // Setting profileId on the server session tells the server which profile this token acts
        // for.
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        // first throws if the customer has no profile with this id.
        val profile = customer.getAsJsonArray("profiles").map { it.asJsonObject }.first { it.str("id") == profileId }
        // The session's link as the bank hands it to this profile.
        val path = server.router.pathOf(profile, "PaymentAgreementSwishStart")
        // The app session reuses the server session's token, so the app's requests are
        // authenticated as that session.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE,
                links = mapOf("PaymentAgreementSwishStart" to Link(server.url + path))
            )
        )
    }

    @Test
    fun showsTheAgreementAndItsLimits() {
        logIn("19750615-0034", "p-erik")
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SwishActivity::class.java, SwishNavigation.createIntent(context))
        // The theme is set on the not-yet-created activity, before setup, so its layouts inflate
        // with the app theme.
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView

        // Waits until the phone number is shown, then returns every shown text for the checks
        // below.
        val texts = await(root) { "0709876543" in it }
        assertTrue(context.getString(R.string.swish_settings_send_and_receive) in texts)
        assertTrue(texts.any { it.startsWith("Privatkonto") })
        assertTrue(context.getString(R.string.swish_weekly_limit_title) in texts)
        // Keeps only letters and digits, so "15 000 kr" with any kind of space compares equal to
        // "15000kr"; texts is the failure message.
        assertTrue(texts.toString(), texts.any { it.filter(Char::isLetterOrDigit) == "15000kr" })
    }

    @Test
    fun aCustomerWithoutAgreementIsNotShownTheManagement() {
        // Anna has no agreement: her link starts the registration; the management, asked all the same, closes.
        logIn("19800101-0012", "p-anna")
        // Confirms the router sends this profile, which has no agreement, to registration.
        assertTrue(sessionStore.session().links["PaymentAgreementSwishStart"]!!.href.endsWith("swish/baseinfo"))
        // copy keeps the token and ids and only swaps the link for the management path.
        sessionStore.start(sessionStore.session().copy(links = mapOf("PaymentAgreementSwishStart" to Link(server.url + "swish/management"))))
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SwishActivity::class.java, SwishNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // The lambda yields the activity only once it is finishing, so the test passes when it
        // closes and times out otherwise.
        await { activity.takeIf { it.isFinishing } }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first list of the view and all its descendants, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Idles, checks and sleeps 20 ms until the deadline; one last check after the loop counts a
     * result that arrived during the final sleep before failing.
     */
    private fun <T : Any> await(find: () -> T?): T {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            find()?.let { return it }
            Thread.sleep(20)
        }
        return find() ?: throw AssertionError("timed out")
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // runCatching catches the timeout's AssertionError and rethrows it with the texts shown at
        // that moment, which makes failures readable.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}
