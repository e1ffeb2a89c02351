/*
 * Checks the insurances tab of an occupational pension's page against a bank server that is
 * started fresh for each test and run under Robolectric on a tall screen. Each test builds the
 * holdings activity, taps a pension by its visible name, selects a tab by its label and reads the
 * visible texts through the shared await and tap helpers. The second test edits the server's
 * stored pension JSON before the activity is built, so the first load already reflects the edit.
 * setUp must run before anything else, because helpers read the lateinit server, and tearDown
 * clears the session store and stops the server.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.os.Looper
import bankserver.BankServer
import bankserver.byId
import bankserver.objOrNull
import com.google.gson.JsonParser
import bankserver.startSession
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.views

/** An occupational pension with risk coverage: its tab "Försäkringar" shows the bank's risk insurances of it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionInsurancesTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // The application context is set before any activity is built, so code that reads
        // ApplicationContext finds Robolectric's application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // Clearing the session store before the server stops keeps one test's session from
        // carrying over into the next test.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theInsurancesTabShowsTheBanksInsurancesAndACardOpensItsPage() {
        val activity = open("Tjänstepension")
        // For an occupational pension, the second tab is the insurances tab.
        assertEquals(listOf("Översikt", "Försäkringar", "Transaktioner", "Detaljer"), tabLabels(activity))
        selectTab(activity, "Försäkringar")

        // await returns the visible texts once the condition holds. Waiting for one insurance name
        // means the tab's content has loaded, and the remaining names are then checked in that
        // same snapshot.
        val texts = await(activity) { "Sjukförsäkring" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "Försäkringar i din tjänstepension från Byggbolaget AB",
            "Premiebefrielse", "Sjukvårdsförsäkring", "Olycksfallsförsäkring", "Efterlevandeskydd",
            "Tjänstegrupplivförsäkring", "Om du blir sjuk eller skadad",
        )))
        // Both amounts must appear inside a single text, not in two separate views.
        assertTrue(texts.toString(), texts.any { "84 000 kr" in it && "42 000 kr" in it })
        assertTrue(texts.toString(), texts.any { "Förmånstagare: Make/maka/sambo, därefter barn." in it })
        // With the server's data unchanged, neither the plain life insurance nor the guaranteed
        // survivor protection is listed.
        assertFalse(texts.toString(), "Livförsäkring" in texts || "Garanterat efterlevandeskydd" in texts)

        tap(activity, "Läs mer om sjukförsäkringen")
        // Robolectric records the intent that the card's link starts instead of launching it. Only
        // the end of its data URI is checked, so the host is not compared.
        val page = shadowOf(activity).nextStartedActivity.data.toString()
        assertTrue(page, page.endsWith("/vv/foretag/pension-och-forsakring/tjanstepension/pensionsplan-for-anstallda"))
    }

    @Test
    fun aGuaranteedSurvivorProtectionTakesThePlainOnesPlaceAndAPrivatePensionHasNoInsurancesTab() {
        // Walks pension op-1's JSON down to its occupational insurance object. Each !! fails the
        // test at once if a level is missing.
        val afterLiving = pension("op-1").objOrNull("details")!!.objOrNull("insurances")!!
            .objOrNull("occupationalPensionInsurance")!!
        // Adds a guaranteed survivor benefit of 250000.0 SEK with its beneficiary, before the
        // activity first asks the bank.
        afterLiving.add("afterLivingBenefit", JsonParser.parseString(
            """{"amount": {"amount": 250000.0, "currency": "SEK"}, "beneficiary": "Barn", "guaranteed": true}"""
        ))

        val activity = open("Tjänstepension")
        selectTab(activity, "Försäkringar")
        val texts = await(activity) { "Garanterat efterlevandeskydd" in it }
        // The amount 250000.0 is shown as "250 000 kr" within one sentence that also names the
        // beneficiary.
        assertTrue(texts.toString(), texts.any { "Om du dör betalas minst 250 000 kr ut. Förmånstagare: Barn." in it })
        // The check is for an exact text, so the guaranteed heading does not count as the plain
        // one; the plain one must be gone.
        assertFalse(texts.toString(), "Efterlevandeskydd" in texts)

        // Going back leaves the pension's page for the list of pensions, where the private pension
        // is opened next.
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Pensionssparande" in it }
        tap(activity, "Pensionssparande")
        await(activity) { "Detaljer" in it }
        assertFalse(tabLabels(activity).toString(), "Försäkringar" in tabLabels(activity))
    }

    /**
     * Returns only after "Detaljer" is visible, which means the pension's page and its tab bar are
     * shown.
     */
    private fun open(pension: String): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { pension in it }
        tap(activity, pension)
        await(activity) { "Detaljer" in it }
        return activity
    }

    /**
     * Walks every view under the decor view and picks the details TabLayout. first throws if none
     * is present.
     */
    private fun tabs(activity: PensionHoldingsActivity) =
        views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }

    private fun tabLabels(activity: PensionHoldingsActivity): List<String> =
        tabs(activity).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    private fun selectTab(activity: PensionHoldingsActivity, label: String) {
        val tabs = tabs(activity)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == label }.view.performClick()
        // Idling the main looper runs the work posted by the tab change before the caller starts
        // waiting on texts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Finds the stored customer, then the pension with this id among its pensions. Either !! fails
     * the test if the lookup finds nothing.
     */
    private fun pension(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", id)!!
}
