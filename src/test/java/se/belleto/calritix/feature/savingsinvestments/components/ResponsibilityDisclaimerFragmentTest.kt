/*
 * Opens a holding's responsibility disclaimer the way a user reaches it and checks which text it
 * shows. setUp starts the server and a private session for one profile; openDisclaimer builds the
 * savings overview, clicks the account row, replays the intent that click starts into
 * HoldingAccountActivity, and clicks the holding and then its disclaimer row. The disclaimer is a
 * ResponsibilityDisclaimerFragment shown as a dialog, so disclaimerTexts reads that dialog's own
 * window. The lambdas given to await use takeIf to turn a not-yet condition into null.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import android.view.View
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity

/** The responsibility disclaimer a holding's details open: the securities' text for a share, the funds' for a fund. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ResponsibilityDisclaimerFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The session is set up before any activity is built, so every screen loads as that
        // profile.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Clicks the nearest clickable ancestor, or the view itself; it runs no looper.
     */
    private fun click(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    /** The texts of the disclaimer's page, shown over the account; none while it is not shown. */
    private fun disclaimerTexts(account: HoldingAccountActivity): List<String>? =
        account.supportFragmentManager.fragments.filterIsInstance<ResponsibilityDisclaimerFragment>().firstOrNull()
            ?.dialog?.window?.decorView?.takeIf { it.isShown }?.let { shownTexts(it) }

    /** Anna's ISK from the savings overview, then its holding [holding] and the holding's disclaimer row [row]. */
    private fun openDisclaimer(holding: String, row: String): HoldingAccountActivity {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        click(await { shown(overview.window.decorView, "Investeringssparkonto") })
        // The overview records the account's intent instead of launching it; it is replayed here
        // to build the account screen.
        val intent = shadowOf(overview).nextStartedActivity
        val account = Robolectric.buildActivity(HoldingAccountActivity::class.java, intent).setup().get()
        click(await { shown(account.window.decorView, holding) })
        click(await { shown(account.window.decorView, row) })
        return account
    }

    @Test
    fun aSharesDetailsOpenTheSecuritiesDisclaimer() {
        val account = openDisclaimer("Ericsson B", "Ansvarsfriskrivning")
        // takeIf gives null until the page shows the securities text, so texts is that page's
        // shown list.
        val texts = await { disclaimerTexts(account)?.takeIf { page -> page.any { it.startsWith("Du ansvarar själv för dina affärer i värdepapper.") } } }
        // The funds text must not also be on the page.
        assertFalse(texts.toString(), texts.any { it.startsWith("Pengar som placeras i fonder") })
    }

    @Test
    fun aFundsDetailsOpenTheFundsDisclaimerAndBackReturnsToTheHolding() {
        val account = openDisclaimer("Sparbanken Global Index", "Information om fondsparande")
        val texts = await { disclaimerTexts(account)?.takeIf { page -> page.any { it.startsWith("Pengar som placeras i fonder") } } }
        assertFalse(texts.toString(), texts.any { it.startsWith("Du ansvarar själv") })

        // Back closes the page over the holding's details.
        account.supportFragmentManager.fragments.filterIsInstance<ResponsibilityDisclaimerFragment>().single().dialog!!.onBackPressed()
        // takeIf { it } gives null while any disclaimer fragment remains, so the wait lasts until
        // the fragment is removed.
        await { account.supportFragmentManager.fragments.none { it is ResponsibilityDisclaimerFragment }.takeIf { it } }
        // The details' field shown again proves the holding's details are back in view.
        assertTrue(shown(account.window.decorView, "Anskaffningsvärde") != null)
    }
}
