package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objects
import bankserver.str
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
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.views
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.funds.exported.NegativeReturnInfoActivity
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.createFundTradingIntent
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.sparbankerna.calritix.R
import java.math.BigDecimal

/** Buying a fund in the older trading flow: the order, as the buy sheet opens it, from start to the bank's receipt. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class FundTradingActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // With the links of the server's routes that the login gives (the savings overview asks by them).
        val profile = customer.objects("profiles").first { it.str("id") == "p-erik" }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE,
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> se.belleto.calritix.core.datamodels.Link(se.belleto.calritix.core.datamodels.HttpMethod.valueOf(link.first), link.second) })
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun buyIsReviewedAndKeptByTheBank() {
        val activity = open("SB-TEKNIK")
        val root = activity.window.decorView
        // The account the money is drawn from, with its balance in kronor.
        await(root) { "Spara Teknik" in it && "Privatkonto" in it && "8 120,00 kr" in it }
        // "Fortsätt" is the page's primary button, "Avbryt" the text button below it.
        assertEquals("Fortsätt", root.findViewById<TextView>(R.id.primary_button).text.toString())
        assertEquals("Avbryt", root.findViewById<TextView>(R.id.text_button).text.toString())

        type(root, "1000")
        click(root, "Fortsätt")
        await(root) { "Granska order" in it && "Bekräfta order" in it }
        click(root, "Bekräfta order")
        await(root) { "Köpordern är lagd" in it }

        val profile = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles").first { it.str("id") == "p-erik" }
        val order = profile.objects("fundOrders").single()
        assertEquals("SB-TEKNIK", order.str("fundId"))
        assertEquals("1 000,00", order.str("amount"))
        assertEquals(0, BigDecimal("7120").compareTo(profile.byId("accounts", "a-erik-1")!!.num("balance")))
    }

    @Test
    fun fundsDetailsShowTheFundsOwnCharges() {
        val root = open("F-GLOBAL").window.decorView
        await(root) { "Fondens detaljer" in it && "Privatkonto" in it }
        click(root, "Fondens detaljer")
        // The page binds its rows again as its data comes: a tap before that is lost (it failed once in CI), so tap again.
        if (runCatching { await(root, 10_000) { "Förvaltningsavgift" in it } }.isFailure) click(root, "Fondens detaljer")
        // Sparfond Global's charges as its fund page has them: 0,18 % management, 0,08 % of it the bank's, 0,02 % analysis.
        val texts = await(root) { "Förvaltningsavgift" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("(0,18 %)", "(0,08 %)", "(0,02 %)")))
    }

    @Test
    fun amountBelowTheFundsMinimumOrAboveTheBalanceIsRefused() {
        val activity = open("SB-ENERGI")
        val root = activity.window.decorView
        await(root) { "Spara Ny Energi" in it && "Privatkonto" in it }

        // "Fortsätt" with no amount says so on the field.
        click(root, "Fortsätt")
        await(root) { "Ange ett belopp." in it }
        type(root, "200")
        await(root) { "Beloppet är lägre än fondens lägsta köpbelopp." in it }
        click(root, "Fortsätt")
        type(root, "9000")
        await(root) { "Beloppet är större än saldot på kontot." in it }
        click(root, "Fortsätt")
        assertTrue(views(root).filterIsInstance<TextView>().none { it.isShown && it.text == "Granska order" })
        assertTrue(server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles").first { it.str("id") == "p-erik" }
            .objects("fundOrders").isEmpty())
    }

    @Test
    fun fundWithNegativeReturnLinksToTheWarning() {
        val activity = open("SB-ENERGI")
        val root = activity.window.decorView
        await(root) { "Läs mer om negativ avkastning" in it }
        click(root, "Läs mer om negativ avkastning")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NegativeReturnInfoActivity::class.java.name, opened.component?.className)

        val warning = Robolectric.buildActivity(NegativeReturnInfoActivity::class.java, opened)
        warning.get().setTheme(R.style.OakAppTheme)
        await(warning.setup().get().window.decorView) { "Negativ avkastning" in it && "Läs om fondernas placeringsinriktning" in it }
    }

    /**
     * A sale as a held fund's "Sälj" asks for it (the savings overview, on the fund holding page's result): the fund, the holding's
     * portfolio. Erik's endowment holds 62 shares of Sparbanken Global Index at 318,75 kr.
     */
    @Test
    fun saleOfSharesPaysTheHoldingsAccountAndMoreThanHeldIsRefused() {
        val activity = open("SB-SPB-GLOBAL", "SELL", "pf-erik-1", "Kapitalförsäkring")
        val root = activity.window.decorView
        await(root) { "Sälj fond" in it && "Sparbanken Global Index" in it && "Kapitalförsäkring" in it }
        click(root, "Andelar")

        type(root, "100")
        click(root, "Fortsätt")
        await(root) { "Du äger inte så många andelar i fonden." in it }

        type(root, "10")
        click(root, "Fortsätt")
        await(root) { "Granska order" in it && "Bekräfta order" in it }
        click(root, "Bekräfta order")
        await(root) { "Säljordern är lagd" in it }

        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val portfolio = customer.byId("portfolios", "pf-erik-1")!!
        val holding = portfolio.objects("holdings").first { it.str("instrumentId") == "SE0005188836" }
        assertEquals(0, BigDecimal(52).compareTo(holding.num("quantity")))
        // The 52 shares left keep their part of the 17 500 kr paid; the money is on the account's settlement account.
        assertEquals(0, BigDecimal("14677.42").compareTo(holding.num("acquisitionValue")))
        assertEquals(0, BigDecimal("3187.50").compareTo(portfolio.num("cash")))
        assertEquals(0, BigDecimal("3187.50").compareTo(portfolio.byId("settlements", "st-erik-sek")!!.num("balance")))
        assertEquals("SELL", customer.objects("profiles").first { it.str("id") == "p-erik" }.objects("fundOrders").single().str("orderType"))
    }

    /**
     * A held fund's "Byt" (the savings overview opens the flow's switch, REPLACE, for the holding's portfolio): the fund
     * switched to is picked in the fund search; the bank sells the shares and buys the other fund in the same
     * portfolio, which the overview then holds.
     */
    @Test
    fun switchFromAHeldFundsPageMovesTheSharesIntoTheFundChosen() {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val home = overview.window.decorView
        await(home) { "Sparbanken Global Index" in it }
        click(home, "Sparbanken Global Index")
        await(home) { "Byt" in it }
        click(home, "Byt")
        await(home) { "Byt" !in it }
        val intent = shadowOf(overview).nextStartedActivity
        assertEquals("REPLACE", intent?.getStringExtra("extraTradeSide"))
        val trading = Robolectric.buildActivity(FundTradingActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val root = trading.window.decorView
        await(root) { "Byt fond" in it && "Sparbanken Global Index" in it && "Kapitalförsäkring" in it }

        chooseFund(root, "Sverige", "Spara Sverige")
        type(root, "1000")
        click(root, "Fortsätt")
        await(root) { "Bekräfta order" in it && "Spara Sverige" in it }
        click(root, "Bekräfta order")
        await(root) { "Fondbytet är lagt" in it }

        val portfolio = server.state.customerByPersonalNumber("19750615-0034")!!.byId("portfolios", "pf-erik-1")!!
        assertEquals(0, BigDecimal("58.8627").compareTo(portfolio.objects("holdings").first { it.str("name") == "Sparbanken Global Index" }.num("quantity")))
        assertEquals(0, BigDecimal("10.0001").compareTo(portfolio.objects("holdings").first { it.str("name") == "Spara Sverige" }.num("quantity")))
        val again = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get().window.decorView
        se.belleto.calritix.feature.savingsinvestments.await(again) { "Spara Sverige" in it && "Sparbanken Global Index" in it }
    }

    /** The bank refuses a switch to the fund sold, to a fund it does not sell and of more shares than held; none is placed. */
    @Test
    fun switchToTheSameFundAClosedFundOrMoreThanHeldIsRefused() {
        val root = open("SB-SPB-GLOBAL", "REPLACE", "pf-erik-1", "Kapitalförsäkring").window.decorView
        await(root) { "Byt fond" in it && "Välj fond" in it }
        chooseFund(root, "Global Index", "Sparbanken Global Index")
        type(root, "1000")
        click(root, "Fortsätt")
        await(root) { "Välj en annan fond än den du byter från." in it }

        chooseFund(root, "USA", "Spara USA Index", row = "Sparbanken Global Index")
        type(root, "1000")
        click(root, "Fortsätt")
        await(root) { "Spara USA Index går inte att köpa." in it }

        chooseFund(root, "Sverige", "Spara Sverige", row = "Spara USA Index")
        type(root, "30000")
        click(root, "Fortsätt")
        await(root) { "Du äger inte så många andelar i fonden." in it }
        assertTrue(server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles").first { it.str("id") == "p-erik" }.objects("fundOrders").isEmpty())
    }

    /** Opens the fund search from the start page's row [row] (the fund to, once one is chosen), searches [query] and picks [fund]. */
    private fun chooseFund(root: View, query: String, fund: String, row: String = "Välj fond") {
        var view: View? = views(root).filterIsInstance<TextView>().last { it.isShown && it.text.toString() == row }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        await(root) { views(root).any { it is androidx.appcompat.widget.SearchView && it.isShown } }
        views(root).filterIsInstance<androidx.appcompat.widget.SearchView>().first { it.isShown }.setQuery(query, false)
        await(root) { fund in it }
        click(root, fund)
        await(root) { "Byt fond" in it && fund in it }
    }

    private fun open(fundId: String, side: String = "BUY", accountId: String? = null, accountName: String? = null): android.app.Activity {
        val intent = createFundTradingIntent()
            .putExtra("extraTradeSide", side)
            .putExtra("extraMarketInfoResponse", FundMarketInfoResponse(null, fundId))
            .putExtra("extraAccountId", accountId)
            .putExtra("extraAccountName", accountName)
        val controller = Robolectric.buildActivity(FundTradingActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get()
    }

    private fun type(root: View, text: String) {
        views(root).filterIsInstance<EditText>().first { it.isShown }.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(root: View): List<String> = views(root).flatMap { view ->
        when (view) {
            is TextInputLayout -> listOfNotNull(view.error?.toString())
            is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
            else -> emptyList()
        }
    }

    private fun await(root: View, millis: Long = AWAIT_MILLIS, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            texts(allRoots(root)).takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not shown in ${texts(allRoots(root))}")
    }

    /** The activity's window, or a dialog's when one is shown. */
    private fun allRoots(root: View): View {
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        return if (dialog != null && dialog.isShowing) dialog.window!!.decorView else root
    }
}
