/*
 * Checks the fund holding page in the savings graph: a gift fund's choice of organisation, stored
 * at the bank, with its refusals and form checks; the warning before selling that fund; opening an
 * ordinary held fund from the overview and its sale into the fund trading flow; and the buy and
 * sell buttons item bound twice. openHolding navigates straight to toInstrumentDetailFragment with
 * a FundAsset built in the test and the portfolio id, so the holding's figures come from that
 * asset while the organisation data come from the server. Helpers search every showing dialog,
 * then the activity, for shown texts, tap the nearest clickable ancestor of a text, and poll the
 * main looper until a condition holds.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.objOrNull
import bankserver.startSession
import bankserver.str
import com.xwray.groupie.ViewHolder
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
import se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingActivity
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.savingsinvestments.groupie.BuySellSwitchButtonsItem
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset

/**
 * A fund holding's details, opened in the savings graph as the investment account's holdings open them
 * (`toInstrumentDetailFragment`), and the choice of organisation given Humanfonden's returns, kept at the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FundHoldingDetailFragmentTest {

    /**
     * Started in each setUp and stopped in tearDown; its stored gift settings are read back to
     * check what was saved.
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
    fun aNewOrganisationChosenForHumanfondenIsKeptAtTheBankAndShownOnTheHolding() {
        val activity = openHolding()
        val root = activity.window.decorView
        // The stored organisation's name and the asset's heading must both show before the flow
        // starts.
        val texts = awaitTexts(root) { "Cancerfonden" in it && "Globala aktier" in it }
        assertTrue(texts.toString(), "Din gåva går till" in texts && "Ditt innehav" in texts)

        tap(root, "Byt organisation")
        awaitTexts(root) { "Vart ska gåvan gå?" in it }
        // The form shows the current organisation; tapping it must bring up the other
        // organisations to choose from.
        tap(root, "Cancerfonden")
        awaitTexts(root) { "Rädda Barnen" in it }
        tap(root, "Rädda Barnen")
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        // The choice is confirmed through the toolbar's done item, which returns to the form with
        // the new organisation and the save button.
        toolbar.menu.performIdentifierAction(R.id.doneButton, 0)
        awaitTexts(root) { "Rädda Barnen" in it && "Spara val" in it }
        tap(root, "Spara val")

        val dialog = awaitTexts(root) { "Ditt val är sparat" in it }
        // The stored organisation id moves from the starting "hf-2", also checked in the next
        // test, to "hf-4".
        assertEquals("hf-4", humanfonden().str("organisationId"))
        assertTrue(dialog.toString(), dialog.any { "Rädda Barnen" in it })
        // Closing the confirmation returns to the holding, which must name the new organisation
        // and no longer the old one.
        tap(root, "Klar")
        val holding = awaitTexts(root) { "Din gåva går till" in it && "Rädda Barnen" in it }
        assertFalse(holding.toString(), "Cancerfonden" in holding)
    }

    @Test
    fun theBankRefusesTheOrganisationAlreadyGivenTheReturnsAndTheFormAsksForAChoice() {
        val activity = openHolding()
        val root = activity.window.decorView
        awaitTexts(root) { "Cancerfonden" in it }
        tap(root, "Byt organisation")
        awaitTexts(root) { "Spara val" in it }

        // Saving without changing the organisation: the bank refuses, the message names the
        // current one, and the stored id stays "hf-2".
        tap(root, "Spara val")
        awaitTexts(root) { texts -> texts.any { "går redan till Cancerfonden" in it } && "Vart ska gåvan gå?" in texts }
        assertEquals("hf-2", humanfonden().str("organisationId"))

        // Neither one organisation nor all of them: the form says so and the choice can't be sent.
        val switch = { switches(root).single() }
        switch().performClick()
        awaitTexts(root) { "Ingen vald" in it }
        // One click leaves no organisation chosen; a second must bring up the form's error while
        // none is still chosen.
        switch().performClick()
        val form = awaitTexts(root) { "Välj en organisation eller stöd alla." in it }
        assertTrue(form.toString(), "Ingen vald" in form)
        // With nothing chosen the save button stays shown but disabled; the !! fails if it is
        // hidden.
        assertFalse(findText(root, "Spara val")!!.isEnabled)
    }

    @Test
    fun sellingHumanfondenFirstTellsThatTheGiftEndsThenHandsTheSaleBack() {
        val activity = openHolding()
        val root = activity.window.decorView
        var result: android.os.Bundle? = null
        // Listens on the activity's fragment manager for the trade hand-off; the bundle stays null
        // until the sale is confirmed.
        activity.supportFragmentManager.setFragmentResultListener("fundTradeInfoKey", activity) { _, bundle -> result = bundle }
        awaitTexts(root) { "Sälj" in it && "Cancerfonden" in it }

        tap(root, "Sälj")
        awaitTexts(root) { "Din gåva upphör" in it }
        // The warning alone must hand nothing back.
        assertEquals(null, result)
        tap(root, "Sälj ändå")
        // Waiting for the account number lets the hand-off settle before its keys are read.
        awaitTexts(root) { "8105-9 941 234 567-8" in it }
        // The result carries the order type and the ISIN of the asset built in openHolding.
        assertEquals("SELL", result?.getString("fundOrderTypeKey"))
        assertEquals("SE0000708950", result?.getString("fundOrderIsinKey"))
    }

    @Test
    fun aFundsRowOfTheSavingsOverviewOpensItsHoldingWithTheBanksFigures() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val root = activity.window.decorView
        awaitTexts(root) { "Sparbanken Global Index" in it }
        // A fund row opens the holding from the bank's data rather than a test-built asset; a fund
        // without a gift shows no organisation line.
        tap(root, "Sparbanken Global Index")

        val texts = awaitTexts(root) { "Globala aktier, index" in it }
        assertTrue(texts.toString(), "Globala aktier, index" in texts && "Ditt innehav" in texts)
        assertFalse(texts.toString(), "Din gåva går till" in texts)
    }

    /** The holding's "Sälj" opens the fund trading flow's sale of that fund from the account it is held in. */
    @Test
    fun sellingAHeldFundFromItsPageOpensTheSaleFromItsAccount() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val root = activity.window.decorView
        awaitTexts(root) { "Sparbanken Global Index" in it }
        tap(root, "Sparbanken Global Index")
        awaitTexts(root) { "Sälj" in it && "Globala aktier, index" in it }

        tap(root, "Sälj")
        awaitTexts(root) { "Investeringssparkonto" in it }
        // The sale starts FundTradingActivity; that intent is then used to build the activity, so
        // its first screen can be checked.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FundTradingActivity::class.java.name, intent?.component?.className)
        // The theme is set before setup(), because the views are inflated during setup's
        // lifecycle.
        val trading = Robolectric.buildActivity(FundTradingActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val start = awaitTexts(trading.window.decorView) { "Sälj fond" in it && "Sparbanken Global Index" in it }
        assertTrue(start.toString(), "Sälj fond" in start && "Investeringssparkonto" in start)
    }

    /** The buttons' row bound again for a fund that can't be sold: no "Sälj" is left from the fund before. */
    @Test
    fun aButtonRowBoundAgainForAFundThatCannotBeSoldOffersNoSale() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val holder = ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_buy_sell_buttons, null))
        var sold = false
        // The same holder is bound twice, first with a sell action and then without one, as a
        // recycled row would be.
        BuySellSwitchButtonsItem(buyClickAction = {}, sellClickAction = { sold = true }).bind(holder, 0)
        BuySellSwitchButtonsItem(buyClickAction = {}).bind(holder, 0)
        val sell = holder.itemView.findViewById<View>(R.id.sellButton)
        // performClick still runs a listener on a GONE view, so the test expects the second bind
        // to leave nothing from the first binding's action to run.
        sell.performClick()
        assertEquals(View.GONE, sell.visibility)
        assertFalse(sold)
    }

    private fun openHolding(): SavingsInvestmentsActivity {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "8105-9 941 234 567-8" in it }
        // Flagged tradable, buyable, sellable and switchable, so every action is offered; its ISIN
        // is what the sale test expects back.
        val asset = FundAsset(
            id = "h-hf", name = "Humanfonden", isin = "SE0000708950", quantity = 42.5,
            marketValue = Amount(6120.0, "SEK"), purchaseValue = Amount(5000.0, "SEK"),
            valueChangeThisYear = Amount(480.0, "SEK"), navPrice = Amount(144.0, "SEK"), navPriceDate = "2026-12-14",
            isTradable = true, buyable = true, sellable = true, switchable = true,
        )
        // Navigates straight to the holding with the asset and the portfolio id, skipping the
        // account's holdings list.
        navHost(activity).navController.navigate(R.id.toInstrumentDetailFragment, FundHoldingDetailFragmentArgs(asset, "pf-anna-1").toBundle())
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The gift settings of portfolio pf-anna-1 as the server holds them now; the !! calls fail if
     * the portfolio or the object is missing.
     */
    private fun humanfonden() = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("portfolios", "pf-anna-1")!!.objOrNull("humanfonden")!!

    private fun navHost(activity: SavingsInvestmentsActivity) =
        activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment

    private fun tap(root: View, text: String) {
        // Dialogs are searched before the activity, so a dialog's text wins over the same text on
        // the page underneath; throws with every shown text when none matches.
        val view = roots(root).firstNotNullOfOrNull { findText(it, text) } ?: throw AssertionError("no \"$text\" in ${allTexts(root)}")
        var clickable: View = view
        // Climbs to the first clickable view, or stops at the topmost view reached if none is
        // clickable, then clicks it and idles once.
        while (!clickable.isClickable && clickable.parent is View) clickable = clickable.parent as View
        clickable.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun switches(view: View): List<CompoundButton> = when {
        // Only visible subtrees are searched, so a hidden switch cannot break single() in the
        // test.
        view.visibility != View.VISIBLE -> emptyList()
        view is CompoundButton -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { switches(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findText(view: View, text: String): View? = when {
        // Depth-first, the first match wins; invisible subtrees are skipped.
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The texts shown, in the activity and in any dialog over it. */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Texts are read before the first sleep, so a condition already met returns at once; on
        // timeout the last texts are returned unchecked and the caller's next step fails.
        var texts = allTexts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            texts = allTexts(root)
        }
        return texts
    }

    private fun roots(root: View): List<View> =
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() + root

    /**
     * Non-breaking spaces become plain spaces so literals with ordinary spaces match.
     */
    private fun allTexts(root: View): List<String> = roots(root).flatMap { texts(it) }.map { it.replace('\u00a0', ' ') }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree; a TextView gives its own text.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
