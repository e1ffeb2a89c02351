/*
 * Checks setting a temporary transfer limit against a per-test BankServer fixture under
 * Robolectric. The first test picks 150000 in the page's picker and saves. It plays the signing
 * step by polling the server's signing endpoint with the setUp token until it reports COMPLETE,
 * returns RESULT_OK and reads the profile's temporary amount from server.state. The second test
 * puts 400000, which the picker does not offer, straight into the page's view model. It checks
 * that the server's message shows, that nothing is started for a result and that no temporary
 * limit is stored. The helpers match those of TransferLimitsDailyLimitTest, with
 * openTemporaryLimit added.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.int
import bankserver.str
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsTemporaryLimitFragment
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.TransferLimitsTemporaryLimitViewModel
import se.sparbankerna.calritix.R

/**
 * The temporary limit, set from the transfer limits' overview: an amount among the bank's is
 * picked and signed, then the bank keeps it to the chosen day and the overview shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransferLimitsTemporaryLimitTest {

    private lateinit var server: BankServer
    /**
     * Copied from the server session so call() can authenticate its polls of the signing endpoint.
     */
    private lateinit var token: String
    /**
     * setUp and limits() use this key to reach the same customer.
     */
    private val personalNumber = "19800101-0012"

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        token = session.token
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
    fun aTemporaryLimitIsSignedKeptByTheBankAndShownOnTheOverview() {
        val (activity, root) = start()
        // openTemporaryLimit returns only once the page's text_view is shown, so the click below
        // reaches a laid-out view.
        val page = openTemporaryLimit(activity, root)
        page.requireView().findViewById<View>(R.id.text_view).performClick()

        // The picker is searched for only among the nav host's children, waiting until the first
        // DialogFragment has its dialog.
        val dialog = await { navHost(activity).childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog }
        val raise = formatAmount(150000L)
        // Matched by formatted text; the await never succeeds if the picker lacks 150000.
        val option = await { views(dialog.window!!.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == raise } }
        click(option)
        // The picked amount must reach the page before save is pressed.
        await(root) { raise in it }

        root.findViewById<View>(R.id.saveButton).performClick()
        // peek leaves the intent queued; the await holds until something is started for a result.
        val signing = await { shadowOf(activity).peekNextStartedActivityForResult() }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // What the signing activity does: collect the BankID order until the customer has signed it.
        val orderRef = signing.intent.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference
        // takeIf yields null, keeping await waiting, until the body contains COMPLETE; inputStream
        // throws on an HTTP error status.
        await { call("signing/bankid/$orderRef").takeIf { "COMPLETE" in it } }
        // The same intent is handed back so Robolectric can match it to its request code.
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        // getAsJsonObject throws ClassCastException if "temporary" is JSON null, so the member
        // must be an object by now; it is read with no wait after the result.
        assertEquals(150000, limits().getAsJsonObject("temporary").int("amount"))
        val confirmation = await { navHost(activity).childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as DialogFragment? }
        // The ?. chain stays null until the confirmation's dialog has a window and a done text
        // with a listener.
        val done = await { confirmation.dialog?.window?.decorView?.let { views(it) }?.filterIsInstance<TextView>()?.firstOrNull { it.text.toString() == context.getString(R.string.generic_done) && it.hasOnClickListeners() } }
        done.performClick()
        // Back on the overview, which must show the new amount and the daily-limit title.
        await(root) { raise in it && context.getString(R.string.transfer_limits_landing_daily_limit_item_title) in it }
    }

    @Test
    fun aLimitAboveTheBanksHighestIsRefusedAndNothingIsKept() {
        val (activity, root) = start()
        val page = openTemporaryLimit(activity, root)

        // The picker offers only the bank's amounts; an amount above them is refused by the bank.
        ViewModelProvider(page)[TransferLimitsTemporaryLimitViewModel::class.java].selectAmount(400000)
        await(root) { formatAmount(400000L) in it }
        root.findViewById<View>(R.id.saveButton).performClick()
        await(root) { "Den tillfälliga gränsen kan vara högst 300000 kr." in it }
        // peek returns null when no activity was started for a result, so the refused save began
        // no signing.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        // Worked through: a missing member makes get return null and the elvis gives true, and
        // JSON null gives isJsonNull true. A stored object gives false and fails.
        assertEquals(true, limits().get("temporary")?.isJsonNull ?: true)
    }

    /**
     * A getter, so every use reads the application again.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The theme is set before setup() creates the activity; the formatted 50000 marks the overview
     * as loaded.
     */
    private fun start(): Pair<FragmentActivity, View> {
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { formatAmount(50000L) in it }
        return activity to root
    }

    /**
     * Reads the server state afresh each call; first throws NoSuchElementException if no profile
     * has that id.
     */
    private fun limits() = server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("profiles")
        .map { it.asJsonObject }.first { it.str("id") == "p-anna" }.getAsJsonObject("transferLimits")

    /**
     * The `!!` throws if the activity's container holds no fragment.
     */
    private fun navHost(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.activity_transfer_limits_administration)!!

    /**
     * Null until the temporary-limit page is among the nav host's children.
     */
    private fun temporaryLimitFragment(activity: FragmentActivity): TransferLimitsTemporaryLimitFragment? =
        navHost(activity).childFragmentManager.fragments.filterIsInstance<TransferLimitsTemporaryLimitFragment>().firstOrNull()

    private fun openTemporaryLimit(activity: FragmentActivity, root: View): TransferLimitsTemporaryLimitFragment {
        click(rowOf(root, context.getString(R.string.transfer_limits_landing_temporary_limit_item_title)))
        // Holds until the page exists and its text_view is shown.
        return await { temporaryLimitFragment(activity)?.takeIf { it.view?.findViewById<View>(R.id.text_view)?.isShown == true } }
    }

    private fun call(path: String): String {
        // The URL is plain concatenation of server.url and path.
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // use closes the reader after the body has been read whole.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    private fun rowOf(root: View, text: String): View =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
            .let { row -> generateSequence<View>(row) { it.parent as? View }.first { it.hasOnClickListeners() } }

    private fun click(view: View) {
        // The walk starts at the view itself, so a row returned by rowOf is tapped directly.
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        // Only shown TextViews count, re-collected on each poll.
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // The error lists what was shown when the wait gave up.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}
