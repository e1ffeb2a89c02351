/*
 * Checks the share holding page reached from the savings overview of the session started for
 * "p-anna", using awaitTexts, clickText and texts shared from the securities tests. Each test
 * opens the overview, taps the share's row and waits for the holding's figures, then reads the
 * shown texts, taps the page's buttons and checks either the latest dialog through ShadowDialog or
 * the next started activity through the activity's shadow. Some tests first change the server's
 * state, removing the portfolio's permissions or setting a fractional quantity, to see how the
 * page follows the bank's data.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.view.View
import bankserver.BankServer
import bankserver.byId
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
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.texts

/** A share held on an investment account, opened from its row in the savings overview, with the bank's figures. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EtiHoldingDetailFragmentTest {

    /**
     * Started in each setUp and stopped in tearDown; tests change its state before opening the
     * page.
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
    fun aHeldShareShowsWhatItCostAndItsMarketAndOpensTheSecuritysPage() {
        val (activity, root) = openHolding()
        // Formatted amounts may hold non-breaking spaces; they become plain spaces so the literals
        // below match.
        val texts = awaitTexts(root) { "Marknadsstatus" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Innehav", "Ditt innehav", "Anskaffningskurs", "125,00 SEK", "Antal", "100 st")))
        assertTrue(texts.toString(), texts.containsAll(listOf("Om aktien", "2026-12-14", "112,40 SEK", "110,85–113,10", "Stängd")))

        clickText(root, "Ericsson B")
        // nextStartedActivity takes the next intent from the shadow's queue of started activities,
        // so each read sees only starts not yet taken.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(SecurityDetailsActivity::class.java.name, details.component?.className)
        // The security id and the account number travel as extras, so the security's page opens
        // for the held account.
        assertEquals("SE0000108656", details.getStringExtra(SecurityDetailsActivity.EXTRA_SECURITY_ID))
        assertEquals("8105-9 941 234 567-8", details.getStringExtra(SecurityDetailsActivity.EXTRA_ACCOUNT_NUMBER))
    }

    @Test
    fun aSaleTheBankDoesNotAllowIsExplainedAndABuyGoesOnToTheTradeOrder() {
        val (activity, root) = openHolding()
        clickText(root, "Sälj")
        // The refused sale shows a dialog rather than a new activity; its texts come from the
        // latest dialog's window.
        val refusal = ShadowDialog.getLatestDialog()
        val reason = texts(refusal.window!!.decorView)
        assertTrue(reason.toString(), reason.containsAll(listOf("Försäljning är spärrad", "Aktierna på kontot är pantsatta. Kontakta ditt bankkontor för att sälja.")))
        // Null here means the refused sale started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        refusal.dismiss()

        clickText(root, "Köp")
        // Buying is allowed, and the tap starts the trading activity, checked by its class name.
        assertEquals(
            "se.belleto.calritix.feature.savingsinvestments.securities.trading.SecurityTradingActivity",
            shadowOf(activity).nextStartedActivity.component?.className
        )
    }

    @Test
    fun withoutTheBanksPermissionsBuyingIsNotAllowed() {
        // With the permissions removed from the held portfolio, the buy tap must show the refusal
        // and start no activity.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("portfolios", "pf-anna-1")!!.remove("permissions")
        val (activity, root) = openHolding()
        clickText(root, "Köp")
        val refusal = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(refusal.toString(), "Du saknar behörighet" in refusal)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPartOfAShareIsCountedInTheHoldingsRow() {
        // Sets the holding's quantity to 12.5; the row must show it with a decimal comma.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("portfolios", "pf-anna-1")!!
            .byId("holdings", "h-2")!!.getAsJsonObject("asset").addProperty("quantity", 12.5)
        val (_, root) = openHolding()
        val texts = awaitTexts(root) { "Marknadsstatus" in it }.map { it.replace('\u00a0', ' ') }
        // Label and value form one text here, joined by a newline.
        assertTrue(texts.toString(), "Antal\n12,5 st" in texts)
    }

    /**
     * Opens the overview, waits for the share's row, taps it and waits for the holding's figures;
     * returns the activity for started-intent checks and the decor view for text searches.
     */
    private fun openHolding(): Pair<SavingsInvestmentsActivity, View> {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val root = activity.window.decorView
        awaitTexts(root) { "Ericsson B" in it }
        clickText(root, "Ericsson B")
        awaitTexts(root) { "Anskaffningskurs" in it }
        return activity to root
    }
}
