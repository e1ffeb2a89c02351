/*
 * Drives the investment account deposit screen end to end under Robolectric against an in-process
 * BankServer, then checks the balances and bookings the server stored. setUp starts the server and
 * points ApplicationContext at the test application. It then opens a session for a fixed customer
 * and profile, whose links mirror the server router's so the screens reach that server. tearDown
 * clears the session before stopping the server. Each test starts with openDeposit, which opens
 * the overview, follows its deposit link and picks the first from-account. fill, click and await
 * then work the form by its visible texts, running the main looper until the expected text is
 * shown.
 */
package se.belleto.calritix.feature.investmentAccount.deposit

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objects
import bankserver.str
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
import java.util.Calendar
import java.util.TimeZone
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.InvestmentAccountNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.investmentAccount.InvestmentAccountActivity
import se.belleto.calritix.feature.investmentAccount.InvestmentAccountDepositActivity
import se.belleto.calritix.ui.picker.OakPicker
import se.sparbankerna.calritix.R

/** A deposit to Anna's ISK from the account's overview: the bank moves the money, or refuses more than the balance. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class InvestmentAccountDepositActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // Each router link is a pair of HTTP method name and path; HttpMethod.valueOf throws on a
        // name the enum lacks, which fails setUp before any test runs.
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        // The profile id here matches the one set on the server session just above, so the app's
        // requests and the server state refer to the same profile.
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE, links = links))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aDepositFromTheOverviewMovesTheMoneyToTheAccount() {
        val deposit = openDeposit()
        // The account's cash and what it can trade for, as the overview hands them over; the from-account's balance.
        assertTrue(texts(deposit.window.decorView).containsAll(listOf("Saldo", 4250.0.formatAmount(), "Att handla för", 24350.75.formatAmount().removeSuffix(" kr"))))
        // A deposit of 1000 against a from-account that can trade for 24350.75 and an account cash
        // of 4250.
        fill(deposit, "1000")
        click(deposit, "Godkänn")
        // The confirmation only appears after the server answers, so the loop keeps idling until
        // some dialog is showing.
        await(deposit) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(confirmation.window!!.decorView).any { it.startsWith("${1000.0.formatAmount()} har satts in.") })
        // Dismissing the confirmation is what finishes the deposit screen checked next.
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(deposit.isFinishing)

        // Balances are read from the server's own state, not through the app, so they show what
        // was actually booked.
        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
        // 4250 before plus 1000 deposited gives 5250; on the from-account 24350.75 minus 1000
        // gives 23350.75.
        assertEquals(5250.0, profile.byId("accounts", "a-anna-isk")!!.num("balance")!!.toDouble(), 0.001)
        assertEquals(23350.75, profile.byId("accounts", "a-anna-1")!!.num("balance")!!.toDouble(), 0.001)
        // The account's overview shows the new cash.
        await(overview()) { 5250.0.formatAmount() in it }
    }

    @Test
    fun moreThanTheFromAccountHoldsIsRefusedOnTheAmount() {
        val deposit = openDeposit()
        // 30000 is more than the 24350.75 the from-account offers, so the server refuses it.
        fill(deposit, "30000")
        click(deposit, "Godkänn")
        // The refusal arrives as the amount field's error rather than a dialog; error is null
        // until set, hence the empty-string fallback.
        await(deposit) { (deposit.findViewById<EditText>(R.id.textInputField).error ?: "") == "Det finns inte tillräckligt med pengar på kontot." }
        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
        // The investment account still holds its starting 4250, so nothing was booked.
        assertEquals(4250.0, profile.byId("accounts", "a-anna-isk")!!.num("balance")!!.toDouble(), 0.001)
    }

    @Test
    fun aDepositOnAChosenDateIsBookedAndConfirmedForThatDayWestOfUtc() {
        // The form keeps the chosen day as UTC midnight, which a phone west of UTC reads as the day before.
        val zone = TimeZone.getDefault()
        // Set before openDeposit so the activity and Calendar work in New York time; the finally
        // block restores the previous zone so later tests run in it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val deposit = openDeposit()
            // Ten days ahead of now, in the zone just set.
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 10) }
            // Calendar.MONTH is zero-based, so one is added for the yyyy-MM-dd text: month index 0
            // is written as 01.
            val date = "%04d-%02d-%02d".format(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
            // The date picker is told apart from the account picker by the date label among its
            // shown texts.
            val datePicker = views(deposit.window.decorView).filterIsInstance<OakPicker>().first { "Datum" in texts(it) }
            // drop(1) skips the picker view itself, as in openDeposit, so the tap goes to its
            // first clickable descendant.
            views(datePicker).drop(1).first { it.hasOnClickListeners() }.performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            // updateDate takes the zero-based month as Calendar gives it, so no adjustment here.
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            // The form must show the same day that was picked, not the day before.
            await(deposit) { date in it }
            fill(deposit, "1000")
            click(deposit, "Godkänn")
            // The as? cast skips the date picker dialog, which stays the latest dialog until the
            // confirmation appears.
            await(deposit) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
            val message = texts(confirmation.window!!.decorView).first { it.startsWith("${1000.0.formatAmount()} har satts in.") }
            // The confirmation's last line names the booking day.
            assertEquals("Överföringen görs $date.", message.lines().last())

            // The bank books the deposit on the day chosen.
            val profile = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
            // The first entry in the account's transaction list is compared with the picked day.
            assertEquals(date, profile.byId("accounts", "a-anna-isk")!!.objects("transactions").first().str("date"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Builds the overview through InvestmentAccountNavigation's own intent for the account's path
     * and title, then runs it through open.
     */
    private fun overview(): Activity = open(
        InvestmentAccountActivity::class.java,
        InvestmentAccountNavigation.createInvestmentAccountIntent(
            RuntimeEnvironment.getApplication(), "investment-accounts/a-anna-isk", "GET", "Investeringssparkonto", "a-anna-isk", true
        )
    )

    /** Opens the deposit as the overview's link does, and picks the salary account to take the money from. */
    private fun openDeposit(): Activity {
        val overview = overview()
        click(overview, "Sätt in pengar")
        // Robolectric records started activities without running them, so the intent the
        // overview's tap started is popped here and run by hand below.
        val started = shadowOf(overview).nextStartedActivity
        assertEquals(InvestmentAccountDepositActivity::class.java.name, started.component?.className)
        val deposit = open(InvestmentAccountDepositActivity::class.java, started)
        // Waits until the deposit screen shows its own title and to-account label, meaning its
        // data has loaded.
        await(deposit) { "Investeringssparkonto" in it && "Till konto" in it }
        // The picker's inner area takes the tap.
        views(deposit.findViewById(R.id.oakPickerId)).drop(1).first { it.hasOnClickListeners() }.performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 is the first row of the account list; the wait below relies on that row being
        // the account whose name it looks for.
        picker.listView.performItemClick(null, 0, 0)
        idle()
        await(deposit) { "Lönekonto" in it }
        return deposit
    }

    private fun fill(activity: Activity, amount: String) {
        // Idling after setText lets the form react to the new text before the next tap.
        activity.findViewById<EditText>(R.id.textInputField).setText(amount)
        idle()
    }

    private fun open(type: Class<out Activity>, intent: Intent): Activity =
        Robolectric.buildActivity(type, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()

    private fun click(activity: Activity, text: String) {
        await(activity) { text in it }
        // Only a shown TextView with exactly this text is tapped; first throws if there is none.
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }.performClick()
        idle()
    }

    /**
     * Idles the main looper and reads all shown texts until done accepts them, returning those
     * texts; after AWAIT_MILLIS of wall-clock time it fails, listing what was shown.
     */
    private fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            val texts = texts(activity.window.decorView)
            if (done(texts)) return texts
        }
        throw AssertionError("not shown: " + texts(activity.window.decorView))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives work off the main thread time to post its results before the next
        // looper run.
        Thread.sleep(20)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }
}
