/*
 * Tests the order screen for a held share against an in-process bank server. openOrderScreen walks
 * from the savings overview through the holding's page to its buy or sell button, then builds the
 * trading activity from the intent that button started. Tests fill the order fields by view id and
 * press the trade-type button. That press either puts an error on a field or moves on to a
 * confirmation that shows "Lägg order". Placing the order is checked in the server's portfolio
 * state. Helpers choose an order type, fill a stop loss, tap a day in the date picker and collect
 * nested fragments. Before amounts are compared, non-breaking spaces are turned into plain ones.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import bankserver.BankServer
import bankserver.array
import bankserver.bool
import bankserver.num
import bankserver.obj
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import bankserver.startSession
import androidx.fragment.app.Fragment
import com.google.android.material.datepicker.MaterialDatePicker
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
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.SecurityTradingBuySellFragment3
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.SecurityTradingConfirmationFragment2
import se.belleto.calritix.feature.savingsinvestments.views

/** Buying a held share: "Köp" on the holding's page opens the order screen with the bank's account, money and quote. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SecurityTradingActivityTest {

    /**
     * A fresh server is made for each test by setUp and stopped by tearDown, and tests read and
     * change its state directly.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Every test starts with the default customer's session; the selling test replaces it with
        // another customer's.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun buyFromTheHoldingOpensTheOrderScreenAndTheBankRefusesMoreThanTheMoneyOnTheAccount() {
        val trading = openOrderScreen()
        val root = trading.window.decorView
        // Amounts are shown with U+00A0 as the thousands separator, so it is turned into a plain
        // space to match the expected strings. The 21 fits (2 450,50 − 39) / 112,40 ≈ 21,45, in
        // whole shares.
        val texts = awaitTexts(root) { "Räcker till ca 21 st" in it && "Orderdjup" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Köp Ericsson B", "Investeringssparkonto", "2 450,50 SEK", "Ditt innehav: 100 st")))

        // 30 shares at 112,40 cost 3 372,00 kr and 39 kr courtage: more than the 2 450,50 kr on the ISK.
        root.findViewById<TextView>(R.id.orderVolumeText).text = "30"
        root.findViewById<TextView>(R.id.etiOrderLimitPriceInput).text = "112,40"
        // This press validates the entered order; an error lands on a field, or the confirmation
        // opens.
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val field = root.findViewById<TextInputLayout>(R.id.orderVolumeInputLayout)
        // The wait is for the error itself, since no text appears when it is set.
        awaitTexts(root) { field.error != null }
        // 30 × 112,40 = 3 372,00, plus 39 courtage = 3 411,00 SEK. The error is compared
        // unconverted, so its spaces stay U+00A0.
        assertEquals(
            "Köpet kostar 3\u00a0411,00 SEK med courtage, mer än de 2\u00a0450,50 SEK som finns på kontot.",
            field.error.toString()
        )
    }

    @Test
    fun aCheckedOrderIsConfirmedAndTheBankPlacesIt() {
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }

        // 20 shares at 112,40: 2 248,00 kr and the least courtage, 39 kr, fit the 2 450,50 kr on the ISK.
        root.findViewById<TextView>(R.id.orderVolumeText).text = "20"
        root.findViewById<TextView>(R.id.etiOrderLimitPriceInput).text = "112,40"
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val shown = awaitTexts(root) { "Lägg order" in it }.map { it.replace('\u00a0', ' ') }
        // 20 × 112,40 = 2 248,00, plus 39,00 courtage = 2 287,00 SEK total.
        assertTrue(shown.toString(), shown.containsAll(listOf("Ericsson B", "Investeringssparkonto", "20 st", "112,40 SEK", "39,00 SEK", "2 287,00 SEK")))

        clickText(root, "Lägg order")
        val placed = awaitTexts(root) { "Ordern är lagd." in it }
        assertTrue(placed.toString(), "Ordern är lagd." in placed && "Stäng" in placed)
        val portfolio = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios").first { it.str("id") == "pf-anna-1" }
        // Matching the status and today's date separates the new order from any orders already in
        // the fixture; single() fails if no order or more than one matches.
        val order = portfolio.objects("orders").single { it.str("status") == "Lagd" && it.str("date") == java.time.LocalDate.now().toString() }
        assertEquals("Ericsson B", order.str("name"))
        // compareTo is used rather than equals, because BigDecimal.equals also compares scale, and
        // then 20 and 20.00 would differ.
        assertEquals(0, BigDecimal("20").compareTo(order.num("quantity")))
        // 2 450,50 − 2 287,00 = 163,50, so placing the order takes the whole total, courtage
        // included, from the cash.
        assertEquals(0, BigDecimal("163.50").compareTo(portfolio.num("cash")))
    }

    @Test
    fun theOrderTypeSheetSwitchesToMarketPriceWhichTheBankPricesAtTheLastPrice() {
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }

        // "Ordertyp" offers what the bank allows on the share: limit and market price. (The picker takes no tap within
        // half a second of the device's start, which the test's clock is still at.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        clickText(root, "Ordertyp")
        // The latest dialog is the order-type sheet that the click just opened.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val offered = awaitTexts(sheet) { "Marknadspris" in it }
        assertTrue(offered.toString(), offered.containsAll(listOf("Välj ordertyp", "Marknadspris", "Limit")))
        clickText(sheet, "Marknadspris")

        // Ericsson B's market is closed: the screen says so for an order at the market's price.
        assertTrue("Marknaden är stängd" in awaitTexts(root) { "Marknaden är stängd" in it })
        // No limit, the quantity in the stepper: the bank prices the 20 shares at the last price, 112,40, with the least courtage.
        views(root.findViewById(R.id.orderSummaryVolumeStepper)).filterIsInstance<EditText>().single().setText("20")
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val shown = awaitTexts(root) { "Lägg order" in it }.map { it.replace('\u00a0', ' ') }
        // The market price total is the same as the limit case: 20 × 112,40 + 39 = 2 287,00 SEK.
        assertTrue(shown.toString(), shown.containsAll(listOf("20 st", "Marknadspris", "2 287,00 SEK")))
    }

    @Test
    fun sellingFromTheHoldingRefusesMoreThanIsHeldAndThePlacedSaleReservesTheShares() {
        // Erik, whose endowment the bank allows to sell.
        sessionStore.clear()
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(erik, "bankid").apply { profileId = "p-erik" }
        val profile = erik.objects("profiles").first { it.str("id") == "p-erik" }
        // The session's links are the router links this profile holds, each turned into a Link
        // from a method name and a path. HttpMethod.valueOf throws if a method name is unknown.
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = "p-erik", customerType = CustomerType.PRIVATE,
                links = server.router.links.filter { server.router.holds(profile, it.key) }.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
        // The holding page's sell button is tapped instead of the buy button.
        val trading = openOrderScreen("Sälj")
        val root = trading.window.decorView
        val texts = awaitTexts(root) { "Ditt innehav: 40 st" in it && "Orderdjup" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Sälj Ericsson B", "Kapitalförsäkring")))

        // Erik's endowment holds 40 Ericsson B, none of them reserved.
        root.findViewById<TextView>(R.id.orderVolumeText).text = "41"
        root.findViewById<TextView>(R.id.etiOrderLimitPriceInput).text = "112,40"
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val field = root.findViewById<TextInputLayout>(R.id.orderVolumeInputLayout)
        awaitTexts(root) { field.error != null }
        assertEquals("Du kan sälja högst 40 st.", field.error.toString())

        // 30 shares at 112,40: 3 372,00 kr less the least courtage, 39 kr.
        root.findViewById<TextView>(R.id.orderVolumeText).text = "30"
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val shown = awaitTexts(root) { "Lägg order" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(shown.toString(), shown.containsAll(listOf("Ericsson B", "Kapitalförsäkring", "30 st", "3 333,00 SEK")))
        clickText(root, "Lägg order")
        val placed = awaitTexts(root) { "Ordern är lagd." in it }
        assertTrue(placed.toString(), "Ordern är lagd." in placed)
        val portfolio = server.state.customerByPersonalNumber("19750615-0034")!!.objects("portfolios").first { it.str("id") == "pf-erik-1" }
        // single() with no filter needs this portfolio to have no other order.
        val order = portfolio.objects("orders").single()
        assertEquals("Sälj", order.str("orderType"))
        // The placed sale reserves all 30 shares it sells.
        assertEquals(0, BigDecimal("30").compareTo(order.num("reservedQuantity")))
    }

    @Test
    fun theAccountSheetChoosesAnotherAccountForWhichTheBankGivesItsMoney() {
        // A custody account of Anna's beside her ISK, which may buy shares too.
        server.state.customerByPersonalNumber("19800101-0012")!!.array("portfolios").add(
            obj("id" to "pf-anna-depot", "type" to "DEPOT", "accountNumber" to "8105-9 943 456 789-0", "name" to "Aktiedepå", "cash" to 10000)
        )
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }

        // The account picker opens the sheet with the accounts the bank lets buy the share, the ISK chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The click is scoped to the account picker, so it does not hit another
        // "Investeringssparkonto" text on the screen.
        clickText(root.findViewById(R.id.accountPicker), "Investeringssparkonto")
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val offered = awaitTexts(sheet) { "Aktiedepå" in it }
        assertTrue(offered.toString(), offered.containsAll(listOf("Välj konto", "Investeringssparkonto", "8105-9 941 234 567-8", "8105-9 943 456 789-0")))
        clickText(sheet, "Aktiedepå")

        // The bank's estimation for the custody account: its 10 000 kr buy 88 shares at 112,40 with the least courtage.
        val texts = awaitTexts(root) { "Räcker till ca 88 st" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Aktiedepå", "10 000,00 SEK")))
    }

    @Test
    fun theValidityChosenInTheDatePickerGoesIntoTheOrderTheBankKeeps() {
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }
        val today = LocalDate.now()
        // Before any choice is made, the validity shows today's date.
        assertTrue(today.toString() in awaitTexts(root) { today.toString() in it })

        // "Giltig till och med" opens the date picker on the bank's days: the next weekday after today is one of them.
        clickText(root, "Giltig till och med")
        // ISO day-of-week values 1 to 5 are Monday to Friday. From a Friday this gives the next
        // Monday; holidays are not considered.
        val day = generateSequence(today.plusDays(1)) { it.plusDays(1) }.first { it.dayOfWeek.value <= 5 }
        val picker = pickDay(trading, day)
        // The day only becomes the field's value once the picker's confirm button is pressed.
        picker.dialog!!.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        assertTrue(day.toString() in awaitTexts(root) { day.toString() in it })

        root.findViewById<TextView>(R.id.orderVolumeText).text = "20"
        root.findViewById<TextView>(R.id.etiOrderLimitPriceInput).text = "112,40"
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val shown = awaitTexts(root) { "Lägg order" in it }
        assertTrue(shown.toString(), "Giltig till och med" in shown && day.toString() in shown)
        clickText(root, "Lägg order")
        assertTrue("Ordern är lagd." in awaitTexts(root) { "Ordern är lagd." in it })
        val portfolio = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios").first { it.str("id") == "pf-anna-1" }
        // The order on the server keeps the chosen day as validTo.
        assertEquals(day.toString(), portfolio.objects("orders").single { it.str("status") == "Lagd" && it.str("date") == today.toString() }.str("validTo"))
    }

    @Test
    fun theBankRefusesAValidityPastItsLastDayAtTheField() {
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }
        // The latest weekday on or before 30 days from today; if that falls on a Sunday, it steps
        // back to the Friday.
        val last = generateSequence(LocalDate.now().plusDays(30)) { it.minusDays(1) }.first { it.dayOfWeek.value <= 5 }

        // A day past the bank's last, as the picker hands a day (the bank's days may have moved on since it opened).
        val screen = fragments(trading).filterIsInstance<SecurityTradingBuySellFragment3>().single()
        // Passes UTC-midnight milliseconds, the form MaterialDatePicker's selection uses, straight
        // to the view model, so the day need not be offered in the picker.
        screen.etiTradingViewModel.onValidUntilSelected(last.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        root.findViewById<TextView>(R.id.orderVolumeText).text = "20"
        root.findViewById<TextView>(R.id.etiOrderLimitPriceInput).text = "112,40"
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
        val error = root.findViewById<TextView>(R.id.orderValidUntilError)
        // The wait is for the error view to become visible, since its text alone is not a change
        // to the shown texts.
        awaitTexts(root) { error.isShown }
        assertEquals("Ordern kan gälla från i dag till och med $last.", error.text.toString())
        // With no confirmation fragment anywhere in the tree, the screen did not go on to confirm.
        assertTrue(fragments(trading).none { it is SecurityTradingConfirmationFragment2 })
    }

    @Test
    fun aStopLossPurchaseGoesThroughHowItWorksAndTheBanksAgreementToItsPlacing() {
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }
        chooseOrderType(root, "Stop loss med limit")

        // 10 shares bought at 116,00 when the price rises to 115,00 (Ericsson B is at 112,40): Anna reads how it works first.
        enterStopLoss(root, volume = "10", trigger = "115,00", limit = "116,00")
        val usage = awaitTexts(root) { "OK, jag förstår" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(usage.toString(), usage.any { "på eller över 115,00 SEK: köp 10 st Ericsson B till 116,00 SEK" in it })
        clickText(root, "OK, jag förstår")

        // The bank takes no stop loss without its agreement, which Anna has not approved: its page, where "Godkänn" keeps it.
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        awaitTexts(root) { "Godkänn" in it && "Villkor för stop loss-order" in it }
        // No agreement is stored before "Godkänn", so the agreement page has to come first.
        assertTrue(anna.objOrNull("tslAgreement") == null)
        clickText(root, "Godkänn")
        val shown = awaitTexts(root) { "Lägg order" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(shown.toString(), shown.containsAll(listOf("Triggerkurs", "115,00 SEK", "116,00 SEK", "10 st")))
        // Pressing "Godkänn" stores the agreement as approved on the customer before the order is
        // confirmed.
        assertEquals(true, anna.objOrNull("tslAgreement")?.bool("approved"))

        clickText(root, "Lägg order")
        assertTrue("Ordern är lagd." in awaitTexts(root) { "Ordern är lagd." in it })
        val portfolio = anna.objects("portfolios").first { it.str("id") == "pf-anna-1" }
        val order = portfolio.objects("orders").single { it.str("status") == "Lagd" && it.str("date") == LocalDate.now().toString() }
        // The order the bank keeps carries the 115 trigger.
        assertEquals(0, BigDecimal("115").compareTo(order.num("triggerPrice")))
    }

    @Test
    fun aStopLossNeedsItsTriggerAndTheBankRefusesOneThePriceHasReached() {
        // The agreement is already approved in the server state, so this test does not go through
        // the agreement page.
        server.state.customerByPersonalNumber("19800101-0012")!!.add("tslAgreement", obj("approved" to true))
        val trading = openOrderScreen()
        val root = trading.window.decorView
        awaitTexts(root) { "Räcker till ca 21 st" in it }
        chooseOrderType(root, "Stop loss med limit")

        // The trigger's info: how a stop loss works, read once for the screen.
        val triggerLayout = root.findViewById<TextInputLayout>(R.id.etiOrderTrailingStoplossTriggerInputLayout)
        // The trigger field's end icon opens the explanation of how a stop loss works.
        triggerLayout.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertTrue("Så fungerar stop loss" in awaitTexts(root) { "OK, jag förstår" in it })
        clickText(root, "OK, jag förstår")
        // Waits until the explanation is closed and the trade-type button is visible again before
        // the fields are filled.
        awaitTexts(root) { root.findViewById<View>(R.id.etiOrderTradeTypeButton)?.isShown == true }

        // No trigger: the screen asks for one.
        enterStopLoss(root, volume = "10", trigger = "", limit = "114,00")
        val trigger = root.findViewById<TextInputLayout>(R.id.etiOrderTrailingStoplossTriggerInputLayout)
        awaitTexts(root) { trigger.error != null }
        assertEquals("Ange en triggerkurs.", trigger.error.toString())

        // A fall to 115,00 ("under"), which the price, 112,40, has already passed: the bank refuses it at the field.
        val condition = root.findViewById<TextInputLayout>(R.id.etiOrderTrailingStoplossTriggerTriggerConditionDropdown).editText as AutoCompleteTextView
        // The index of "under" in the condition's adapter; first() throws if the option is
        // missing.
        val below = (0 until condition.adapter.count).first { condition.adapter.getItem(it) == "under" }
        // The listener is called directly with a null parent and view, so this relies on the
        // listener using only the position.
        condition.onItemClickListener.onItemClick(null, null, below, 0L)
        awaitTexts(root) { condition.text.toString() == "under" }
        // The trigger is 115,00 with the condition "under", while the price is already 112,40, so
        // the trigger has been passed.
        enterStopLoss(root, volume = "10", trigger = "115,00", limit = "114,00")
        awaitTexts(root) { trigger.error != null }
        assertEquals("Triggerkursen måste vara under senaste kursen, 112,40 SEK.", trigger.error.toString())
        assertTrue(fragments(trading).none { it is SecurityTradingConfirmationFragment2 })
    }

    /**
     * Opens the order-type sheet and taps the given type. The final wait lasts until the trigger
     * field shows, so this helper suits only the stop-loss types.
     */
    private fun chooseOrderType(root: View, type: String) {
        // (The picker takes no tap within half a second of the device's start, which the test's clock is still at.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        clickText(root, "Ordertyp")
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        awaitTexts(sheet) { type in it }
        clickText(sheet, type)
        awaitTexts(root) { root.findViewById<View>(R.id.etiOrderTrailingStoplossTriggerInputLayout).isShown }
    }

    /**
     * Fills quantity, trigger and limit, then presses the trade-type button to validate them; an
     * empty trigger leaves that field blank.
     */
    private fun enterStopLoss(root: View, volume: String, trigger: String, limit: String) {
        root.findViewById<TextView>(R.id.orderVolumeText).text = volume
        root.findViewById<TextView>(R.id.etiOrderTrailingStoplossTriggerInput).text = trigger
        root.findViewById<TextView>(R.id.etiOrderLimitPriceInput).text = limit
        root.findViewById<View>(R.id.etiOrderTradeTypeButton).performClick()
    }

    /** Taps [day] in the open date picker, going on to the next month where the day is not in the one shown. */
    private fun pickDay(trading: SecurityTradingActivity, day: LocalDate): MaterialDatePicker<*> {
        // Picker days are UTC-midnight milliseconds, so the day is turned into the same form to
        // match the grid's items.
        val millis = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        awaitTexts(trading.window.decorView) { fragments(trading).any { it is MaterialDatePicker<*> && it.dialog?.isShowing == true } }
        val picker = fragments(trading).filterIsInstance<MaterialDatePicker<*>>().single()
        // Two passes cover the month shown and the next one; a day further ahead fails with the
        // error below.
        repeat(2) {
            val dialog = picker.dialog!!.window!!.decorView
            shadowOf(Looper.getMainLooper()).idle()
            for (grid in views(dialog).filterIsInstance<GridView>()) {
                // If this grid does not hold the day, the loop moves on to the next grid.
                val position = (0 until grid.adapter.count).firstOrNull { grid.adapter.getItem(it) == millis } ?: continue
                // Child indices count only the visible views, so the position is offset by the
                // first visible position.
                grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, grid.adapter.getItemId(position))
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(millis, picker.selection)
                return picker
            }
            // The day is not in the shown month, so the picker moves to the next month before the
            // second pass.
            dialog.findViewById<View>(com.google.android.material.R.id.month_navigation_next).performClick()
        }
        error("$day is not in the picker")
    }

    private fun fragments(trading: SecurityTradingActivity): List<Fragment> {
        // Depth-first walk that lists each fragment before its child fragments, so nested screens
        // and dialogs are found too.
        fun all(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap { all(it) }
        return trading.supportFragmentManager.fragments.flatMap { all(it) }
    }

    private fun openOrderScreen(button: String = "Köp"): SecurityTradingActivity {
        // Unlike the other files' openers, this sets no theme before setup().
        val savings = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val root = savings.window.decorView
        awaitTexts(root) { "Ericsson B" in it }
        clickText(root, "Ericsson B")
        awaitTexts(root) { "Anskaffningskurs" in it }
        clickText(root, button)
        // Robolectric only records the intent started by the holding's button, and the trading
        // activity is built from it below.
        val intent: Intent = shadowOf(savings).nextStartedActivity
        assertEquals(SecurityTradingActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(SecurityTradingActivity::class.java, intent).setup().get()
    }
}
