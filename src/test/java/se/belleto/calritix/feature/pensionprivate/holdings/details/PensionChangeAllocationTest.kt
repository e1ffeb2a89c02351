/*
 * Tests changing a pension's allocation and viewing its fund costs, against a `BankServer` started
 * for each test with a private customer's session. `openChangeAllocation` walks from the holdings
 * page to the allocation form. Results and refusals arrive as `DialogFragment`s, found by
 * searching the page's, its parent's and the activity's fragment managers. The tests check the
 * saved or unchanged shares in the server's JSON. The cost tests check the amounts for two
 * scenario tabs, the PDF link and the refusal when a fund is missing from the bank's fund list.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.objects
import bankserver.startSession
import bankserver.str
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.views

/**
 * "Ändra fördelning" on a pension's tab "Översikt": each fund's share of the coming deposits is changed or a fund
 * removed, and the bank keeps the allocation only where the shares make 100 %; "Kostnader och avgifter" shows what the
 * funds' charges take, as the bank gives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionChangeAllocationTest {

    /**
     * Started in `setUp` and stopped in `tearDown`, so each test gets a server of its own.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theSharesChangedAreKeptByTheBankAndShownOnTheOverview() {
        val activity = openChangeAllocation()
        // Shares are typed into the shown "Andel" fields by position: first fund, then second.
        share(activity, 0, "70")
        share(activity, 1, "30")
        // The sum shows 100,00 % once 70 and 30 are in.
        assertTrue("100,00 %" in await(activity) { "100,00 %" in it })
        tap(activity, "Spara")

        val done = awaitDialog(activity) { "Din nya fördelning gäller från nästa insättning." in it }
        tapIn(done, "OK")
        val texts = await(activity) { "70 %" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Fördelning av kommande insättningar", "70 %", "30 %")))
        // The bank stores the shares as the strings "70" and "30".
        assertEquals(listOf("70", "30"), allocation().map { it.str("percentage") })
    }

    @Test
    fun aFundRemovedLeavesSharesNotMaking100PercentWhichTheBankRefuses() {
        val activity = openChangeAllocation()
        // The first fund's "Ta bort": Sparbanken Global Index.
        tap(activity, "Ta bort")
        // Waits for the removed fund's name to leave the screen. Worked: only Räntefond's 40
        // remains, so the sum is 40,00 %.
        val texts = await(activity) { "Sparbanken Global Index" !in it }
        assertTrue(texts.toString(), "Sparbanken Räntefond" in texts && "40,00 %" in texts)

        tap(activity, "Spara")
        val refusal = awaitDialog(activity) { "Fördelningen ska vara 100 procent, nu är den 40 procent." in it }
        assertTrue(texts(root(refusal)!!).toString(), "Fördelningen ska vara 100 procent, nu är den 40 procent." in texts(root(refusal)!!))
        // The refused save leaves the stored shares at 60 and 40.
        assertEquals(listOf("60", "40"), allocation().map { it.str("percentage") })
    }

    @Test
    fun theCostsOfTheAllocationsFundsAreTheBanksForEachScenarioWithTheirDocuments() {
        val activity = openChangeAllocation()
        tap(activity, "Kostnader och avgifter")
        // +5 % first: 10 000 kr becomes 10 500 kr before the fund's charges (0,20 % and 0,40 %).
        val texts = await(activity) { "Sparbanken Räntefond" in it && "10 500 kr" in it }
        // Worked: 0,20 % of 10 500 is 21, leaving 10 479 kr for Global Index; 0,40 % is 42,
        // leaving 10 458 kr for Räntefond.
        assertTrue(texts.toString(), texts.containsAll(listOf("Sparbanken Global Index", "10 479 kr", "21 kr (0,20 %)", "8 kr (0,08 %)", "10 458 kr", "16 kr (0,15 %)")))

        // Selects the third scenario tab. Worked: 9 481 kr matches 9 500 kr less 0,20 %, which is
        // 19 kr; the +5 % figures are gone.
        views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.isShown }.getTabAt(2)!!.select()
        val falling = await(activity) { "9 481 kr" in it }
        assertTrue(falling.toString(), "9 481 kr" in falling && "10 479 kr" !in falling)

        tap(activity, "Kostnader och avgifter (PDF)")
        // The PDF link's start is read from the application's shadow, not the activity's.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://www.example.com/fonder/SBGI/kostnader.pdf", opened?.data?.toString())
    }

    @Test
    fun theBankRefusesTheCostsOfAFundItNoLongerOffersForPensions() {
        // Removes the fund with this ISIN from the bank's list of pension allocation funds before
        // the page opens. The refusal then names Räntefond.
        val funds = server.state.data.getAsJsonArray("pensionAllocationFunds")
        funds.remove(funds.first { it.asJsonObject.str("isin") == "SE0000000103" })
        val activity = openChangeAllocation()
        tap(activity, "Kostnader och avgifter")
        val refusal = awaitDialog(activity) { "Fonden Sparbanken Räntefond går inte att välja för pensionen." in it }
        tapIn(refusal, "OK")
        // After "OK" the allocation form, with its "Summa", is still showing.
        assertTrue("Summa" in await(activity) { "Summa" in it })
    }

    private fun openChangeAllocation(): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { "Pensionssparande" in it }
        tap(activity, "Pensionssparande")
        await(activity) { "Ändra fördelning" in it }
        tap(activity, "Ändra fördelning")
        await(activity) { "Summa" in it && "Spara" in it }
        return activity
    }

    /** Types [value] as the share of the fund [index] of the allocation. */
    private fun share(activity: PensionHoldingsActivity, index: Int, value: String) {
        // Throws `IndexOutOfBoundsException` if fewer than `index + 1` shown fields have the hint
        // "Andel".
        views(activity.window.decorView).filterIsInstance<TextInputLayout>().filter { it.isShown && it.hint?.toString() == "Andel" }[index]
            .editText!!.setText(value)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialog the open page shows once [done] holds for its texts. */
    private fun awaitDialog(activity: PensionHoldingsActivity, done: (List<String>) -> Boolean): DialogFragment {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Looked up again on each pass, since the page shown can change while waiting.
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
            val page = navHost.childFragmentManager.primaryNavigationFragment
            // A dialog fragment may belong to the page's child manager, to its parent's or to the
            // activity's, so all three are searched.
            val managers = listOfNotNull(page?.childFragmentManager, page?.parentFragmentManager, activity.supportFragmentManager)
            managers.flatMap { it.fragments }.filterIsInstance<DialogFragment>()
                .firstOrNull { root(it)?.let { view -> done(texts(view)) } == true }?.let { return it }
            Thread.sleep(20)
        }
        // Fails with the latest platform dialog's texts, to show what was on screen instead.
        throw AssertionError("no dialog: " + ShadowDialog.getLatestDialog()?.window?.decorView?.let(::texts))
    }

    /** What a dialog shows: its window's (an alert has no view of its own). */
    private fun root(dialog: DialogFragment): android.view.View? = dialog.dialog?.window?.decorView ?: dialog.view

    /**
     * The text is clicked through its nearest parent with a click listener, then the looper is
     * idled.
     */
    private fun tapIn(dialog: DialogFragment, text: String) {
        views(root(dialog)!!).first { it is android.widget.TextView && it.text.toString() == text }
            .let { generateSequence(it) { v -> v.parent as? android.view.View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the stored shares from `details.allocations.allocations` of pension pp-1.
     */
    private fun allocation() = server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", "pp-1")!!
        .getAsJsonObject("details").getAsJsonObject("allocations").objects("allocations")
}
