/*
 * Robolectric tests that walk from the savings overview into a holding account and its
 * fund-transfer list, against a BankServer started for each test with a private session opened in
 * setUp. Most steps follow one pattern. A text is found in a window's decor view, and click goes
 * up to the row that takes the tap. The intent the tap started is read back, and started builds
 * the next activity from it. Because sessionStore outlives a test, tearDown clears it before
 * stopping the server. The list's order is checked against the positions of texts on the screen,
 * and its details against the same window.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.app.Activity
import android.content.Intent
import android.view.View
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity

/** A holding account's fund transfers: the bank's list, newest first, and one transfer's page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FundTransfersActivityTest {

    /**
     * Set by setUp, so each test gets its own server and server state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set to the Robolectric application before any activity is built.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // sessionStore is shared by all tests, so the session is cleared before the server that
        // issued it stops.
        sessionStore.clear()
        server.stop()
    }

    /** The savings overview's row of Anna's [account] opens the holding account. */
    private fun openAccount(account: String): HoldingAccountActivity {
        // setup() runs the activity through create, start and resume, so its first load of the
        // bank's data has begun.
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        click(await { shown(overview.window.decorView, account) })
        return started(overview, HoldingAccountActivity::class.java)
    }

    private fun click(view: View) {
        // A found text is often a label inside a clickable row. The walk goes up the parents until
        // it meets the first clickable view, and it ends where a parent is no longer a View. first
        // throws if nothing on the way can be clicked.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    private fun <A : Activity> started(from: Activity, type: Class<A>): A {
        // Takes the intent the last tap started. If nothing was started, the lines after it fail.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // The activity is built from that same intent, so any extras the tap put in reach it.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun theFundAccountsTransfersOpenNewestFirstAndOneShowsItsDetails() {
        val account = openAccount("Fondkonto")
        click(await { shown(account.window.decorView, "Fondflyttar") })
        val transfers = started(account, FundTransfersActivity::class.java)
        // The block stays null until the list shows the later fund, so the assertions below see
        // the loaded list and not an empty first frame.
        val texts = await { shownTexts(transfers.window.decorView).takeIf { "Nordfond Global" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Fondkonto", "8105-9 942 345 678-9", "Fonder", "Genomförd", "Pågår")))
        // The list is newest first: the more recent transfer must come before the other in the
        // order of texts on the screen.
        assertTrue(texts.toString(), texts.indexOf("Nordfond Räntefond") < texts.indexOf("Nordfond Global"))

        // The details are read from the same window, so opening a transfer changes this activity's
        // content and starts no new activity.
        click(shown(transfers.window.decorView, "Nordfond Räntefond")!!)
        val details = await { shownTexts(transfers.window.decorView).takeIf { "Fondbolag" in it } }
        assertTrue(details.toString(), details.containsAll(listOf("Från bank", "Nordbanken", "3300 12 34567", "Nordfond AB", "2026-12-01", "Pågår")))
        // The other transfer's name is gone, so the details page replaced the list rather than
        // lying over it.
        assertTrue(details.toString(), "Nordfond Global" !in details)
    }

    @Test
    fun anAccountWithoutTransfersOffersNoneAndAnotherCustomersIsRefused() {
        val isk = openAccount("Investeringssparkonto")
        // Waits for the page to load before asserting absence, so a null below cannot come from a
        // page still loading.
        await { shown(isk.window.decorView, "Kontoinformation") }
        assertNull(shown(isk.window.decorView, "Fondflyttar"))

        // Erik's account is not Anna's: the bank refuses (404) and the list shows none.
        val extra = FundTransfersActivity::class.java.name
        // An account outside the session's profile has no row to tap. The activity is started
        // directly, with extras whose keys are built from its class name.
        val intent = Intent(RuntimeEnvironment.getApplication(), FundTransfersActivity::class.java)
            .putExtra("$extra.extraLink", Link("savings/holding-accounts/pf-erik-1/fund-transfers"))
            .putExtra("$extra.extraAccountName", "Kapitalförsäkring")
        val transfers = Robolectric.buildActivity(FundTransfersActivity::class.java, intent).setup().get()
        // The refused request ends in the empty-list message, not in an error page.
        await { shown(transfers.window.decorView, "Det finns inga fondflyttar till kontot.") }
    }
}
