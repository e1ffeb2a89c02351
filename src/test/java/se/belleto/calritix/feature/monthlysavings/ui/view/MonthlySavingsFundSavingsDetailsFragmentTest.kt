/*
 * Tests a fund saving's details screen and its actions against an in-process bank server, and
 * defines the view helpers that all the monthly savings tests share. Each test opens the details
 * by tapping the saving in the overview, acts through buttons and AlertDialogs, and checks the
 * server's JSON state for what was kept. The refusal tests change that state behind the app's
 * back, then poll the nav host's child fragments for the network error dialog. The helpers flatten
 * the activity window's view tree, click by text, and poll the main looper until a text appears or
 * AWAIT_MILLIS passes.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.sparbankerna.calritix.R

/** A fund saving tapped in the overview shows its details; "Ändra" changes its amount, "Pausa" skips a month and "Avsluta" stops it at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MonthlySavingsFundSavingsDetailsFragmentTest {

    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // This class uses another customer and profile than the other tests and sets no feature
        // flag.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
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

    /**
     * Returns the server's own Gson array, not a copy, so remove and addProperty on it change what
     * the bank holds for the next request.
     */
    private fun annasSavings() = server.state.customerByPersonalNumber("19800101-0012")!!
        .getAsJsonArray("profiles").map { it.asJsonObject }.first { it.str("id") == "p-anna" }.getAsJsonArray("monthlySavings")

    private fun openDetails(): FragmentActivity {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Sparfond Global" in it }
        tap(activity, "Sparfond Global")
        // These two texts show that the details screen for the tapped saving has loaded.
        await(activity) { "Aktivt sparande" in it && "Från konto" in it }
        return activity
    }

    @Test
    fun detailsShowTheSavingAndAStopIsKeptByTheBank() {
        val activity = openDetails()
        // "Den 25:e" is the withdrawal day that nextWithdrawalMonth counts from.
        val texts = await(activity) { "Den 25:e" in it }
        assert("500 kr" in texts && "Varje månad" in texts) { texts }
        // "Konto att spara till": the fund account the bank buys the funds into.
        assert(texts.indexOf("Konto att spara till") in 0 until texts.indexOf("Fondkonto") && "8105-9 942 345 678-9" in texts) { texts }

        // "Avsluta" asks for confirmation first. The positive button confirms and sends the stop.
        tap(activity, "Avsluta")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitDialog("Ditt månadssparande är avslutat")
        // After the stop, no saving is left at the bank for the profile.
        assertEquals(0, annasSavings().size())

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Closing the confirmation returns to the overview, where the saving is no longer listed.
        await(activity) { "Sparkalkylator" in it && "Sparfond Global" !in it }
    }

    @Test
    fun stopOfASavingTheBankNoLongerHasIsRefused() {
        val activity = openDetails()
        // The saving is removed on the server while the details still show it, so the stop request
        // meets a saving the bank no longer has.
        annasSavings().remove(0)

        tap(activity, "Avsluta")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The error shows as a fragment tagged NetworkErrorDialog in the nav host's child fragment
        // manager, not as a platform Dialog that awaitDialog reads. This loop polls for it for up
        // to AWAIT_MILLIS instead.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (navHost.childFragmentManager.findFragmentByTag("NetworkErrorDialog") == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(navHost.childFragmentManager.findFragmentByTag("NetworkErrorDialog"))
        // The success confirmation never appeared.
        assert("Ditt månadssparande är avslutat" !in dialogTexts()) { dialogTexts() }
    }

    @Test
    fun aPauseOfOneMonthIsKeptByTheBankAndShownInTheDetails() {
        val activity = openDetails()
        // Back from the change first: the details' screen drawn again confirms the pause once, not once a drawing.
        tap(activity, "Ändra")
        await(activity) { "Ändra månadssparande" in it }
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Aktivt sparande" in it && "Pausa" in it }
        tap(activity, "Pausa")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitDialog("Ditt månadssparande är pausat")
        // Exactly one dialog is showing, so the pause was confirmed once.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        // The bank stores the paused month in YearMonth's text form, and it must equal the month
        // of the next withdrawal.
        assertEquals(nextWithdrawalMonth(), annasSavings()[0].asJsonObject.str("pausedMonth"))
        // The details now show the pause, and the account is still shown.
        await(activity) { "Pausat en månad" in it && "Lönekonto" in it }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Closing the confirmation returns to the overview, and opening the saving again shows the
        // pause in place of "Varje månad".
        await(activity) { "Sparkalkylator" in it && "Sparfond Global" in it }
        tap(activity, "Sparfond Global")
        await(activity) { "Pausat en månad" in it && "Varje månad" !in it }
    }

    @Test
    fun aSecondPauseOfTheSameWithdrawalIsRefused() {
        // The pause is already set at the bank before the details open, so the tap below asks for
        // a second pause of the same withdrawal.
        annasSavings()[0].asJsonObject.addProperty("pausedMonth", nextWithdrawalMonth())
        val activity = openDetails()
        await(activity) { "Pausat en månad" in it }

        tap(activity, "Pausa")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (navHost.childFragmentManager.findFragmentByTag("NetworkErrorDialog") == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(navHost.childFragmentManager.findFragmentByTag("NetworkErrorDialog"))
        assert("Ditt månadssparande är pausat" !in dialogTexts()) { dialogTexts() }
    }

    /** The month of the next withdrawal of Anna's saving (day 25). */
    private fun nextWithdrawalMonth(): String =
        YearMonth.now().let { if (LocalDate.now().dayOfMonth >= 25) it.plusMonths(1) else it }.toString()

    @Test
    fun aNewAmountIsKeptByTheBankAndOneUnder100KronorIsRefused() {
        val activity = openDetails()
        tap(activity, "Ändra")
        // The change has its toolbar: its title, and the arrow back to the details.
        await(activity) { "500" in it && "Spara" in it && "Ändra månadssparande" in it }

        // 50 is under the 100 kr minimum. The message is shown, and the bank keeps 500.
        typeAmount(activity, "50")
        tap(activity, "Spara")
        await(activity) { "Det minsta beloppet är 100 kr." in it }
        assertEquals(500, annasSavings()[0].asJsonObject.get("amount").asInt)

        typeAmount(activity, "750")
        tap(activity, "Spara")
        awaitDialog("Ditt månadssparande är ändrat")
        // 750 passes the check, and the bank stores it.
        assertEquals(750, annasSavings()[0].asJsonObject.get("amount").asInt)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the confirmation, the details show the new amount.
        await(activity) { "750 kr" in it && "Avsluta" in it }
    }

    @Test
    fun anotherAccountChosenInTheChangeIsKeptByTheBankAndShownInTheDetails() {
        val activity = openDetails()
        tap(activity, "Ändra")
        await(activity) { "Ändra månadssparande" in it && "Lönekonto" in it }
        tap(activity, "Lönekonto")
        // The account picker is an AlertDialog list with the title "Från konto".
        awaitDialog("Från konto")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { list ->
            val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith("Sparkonto") }
            list.performItemClick(list, index, index.toLong())
        }
        await(activity) { "Sparkonto" in it && "Lönekonto" !in it }
        // A simulated second passes before saving so that the account change is handled first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(activity, "Spara")
        awaitDialog("Ditt månadssparande är ändrat")
        // In the server's data, the saving now draws from account a-anna-2.
        assertEquals("a-anna-2", annasSavings()[0].asJsonObject.str("accountId"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await(activity) { "Avsluta" in it && "Sparkonto" in it && "Lönekonto" !in it }
    }

    @Test
    fun aFundAddedInTheFundSearchIsKeptByTheBankWithTheAmountSharedEvenlyAlsoWhenTheAmountIsChanged() {
        val activity = openDetails()
        tap(activity, "Ändra")
        await(activity) { "Ändra månadssparande" in it && "Lägg till fler fonder" in it }
        tap(activity, "Lägg till fler fonder")
        // The fund search lists the funds and a section for the ones already chosen.
        await(activity) { "Räntefond Kort" in it && "Dina valda fonder" in it }
        val row = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "Räntefond Kort" }
        // Climbs from the fund's name to the nearest ancestor that contains a CheckBox and clicks
        // it, which picks that fund.
        generateSequence(row.parent as View) { it.parent as? View }
            .firstNotNullOf { parent -> views(parent).filterIsInstance<CheckBox>().firstOrNull() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(activity, "Fortsätt")
        // After "Fortsätt" the saving's 500 kr is shared evenly between the two funds, 250 kr
        // each.
        await(activity) { texts -> "Ändra månadssparande" in texts && "Räntefond Kort" in texts && texts.count { it == "250 kr" } == 2 }
        // A new amount is shared between the funds shown, the one added too.
        typeAmount(activity, "1000")
        // 1000 over the two funds gives 500 kr each.
        await(activity) { texts -> "Räntefond Kort" in texts && texts.count { it == "500 kr" } == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(activity, "Spara")
        awaitDialog("Ditt månadssparande är ändrat")
        // The change was drawn again after the search: its confirmation shows once.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        assertEquals(1000, annasSavings()[0].asJsonObject.get("amount").asInt)
        val allocations = annasSavings()[0].asJsonObject.getAsJsonArray("allocations").map { it.asJsonObject }
        // The saving's existing fund stays first, and the added fund follows it.
        assertEquals(listOf("F-GLOBAL", "F-RANTA"), allocations.map { it.str("fundId") })
        // An even split of the two funds is 50 % each.
        assertEquals(listOf(50.0, 50.0), allocations.map { it.get("percent").asDouble })
    }

    private fun typeAmount(activity: FragmentActivity, amount: String) {
        // The first shown EditText on the change screen is the amount field.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText(amount)
        // The save button takes no click in the first moments after it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theAccountsAreStillOfferedAfterTheChangeIsCancelled() {
        val activity = openDetails()
        tap(activity, "Ändra")
        await(activity) { "Ändra månadssparande" in it && "Lönekonto" in it }
        tap(activity, "Lönekonto")
        awaitDialog("Från konto")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { list ->
            val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith("Sparkonto") }
            list.performItemClick(list, index, index.toLong())
        }
        await(activity) { "Sparkonto" in it && "Lönekonto" !in it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // "Avbryt" takes the saving back as the bank keeps it; its account can still be changed.
        tap(activity, "Avbryt")
        // After cancelling, the account shown is again the one the bank holds.
        await(activity) { "Lönekonto" in it && "Sparkonto" !in it }
        tap(activity, "Lönekonto")
        awaitDialog("Från konto")
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val offered = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The picker still offers both accounts, including the one chosen and then cancelled.
        assert(offered.any { it.startsWith("Sparkonto") } && offered.any { it.startsWith("Lönekonto") }) { offered }
    }
}

// The screens' helpers, shared by the monthly savings screens' tests.
internal fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

/**
 * Finds the first shown TextView whose text equals text exactly and clicks the nearest view with a
 * click listener, starting with the TextView itself and going up through its parents. first throws
 * if the text or a clickable ancestor is missing, so callers await the text before tapping.
 */
internal fun tap(activity: FragmentActivity, text: String) {
    val view = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
    generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    // Runs whatever the click posted to the main looper before the caller looks again.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Reads every TextView of the most recent dialog only, so a dialog underneath it is not seen. With
 * no dialog shown, the list is empty.
 */
internal fun dialogTexts(): List<String> =
    ShadowDialog.getLatestDialog()?.window?.decorView?.let { views(it) }.orEmpty()
        .filterIsInstance<TextView>().map { it.text.toString() }

/**
 * Polls every 20 ms until the latest dialog shows text or AWAIT_MILLIS passes, then asserts it
 * with the dialog's texts as the message.
 */
internal fun awaitDialog(text: String) {
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    while (text !in dialogTexts() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assert(text in dialogTexts()) { dialogTexts() }
}

/**
 * Collects all shown TextView texts after each idle and returns the first list for which done is
 * true, so callers can assert more on exactly what was shown. It throws AssertionError with the
 * last texts after AWAIT_MILLIS.
 */
internal fun await(activity: FragmentActivity, done: (List<String>) -> Boolean): List<String> {
    val texts = { views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        texts().takeIf(done)?.let { return it }
        // The real sleep between idles gives work on other threads time to post its results to the
        // main looper.
        Thread.sleep(20)
    }
    throw AssertionError("not shown in ${texts()}")
}
