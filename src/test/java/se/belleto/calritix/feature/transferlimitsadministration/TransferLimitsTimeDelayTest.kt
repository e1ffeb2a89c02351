/*
 * Drives the transfer limits administration activity under Robolectric against an in-process
 * BankServer, checking pending limit changes from the overview down to the bank's data. Each test
 * logs a customer in from the server's state and opens the activity with start(), which returns
 * only once the overview shows the limit and the pending-changes row. The test then walks dialogs
 * by clicking shown texts and answers the cancel alert through confirm(). Outcomes are read both
 * from the screen, by waiting on visible texts, and from the server's own JSON through limits()
 * and controls(). setUp must start the server before login, and tearDown clears the session before
 * stopping the server.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import bankserver.BankServer
import bankserver.int
import bankserver.str
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsCommonService
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsDateUtil
import se.belleto.calritix.feature.transferlimitsadministration.fragment.MainSigneeDialogFragment
import se.belleto.calritix.feature.transferlimitsadministration.fragment.OngoingSecurityControlsDialogFragment
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsDailyLimitFragment
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsOngoingTimeDelayDialogFragment
import se.sparbankerna.calritix.R

/**
 * Anna's raise of her daily limit waits for its time delay (the bank's data): the overview lists it
 * under "Ändringar som väntar", its dialog shows the day it takes effect, and cancelling it there
 * drops it at the bank. Erik's raise of his temporary limit waits for a co-signee: its main signee
 * dialog closes by itself or cancels the change at the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransferLimitsTimeDelayTest {

    /**
     * Started fresh for each test; its state is the bank data the tests both read and change
     * directly.
     */
    private lateinit var server: BankServer
    /**
     * These are var so loginAsErik can swap them before login; limits() reads the same pair later,
     * which keeps the logged-in customer and the profile searched in the server's data in step.
     */
    private var personalNumber = "19800101-0012"
    private var profileId = "p-anna"
    /**
     * Row text of the pending change in the overview dialog, used both as an expected text and as
     * the click target that opens its time delay dialog.
     */
    private val change = "Daglig gräns 150 000 kr"

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // login reads the server's state and needs the application context set, so it runs last.
        login()
    }

    private fun login() {
        // The !! fails the test at once if the personal number is missing from the server's data.
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // The server session's profile is overwritten with the chosen one; the labelled this@ is
        // needed because inside apply a bare profileId names the session's own property.
        val session = server.state.newSession(customer, "bankid").apply { profileId = this@TransferLimitsTimeDelayTest.profileId }
        // The app's session gets the token this server issued together with the overwritten
        // profile id.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        // Cleared before the server stops, so no session from this test reaches the next one.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aPendingChangeIsListedShownWithItsDayAndCancelledAtTheBank() {
        val (activity, root) = start()
        // Anna has no call with the bank: no call status row.
        assertFalse(context.getString(R.string.transfer_limits_call_status_title) in await(root) { true })
        click(root, context.getString(R.string.transfer_limits_ongoing_security_controls_title))
        val page = await { find<OngoingSecurityControlsDialogFragment>(activity)?.dialog?.window?.decorView }
        // The expected subtitle is built with the same string resource and date formatter the
        // screen uses, so the check does not hang on date formatting.
        val day = context.getString(R.string.ongoing_security_control_list_sub_title, TransferLimitsDateUtil.formatDate("2028-01-21"))
        await(page) { change in it && day in it }
        click(page, change)

        // Dialogs draw in their own window, so the dialog's decor view is searched rather than the
        // activity's root.
        val delay = await { find<TransferLimitsOngoingTimeDelayDialogFragment>(activity)?.dialog?.window?.decorView }
        await(delay) { TransferLimitsDateUtil.format("2028-01-21T09:00") in it }
        click(delay, context.getString(R.string.transfer_limits_time_delay_cancel))
        // The positive button confirms the cancel and sends it to the bank.
        confirm(activity, AlertDialog.BUTTON_POSITIVE)

        // Checks the server's data rather than the screen: takeIf turns a non-empty array into
        // null until the bank has dropped the control.
        await { controls().takeIf { it.size() == 0 } }
        // The raise never took effect, so the overview still shows 50 000 once the pending row is
        // gone.
        await(root) { context.getString(R.string.transfer_limits_ongoing_security_controls_title) !in it && formatAmount(50000L) in it }
        assertEquals(50000, limits().int("daily"))
        // Nothing of that case is pending any more: the bank refuses to cancel it again.
        val service = ListItemUtils.createService(TransferLimitsCommonService::class.java, "test") as TransferLimitsCommonService
        // Cancelling the same signing case a second time must come back as an error with code 404;
        // if the call succeeded instead, the cast to RepoResult.Error would fail the test.
        assertEquals(404, (runBlocking { service.cancelSigningCase("sc-anna-daily-150000") } as RepoResult.Error).code)
    }

    @Test
    fun theDailyLimitOpensThePendingChangeWhichGoingBackKeeps() {
        val (activity, root) = start()
        click(root, context.getString(R.string.transfer_limits_landing_daily_limit_item_title))
        val delay = await { find<TransferLimitsOngoingTimeDelayDialogFragment>(activity)?.dialog?.window?.decorView }
        // While a change is pending, the daily limit item opens the time delay dialog and never
        // the daily limit editor.
        assertNull(find<TransferLimitsDailyLimitFragment>(activity))

        click(delay, context.getString(R.string.transfer_limits_time_delay_cancel))
        // The negative button backs out of the cancel alert, so nothing is sent to the bank.
        confirm(activity, AlertDialog.BUTTON_NEGATIVE)
        // Waits only until the alert fragment is gone, after which the dialog under it and the
        // server's data are checked.
        await { Unit.takeIf { find<AlertDialogFragment>(activity) == null } }
        assertNotNull(find<TransferLimitsOngoingTimeDelayDialogFragment>(activity))
        // The pending control is still held at the bank.
        assertEquals(1, controls().size())
    }

    @Test
    fun theMainSigneeClosesTheDialogAloneThenCancelsTheChangeAtTheBank() {
        // Logs the second customer in over the session setUp started; this must happen before
        // start() so the activity loads that customer's data.
        loginAsErik()
        val (activity, root) = start()
        val dialog = openMainSigneeDialog(activity, root)
        await(dialog) { context.getString(R.string.transfer_limits_main_signee_ongoing_double_signing_copy, TransferLimitsDateUtil.formatDate("2028-01-31")) in it }
        // "Stäng" closes the dialog alone; the overview stays.
        click(dialog, context.getString(R.string.transfer_limits_time_delay_close))
        await { Unit.takeIf { find<MainSigneeDialogFragment>(activity) == null } }
        // After Stäng the overview is still there, showing the unchanged limit.
        await(root) { formatAmount(50000L) in it }

        // The dialog is opened again from the overview, and this time the change is cancelled.
        click(openMainSigneeDialog(activity, root), context.getString(R.string.transfer_limits_time_delay_cancel))
        confirm(activity, AlertDialog.BUTTON_POSITIVE)
        await { controls().takeIf { it.size() == 0 } }
        await(root) { context.getString(R.string.transfer_limits_ongoing_security_controls_title) !in it }
    }

    @Test
    fun aChangeTheBankNoLongerHoldsIsRefusedAndGoneFromTheOverview() {
        loginAsErik()
        val (activity, root) = start()
        val dialog = openMainSigneeDialog(activity, root)
        // Meanwhile the co-signee turned the change down: the bank refuses to cancel it (404 NO_SUCH_CONTROL).
        controls().remove(0)
        click(dialog, context.getString(R.string.transfer_limits_time_delay_cancel))
        confirm(activity, AlertDialog.BUTTON_POSITIVE)
        // Even after the refusal, the overview loses the pending row and keeps the old limit.
        await(root) { context.getString(R.string.transfer_limits_ongoing_security_controls_title) !in it && formatAmount(50000L) in it }
        // The main signee dialog is closed as well.
        assertNull(find<MainSigneeDialogFragment>(activity))
    }

    private fun loginAsErik() {
        // Changes both fields before login so that limits() and controls() then read this
        // customer's profile.
        personalNumber = "19750615-0034"
        profileId = "p-erik"
        login()
    }

    private fun openMainSigneeDialog(activity: FragmentActivity, root: View): View {
        click(root, context.getString(R.string.transfer_limits_landing_temporary_limit_item_title))
        // Returns the dialog's decor view so later clicks and waits search that dialog's window.
        return await { find<MainSigneeDialogFragment>(activity)?.dialog?.window?.decorView }
    }

    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private fun start(): Pair<FragmentActivity, View> {
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        // The theme is set on the activity before setup, because the views inflated during
        // creation need the app theme.
        controller.get().setTheme(R.style.OakAppTheme)
        // setup() takes the activity through create, start and resume, so its views exist when the
        // wait below runs.
        val activity = controller.setup().get()
        val root = activity.window.decorView
        // The default customer of each test has a pending change, so start() waits for both the
        // limit and the pending-changes row.
        await(root) { formatAmount(50000L) in it && context.getString(R.string.transfer_limits_ongoing_security_controls_title) in it }
        return activity to root
    }

    /** The alert asking whether to cancel the change, answered with [button]. */
    private fun confirm(activity: FragmentActivity, button: Int) {
        // The cancel question is found through its fragment; the cast gives access to the alert's
        // buttons.
        val alert = await { find<AlertDialogFragment>(activity)?.dialog as AlertDialog? }
        alert.getButton(button).performClick()
    }

    /**
     * Picks the customer's profile whose id equals profileId; first throws if none matches.
     */
    private fun limits() = server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("profiles")
        .map { it.asJsonObject }.first { it.str("id") == profileId }.getAsJsonObject("transferLimits")

    /**
     * Gson hands back the stored array itself, so remove(0) in a test changes what the bank holds.
     */
    private fun controls() = limits().getAsJsonArray("ongoingSecurityControls")

    private inline fun <reified T : Fragment> find(activity: FragmentActivity): T? =
        allFragments(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull()

    private fun allFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    private fun click(root: View, text: String) {
        // Needs an exact text match on a shown TextView; first throws if none is on screen.
        val view = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // The text itself may not be clickable, so the click goes to the nearest ancestor that has
        // a click listener.
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // A timeout becomes an AssertionError that lists the texts on screen, which shows what
        // appeared instead.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}
