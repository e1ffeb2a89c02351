/*
 * Walks through starting a new monthly saving against an in-process bank server and checks the
 * saving the server stores: the kind of saving, how the funds are picked, the funds, the amount,
 * the first day and the account. Tests share the path openStart, pickFunds, chip and
 * chooseDayAndAccount, and each step waits for its screen's text before tapping on. Other tests
 * cover the fund search's filter, the jump to a fund's page in FundDetailsActivity, the start
 * screen's own checks, and rebinding of the amount field's item outside any activity.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.xwray.groupie.ViewHolder
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.common.util.Convert
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.fundDetail.FundDetailsActivity
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.belleto.calritix.feature.monthlysavings.ui.item.AmountInputItem
import se.belleto.calritix.general.Session
import se.sparbankerna.calritix.R

/**
 * The overview's "Starta månadssparande": the kind of saving, how the funds are picked, the funds, then the amount, the
 * first day and the account; the bank keeps the new saving or refuses it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class StartMonthlySavingTest {

    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Each test is a run of its own: the risk warning shows the first time the choice of kind is shown in a run.
        Session.getInstance().previousScreens.clear()
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // The session carries the PortfolioMonthlySavingBaseInfo link to a relative path on the
        // server.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE,
                links = mapOf("PortfolioMonthlySavingBaseInfo" to Link("monthlysavings/v1/savings"))
            )
        )
    }

    @After
    fun tearDown() {
        // One test sets a flag, so all flags are reset after every test.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    private fun openStart(): FragmentActivity {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Starta månadssparande" in it }
        tap(activity, "Starta månadssparande")
        // The risk warning is expected at this step, which holds only because setUp cleared
        // previousScreens.
        await(activity) { "Vad vill du spara i?" in it && "Att spara i fonder innebär en risk" in it }
        tap(activity, "Spara i fonder")
        await(activity) { "Hur vill du välja fonder?" in it && "Alla fonder" in it }
        return activity
    }

    /**
     * The profile's savings, read fresh from the server. The fixture saving has id ms-erik-1, so a
     * new saving is any other entry.
     */
    private fun eriksSavings() = server.state.customerByPersonalNumber("19750615-0034")!!
        .getAsJsonArray("profiles").map { it.asJsonObject }.first { it.str("id") == "p-erik" }.getAsJsonArray("monthlySavings")
        .map { it.asJsonObject }

    /** Picks the funds [names] in the fund search of all funds and goes on to the start screen. */
    private fun pickFunds(activity: FragmentActivity, vararg names: String) {
        tap(activity, "Alla fonder")
        await(activity) { "Räntefond Kort" in it && "Sparfond Sverige" in it }
        names.forEach { name ->
            val row = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == name }
            // Climbs from the fund's name to the nearest ancestor that contains a CheckBox and
            // clicks it.
            generateSequence(row.parent as View) { it.parent as? View }
                .firstNotNullOf { parent -> views(parent).filterIsInstance<CheckBox>().firstOrNull() }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The section of chosen funds appears once at least one fund is picked.
        await(activity) { "Dina valda fonder" in it }
        tap(activity, "Fortsätt")
        await(activity) { "Hur mycket vill du spara varje månad?" in it && "Från konto" in it }
    }

    private fun chip(activity: FragmentActivity, text: String) {
        // Clicks the first shown CompoundButton whose text matches exactly, then lets the
        // selection take effect.
        views(activity.window.decorView).filterIsInstance<CompoundButton>().first { it.isShown && it.text.toString() == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Chooses the first withdrawal on the [day] of next month and the account [index] of the customer's. */
    private fun chooseDayAndAccount(activity: FragmentActivity, day: Int) {
        chip(activity, "Välj dag")
        // DatePicker months are zero-based, so the month's value 3 is passed as 2. Days 3 and 15,
        // which the tests use, exist in every month.
        val next = LocalDate.now().plusMonths(1)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(next.year, next.monthValue - 1, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        await(activity) { "Välj konto" in it }
        tap(activity, "Välj konto")
        awaitDialog("Från konto")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        await(activity) { "Privatkonto" in it }
    }

    @Test
    fun aNewSavingInAFundIsKeptByTheBankAndListedInTheOverview() {
        val activity = openStart()
        pickFunds(activity, "Räntefond Kort")
        // Picks the preset 2 000 kr chip, formatted as the app formats it.
        chip(activity, "${Convert.formatNumber(2000)} kr")
        chooseDayAndAccount(activity, 15)
        tap(activity, "Godkänn")
        await(activity) { "Mina månadssparanden" in it && "Räntefond Kort" in it }
        // The new saving is the one whose id is not the fixture's ms-erik-1.
        val saving = eriksSavings().first { it.str("id") != "ms-erik-1" }
        assertEquals(2000, saving.get("amount").asInt)
        assertEquals(15, saving.get("dayOfMonth").asInt)
        assertEquals("a-erik-1", saving.str("accountId"))
        // A single allocation, to the one fund picked.
        assertEquals(listOf("F-RANTA"), saving.getAsJsonArray("allocations").map { it.asJsonObject.str("fundId") })
    }

    @Test
    fun theFundsPartsChangedOnTheStartAreKeptByTheBank() {
        // Set by the bank before login: the change of the parts hands them back as a fragment result.
        featureFlags.update(mapOf("spi_edit_savings_refactored" to true))
        // The flag is set before openStart builds the activity.
        val activity = openStart()
        pickFunds(activity, "Räntefond Kort", "Sparfond Sverige")
        chip(activity, "${Convert.formatNumber(1000)} kr")
        chooseDayAndAccount(activity, 15)
        tap(activity, "Ändra fördelning")
        // 1000 over the two funds starts at 500 each.
        await(activity) { texts -> texts.count { it == "500" } == 2 && "Kvar att fördela" in texts }
        listOf("700", "300").forEachIndexed { index, part ->
            views(activity.window.decorView).filterIsInstance<EditText>().filter { it.isShown }[index].setText(part)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The editor's save is the first menu item of the first shown toolbar that has a menu.
        val toolbar = views(activity.window.decorView).filterIsInstance<Toolbar>().first { it.isShown && it.menu.size() > 0 }
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Back on the start screen, the parts are shown in kronor.
        await(activity) { "Godkänn" in it && "700 kr" in it && "300 kr" in it }
        tap(activity, "Godkänn")
        await(activity) { "Mina månadssparanden" in it && "Räntefond Kort, Sparfond Sverige" in it }
        val saving = eriksSavings().first { it.str("id") != "ms-erik-1" }
        assertEquals(1000, saving.get("amount").asInt)
        // 700 of 1000 kr is 70.0 % and 300 is 30.0 %.
        assertEquals(listOf(70.0, 30.0), saving.getAsJsonArray("allocations").map { it.asJsonObject.get("percent").asDouble })
    }

    @Test
    fun theFundSearchsFilterKeepsTheListToTheFundCompanyAndTypeChosen() {
        val activity = openStart()
        val funds = listOf("Sparfond Global", "Sparfond Sverige", "Räntefond Kort", "Hållbar Blandfond")
        tap(activity, "Alla fonder")
        await(activity) { "Räntefond Kort" in it && "Sparfond Sverige" in it }
        tap(activity, "Filtrera")
        await(activity) { "Grön Kapital" in it && "Visa fonder" in it }
        chip(activity, "Grön Kapital")
        tap(activity, "Visa fonder")
        // Filtering by the fund company leaves two funds. funds.filter keeps the order of the
        // funds list, so the comparison does not depend on the order on screen.
        var shown = await(activity) { "Räntefond Kort" in it && "Filtrera" in it }
        assertEquals(listOf("Räntefond Kort", "Hållbar Blandfond"), funds.filter { it in shown })
        // The company stays chosen; a fund type narrows the list further.
        tap(activity, "Filtrera")
        await(activity) { "Räntefond" in it && "Visa fonder" in it }
        chip(activity, "Räntefond")
        tap(activity, "Visa fonder")
        // Adding the fund type drops Hållbar Blandfond.
        shown = await(activity) { "Räntefond Kort" in it && "Filtrera" in it && "Hållbar Blandfond" !in it }
        assertEquals(listOf("Räntefond Kort"), funds.filter { it in shown })
    }

    @Test
    fun aFundsNameInTheSearchOpensTheFundsPage() {
        val activity = openStart()
        tap(activity, "Alla fonder")
        await(activity) { "Räntefond Kort" in it && "Sparfond Sverige" in it }
        tap(activity, "Räntefond Kort")
        // Tapping the name starts FundDetailsActivity through an intent that the shadow records.
        // The activity is then built by hand from that intent with the same theme.
        val page = Robolectric.buildActivity(FundDetailsActivity::class.java, shadowOf(activity).nextStartedActivity)
        page.get().setTheme(R.style.OakAppTheme)
        // The fund as the bank's fund market knows it, by its fund code.
        val texts = await(page.setup().get()) { "Om fonden" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Räntefond Kort", "2 av 7")))
    }

    @Test
    fun theStartChecksWhatIsChosenAndTheBankRefusesAFundPartUnder100Kronor() {
        val activity = openStart()
        pickFunds(activity, "Räntefond Kort", "Sparfond Sverige")
        tap(activity, "Godkänn")
        // "Godkänn" with nothing chosen shows one message for each missing choice.
        await(activity) { "Välj ett belopp." in it && "Välj en dag." in it && "Välj ett konto." in it }
        chip(activity, "Eget belopp")
        // "Eget belopp" shows a free amount field. 150 shared evenly over two funds gives 75 kr
        // each, under 100.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("150")
        chooseDayAndAccount(activity, 3)
        tap(activity, "Godkänn")
        awaitDialog("Varje fond ska få minst 100 kr.")
        // Only the fixture's saving remains at the bank.
        assertEquals(1, eriksSavings().size)
    }

    @Test
    fun theAmountFieldBoundAgainReportsTypingOnceToTheItemNowBound() {
        // The item's layout is inflated outside any activity, themed through ContextThemeWrapper.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)
        val holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.amount_input_item, null))
        val reported = mutableListOf<String>()
        // The old item is bound twice to the same holder and then unbound. After the unbind,
        // typing must not reach its callback.
        AmountInputItem("100", null, null, null, null) { reported += "old $it" }.apply { bind(holder, 0); bind(holder, 0); unbind(holder) }
        // A new item with an empty amount is bound to the same holder that the old item used.
        AmountInputItem("", null, null, null, null) { reported += "new $it" }.bind(holder, 0)
        holder.itemView.findViewById<EditText>(R.id.editText).setText("250")
        // Exactly one report, from the new item, even though the old one was bound twice.
        assertEquals(listOf("new 250"), reported)
    }
}
