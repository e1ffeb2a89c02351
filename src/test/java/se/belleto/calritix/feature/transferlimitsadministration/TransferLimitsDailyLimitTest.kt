/*
 * Checks changing the daily transfer limit end to end under Robolectric against a per-test
 * BankServer fixture. The test picks an amount, presses save, plays the signing step itself and
 * then reads the profile's transferLimits from server.state. For a raise it takes the order
 * reference from the started signing intent and polls the server's signing endpoint with the setUp
 * token until the answer contains COMPLETE. Only then does it hand RESULT_OK back to the activity.
 * The second test feeds amounts straight to the page's view model, to reach a value the picker
 * does not offer and a lowering. start, navHost, limits and the view helpers serve both tests.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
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
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsDailyLimitFragment
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.TransferLimitsDailyLimitViewModel
import se.sparbankerna.calritix.R

/**
 * The daily limit, changed from the transfer limits' overview: a raise is picked among more
 * amounts and signed, then the bank keeps it and the overview shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransferLimitsDailyLimitTest {

    private lateinit var server: BankServer
    /**
     * Copied from the server session in setUp so that call() can send it as a bearer token;
     * lateinit like server.
     */
    private lateinit var token: String
    /**
     * setUp and limits() use this key to reach the same customer, and limits() then picks the
     * profile whose id setUp gave the session.
     */
    private val personalNumber = "19800101-0012"

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // Kept outside setUp because call() needs the token in the middle of a test.
        token = session.token
        // Anna's raise waiting for its time delay would open instead of the daily limit (TransferLimitsTimeDelayTest).
        limits().add("ongoingSecurityControls", com.google.gson.JsonArray())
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
    fun aRaiseIsSignedKeptByTheBankAndShownOnTheOverview() {
        // start returns only once the overview shows the formatted 50000, so the daily-limit row
        // can be found without waiting.
        val (activity, root) = start()
        // rowOf already returns the clickable ancestor; click starts its walk at that view, finds
        // its listener and taps it.
        click(rowOf(root, context.getString(R.string.transfer_limits_landing_daily_limit_item_title)))
        // Holds until the page exists and its input field is shown, so the click below reaches a
        // laid-out field; requireView throws if the view is gone.
        val page = await { dailyLimitFragment(activity)?.takeIf { it.view?.findViewById<View>(R.id.textInputEditText)?.isShown == true } }
        page.requireView().findViewById<View>(R.id.textInputEditText).performClick()

        // The picker is looked for only among the nav host's children, and the await holds until
        // the first DialogFragment there has its dialog.
        val dialog = await { navHost(activity).childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog }
        val raise = formatAmount(75000L)
        // The option is matched by its formatted text; if the picker does not offer 75000 the
        // await never gets a match.
        val option = await { views(dialog.window!!.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == raise } }
        click(option)
        // Both the new amount and the raise message must be shown before saving, so save acts on
        // the picked value.
        await(root) { raise in it && context.getString(R.string.transfer_limits_daily_limit_raise_message) in it }

        root.findViewById<View>(R.id.saveButton).performClick()
        // peek leaves the intent in Robolectric's queue. The await holds until some activity has
        // been started for a result.
        val signing = await { shadowOf(activity).peekNextStartedActivityForResult() }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // What the signing activity does: collect the BankID order until the customer has signed it.
        val orderRef = signing.intent.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference
        // Until the body contains COMPLETE, takeIf yields null and the await holds. call reads
        // inputStream, which throws on an HTTP error status.
        await { call("signing/bankid/$orderRef").takeIf { "COMPLETE" in it } }
        // The result is delivered only after the server reports the order complete. Passing the
        // same intent lets Robolectric match it to the request code it was started with.
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        // Read straight after the result with no wait, so the stored 75000 must already be in
        // place by then.
        assertEquals(75000, limits().int("daily"))
        // The cast to DialogFragment? yields null until the tagged confirmation exists under the
        // nav host.
        val confirmation = await { navHost(activity).childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as DialogFragment? }
        // The done button must carry the generic done text and have click listeners; the chain of
        // ?. calls keeps the result null until the dialog's window exists.
        val done = await { confirmation.dialog?.window?.decorView?.let { views(it) }?.filterIsInstance<TextView>()?.firstOrNull { it.text.toString() == context.getString(R.string.generic_done) && it.hasOnClickListeners() } }
        done.performClick()
        // Back on the overview, the raised amount must be shown next to the daily-limit title.
        await(root) { raise in it && context.getString(R.string.transfer_limits_landing_daily_limit_item_title) in it }
    }

    @Test
    fun aLimitAboveTheHighestIsRefusedAndALowerOneIsKeptAtOnce() {
        val (activity, root) = start()
        click(rowOf(root, context.getString(R.string.transfer_limits_landing_daily_limit_item_title)))
        // Waits for saveButton, not the input field, because this test never opens the picker.
        val page = await { dailyLimitFragment(activity)?.takeIf { it.view?.findViewById<View>(R.id.saveButton)?.isShown == true } }

        // The picker offers only the bank's amounts; an amount above them is refused by the bank.
        page.viewModel.amountSelected(bundleOf(TransferLimitsDailyLimitViewModel.SELECTED_AMOUNT_KEY to 200000))
        await(root) { formatAmount(200000L) in it }
        root.findViewById<View>(R.id.saveButton).performClick()
        // Compared as the exact message the server returns, so a change in its wording or its
        // highest amount fails this line.
        await(root) { "Den dagliga gränsen kan vara högst 150000 kr." in it }
        assertEquals(50000, limits().int("daily"))

        page.viewModel.amountSelected(bundleOf(TransferLimitsDailyLimitViewModel.SELECTED_AMOUNT_KEY to 25000))
        await(root) { context.getString(R.string.transfer_limits_daily_limit_decrease_information) in it }
        root.findViewById<View>(R.id.saveButton).performClick()
        // Only the confirmation dialog is awaited before the value is read; no signing activity is
        // answered here.
        await { navHost(activity).childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") }
        assertEquals(25000, limits().int("daily"))
    }

    /**
     * A getter, so every use reads the application again; start uses it before any activity
     * exists.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The theme is set before setup() creates the activity. The formatted 50000 serves as the sign
     * that the overview has loaded the fixture's limit.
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
     * Reads the server state afresh on every call. first throws NoSuchElementException if the
     * customer has no profile with that id.
     */
    private fun limits() = server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("profiles")
        .map { it.asJsonObject }.first { it.str("id") == "p-anna" }.getAsJsonObject("transferLimits")

    /**
     * The `!!` throws if the activity's container holds no fragment.
     */
    private fun navHost(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.activity_transfer_limits_administration)!!

    /**
     * Returns null until the daily-limit page is among the nav host's children; callers wrap it in
     * await.
     */
    private fun dailyLimitFragment(activity: FragmentActivity): TransferLimitsDailyLimitFragment? =
        navHost(activity).childFragmentManager.fragments.filterIsInstance<TransferLimitsDailyLimitFragment>().firstOrNull()

    private fun call(path: String): String {
        // The URL is plain concatenation of server.url and path, and the token is sent as a bearer
        // Authorization header.
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // use closes the reader after the whole body has been read as text.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Returns the row instead of clicking it, so the caller decides when to tap.
     */
    private fun rowOf(root: View, text: String): View =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
            .let { row -> generateSequence<View>(row) { it.parent as? View }.first { it.hasOnClickListeners() } }

    private fun click(view: View) {
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        // Only shown TextViews count, collected again on each poll.
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // The error lists what was shown when the wait gave up.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}
