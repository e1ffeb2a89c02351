/*
 * Checks a pension page's overview tab: the bank's figures, holdings and allocation, plus the
 * sheets and the tab switch that its cards open. open waits for "Översikt", because the page opens
 * on that tab. sheet reaches through the nav host to the landing fragment, then to its single
 * overview fragment, and polls that fragment's child DialogFragments until the newest one not
 * being removed has a view. Tests read a sheet's texts, then dismiss it and idle before going on.
 * One test edits the server's pension JSON between screens and relies on reopening the page to
 * load the edit.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.startSession
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview.PensionHoldingDetailsOverviewFragment
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.views

/**
 * A pension's page opens on its tab "Översikt": the bank's figures, holdings and allocation of the pension; its
 * cards open the questions and answers, an IPS's payout plan and the insurances.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionOverviewTest {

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
    fun theOverviewShowsThePensionsFiguresAndHoldingsAndItsCardOpensTheQuestions() {
        val activity = open("Pensionssparande")
        // A private pension's tabs have orders in the second place.
        assertEquals(listOf("Översikt", "Ordrar", "Transaktioner", "Detaljer"), tabLabels(activity))

        // Waiting for the last holdings in the list means the whole overview has loaded.
        val texts = await(activity) { "Investor B" in it && "Sparbanken Räntefond" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "Totalt värde", "Sedan köp", "Att handla för", "Insatt i år", "Fonder", "Sparbanken Global Index", "Aktier",
            "Fördelning av kommande insättningar", "60 %", "Frågor och svar", "Genvägar", "Få pensionsråd",
        )))
        // The total value's text begins with this figure, with a comma for decimals; whatever
        // follows it is not checked.
        assertTrue(texts.toString(), texts.any { it.startsWith("184 250,50") })
        // The share's first column: its price's date and today's change.
        assertTrue(texts.toString(), "2026-12-17\n0,8 %" in texts)

        // "Läs mer" opens the questions and answers sheet, which sheet then waits for.
        tap(activity, "Läs mer")
        val faq = sheet(activity)
        assertTrue(texts(faq.requireView()).toString(), texts(faq.requireView()).containsAll(listOf("Hur sätter jag in pengar?", "Vem får pengarna om jag dör?")))
    }

    @Test
    fun aTickerOpensItsExplanationAndTheFundsAreShownInTheOrderChosen() {
        val activity = open("Pensionssparande")
        await(activity) { "Sparbanken Räntefond" in it }
        // Tapping a figure's label opens a sheet that explains the figure.
        tap(activity, "Totalt värde")
        val ticker = sheet(activity)
        assertTrue(texts(ticker.requireView()).toString(), "Värdet av kontots innehav och likvida medel." in texts(ticker.requireView()))
        ticker.dismiss()
        // Idling after the dismissal lets the sheet go before the list of funds is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Alphabetical first; by value the larger fund comes first.
        val before = texts(activity.window.decorView)
        // By default the funds are in alphabetical order.
        assertTrue(before.indexOf("Sparbanken Global Index") < before.indexOf("Sparbanken Räntefond"))
        // The sort control is labelled with the current order, and tapping it opens a sheet of
        // choices.
        tap(activity, "Bokstavsordning")
        val sort = sheet(activity)
        // Clicks the sheet's TextView that reads "Värde" directly, with no search for a clickable
        // parent.
        views(sort.requireView()).first { it is android.widget.TextView && it.text.toString() == "Värde" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sort.dismiss()
        // indexOf gives -1 for a missing text, so the condition holds only when both funds are
        // shown and swapped. For example, with indices 3 and 5 the result is 3 in 0 until 5, which
        // is true.
        val after = await(activity) { it.indexOf("Sparbanken Räntefond") in 0 until it.indexOf("Sparbanken Global Index") }
        assertTrue(after.toString(), after.indexOf("Sparbanken Räntefond") < after.indexOf("Sparbanken Global Index"))
        // After the change, the sort control reads "Värde".
        assertTrue(after.toString(), "Värde" in after)

        // Another pension's holdings come in their first order.
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "IPS" in it }
        tap(activity, "IPS")
        // The IPS page shows the default label again, so the chosen order is not carried over to
        // another pension.
        assertTrue("Bokstavsordning" in await(activity) { "Bokstavsordning" in it })
    }

    @Test
    fun anIpsPayingOutShowsItsPayoutPlanAndAGroupWithNothingInItSaysSo() {
        val activity = open("IPS")
        // Waiting for the ongoing payout section means the IPS's payout figures have loaded.
        val texts = await(activity) { "Pågående utbetalning" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Pågående utbetalning", "Utbetalt i år", "Sparbanken Räntefond Kort")))

        tap(activity, "Se utbetalningsplan")
        val sheet = sheet(activity)
        val plan = texts(sheet.requireView())
        // The payout plan shows the amount before tax and a tax row with its rate.
        assertTrue(plan.toString(), plan.containsAll(listOf("Belopp före skatt", "Skatt (30 %)")))
        // One text in the plan begins with 630; whatever digits or unit follow are not checked.
        assertTrue(plan.toString(), plan.any { it.startsWith("630") })

        // The bank lists no funds in the pension: its group says there are none yet.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // The bank's funds go before the way back, which asks the bank again.
        pension("pp-1").getAsJsonObject("details").getAsJsonArray("holdings")[0].asJsonObject
            .getAsJsonObject("snpFunds").add("assets", JsonArray())
        // Going back only after the JSON edit means the next opening of the other pension loads
        // its empty fund list.
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Pensionssparande" in it }
        tap(activity, "Pensionssparande")
        val other = await(activity) { "Du har inga fonder ännu." in it }
        assertTrue(other.toString(), "Du har inga fonder ännu." in other)
        // Nor does the other pension show the IPS's payout.
        assertTrue(other.toString(), "Pågående utbetalning" !in other)
    }

    @Test
    fun theInsurancesCardOfAnOccupationalPensionOpensItsInsurancesTab() {
        val activity = open("Tjänstepension")
        // An occupational pension's page has the insurances tab instead of the orders tab.
        assertEquals(listOf("Översikt", "Försäkringar", "Transaktioner", "Detaljer"), tabLabels(activity))
        await(activity) { "Se försäkringar" in it }
        tap(activity, "Se försäkringar")
        assertTrue("Sjukförsäkring" in await(activity) { "Sjukförsäkring" in it })
        // The card changes the selected tab, not just the content shown, so the tab at
        // selectedTabPosition reads "Försäkringar".
        assertEquals("Försäkringar", tabs(activity).let { it.getTabAt(it.selectedTabPosition)!!.text.toString() })
    }

    /**
     * Returns once "Översikt" is visible, the tab the page opens on.
     */
    private fun open(pension: String): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { pension in it }
        tap(activity, pension)
        await(activity) { "Översikt" in it }
        return activity
    }

    /** The sheet the overview has open. */
    private fun sheet(activity: PensionHoldingsActivity): DialogFragment {
        // The casts and single() fail the test if the current destination is not the landing
        // fragment, or if that fragment does not hold exactly one overview fragment.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val landing = navHost.childFragmentManager.primaryNavigationFragment as PensionDetailsLandingFragment
        val overview = landing.childFragmentManager.fragments.filterIsInstance<PensionHoldingDetailsOverviewFragment>().single()
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // lastOrNull skips fragments being removed, so a sheet that was just dismissed is never
        // returned as the new one.
        var sheet = overview.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { !it.isRemoving }
        // The loop stops when the sheet has a view or the deadline passes. At the deadline a sheet
        // without a view may still be returned, and sheet!! fails if no sheet appeared at all.
        while ((sheet?.view == null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            sheet = overview.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { !it.isRemoving }
        }
        return sheet!!
    }

    private fun tabs(activity: PensionHoldingsActivity) =
        views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }

    private fun tabLabels(activity: PensionHoldingsActivity): List<String> =
        tabs(activity).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /**
     * Finds the stored customer and then the pension with this id. Either !! fails the test if
     * nothing is found.
     */
    private fun pension(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", id)!!
}
