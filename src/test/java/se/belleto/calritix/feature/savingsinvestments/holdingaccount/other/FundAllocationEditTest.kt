/*
 * Robolectric tests for editing the fund allocation of an insurance portfolio, checked against
 * what the BankServer keeps. setUp builds a session by hand for the customer who holds the
 * insurance. It creates the server session, sets its profile, and passes the app only the router's
 * links that profile holds. openAllocation goes from the savings overview to the account and on to
 * "Fondfördelning". It picks the change there and waits for the edit page. The tests type shares
 * into each fund's row, add, remove and swap funds, and save. They then compare kept(), read from
 * the server state, with the expected map.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.num
import bankserver.objects
import bankserver.str
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity
import se.belleto.calritix.uicomponent.BelletoInput

/** The change of the fund allocation of Erik's endowment insurance, from the account page's "Fondfördelning". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FundAllocationEditTest {

    /**
     * Set by setUp, so each test gets its own server and server state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Erik, who holds the endowment insurance, signed in as the login leaves him, with every link of the server.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // The profile is set on the server's session as well as in the app's session, so both use
        // the same profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // first throws if the customer has no profile with this id.
        val profile = customer.objects("profiles").first { it.str("id") == "p-erik" }
        // The app gets only the links that this profile holds at the server's router. Each router
        // entry's method name and path become a Link, and HttpMethod.valueOf throws on a name it
        // does not know.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = "p-erik", customerType = CustomerType.PRIVATE,
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        // sessionStore is shared by all tests, so the session is cleared before the server that
        // issued it stops.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Read from the server's state each time, so each call sees the portfolio as it is now. single
     * throws unless exactly one portfolio has the id.
     */
    private fun insurance(): JsonObject = server.state.customerByPersonalNumber("19750615-0034")!!.objects("portfolios")
        .single { it.str("id") == "pf-erik-1" }

    /** The allocation the bank keeps, fund name to percent. */
    private fun kept() = insurance().objects("allocation").associate { it.str("fundName") to it.num("percentage")!!.toInt() }

    private fun click(view: View) {
        // Goes up from the found text to the first clickable ancestor, which is the row. first
        // throws if there is none.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    private fun <A : Activity> started(from: Activity, type: Class<A>): A {
        // Takes the intent the last tap started and checks the class it names.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The row picked in the picker dialog shown. */
    private fun pick(text: String) {
        // Waits for the newest dialog to be a showing AlertDialog that contains the text, so a
        // picker that is still opening is not read.
        val picker = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && shown(it.window!!.decorView, text) != null } }
        val list = picker.listView
        // single throws unless exactly one entry of the adapter equals the text.
        val index = (0 until list.adapter.count).single { list.adapter.getItem(it) == text }
        list.performItemClick(list, index, index.toLong())
        // Runs the work the pick posted, so the row or page it changes is there when the caller
        // goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The savings overview, the insurance, its "Fondfördelning" and the change picked: the allocation's page. */
    private fun openAllocation(): FundAllocationEditActivity {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        click(await { shown(overview.window.decorView, "Kapitalförsäkring") })
        val account = started(overview, HoldingAccountActivity::class.java)
        click(await { shown(account.window.decorView, "Fondfördelning") })
        // "Fondfördelning" opens a picker, and its change entry starts the edit page.
        pick("Ändra fördelning")
        val edit = started(account, FundAllocationEditActivity::class.java)
        // The total of the loaded shares shows 100 % once the allocation is on the page.
        await { shown(edit.window.decorView, "Totalt 100 %") }
        return edit
    }

    private fun root(edit: Activity) = edit.window.decorView

    /** The row of the fund [name]: its share is typed there, its refusal shown there. */
    private fun row(edit: Activity, name: String): View = shown(root(edit), name)!!.parent as View

    /**
     * single throws unless the row holds exactly one BelletoInput, the share's field.
     */
    private fun share(edit: Activity, name: String) = views(row(edit, name)).filterIsInstance<BelletoInput>().single()

    private fun type(edit: Activity, name: String, percent: String) {
        share(edit, name).editText.setText(percent)
        // Runs the posted work, so the total is recomputed before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun fragment(edit: FundAllocationEditActivity) =
        edit.supportFragmentManager.fragments.filterIsInstance<FundAllocationEditFragment>().single()

    @Test
    fun aFundIsAddedAndTheSharesChangedAndTheBankKeepsTheAllocation() {
        val edit = openAllocation()
        val texts = shownTexts(root(edit))
        assertTrue(texts.toString(), texts.containsAll(listOf("Ändra fondfördelning", "Sparbanken Global Index", "Sparbanken Sverige")))
        assertEquals("60", share(edit, "Sparbanken Global Index").getInputText())

        // The first fund keeps 60 and the second is lowered to 20, so the total is 60 + 20 = 80.
        type(edit, "Sparbanken Sverige", "20")
        assertNotNull(shown(root(edit), "Totalt 80 %"))
        click(shown(root(edit), "Lägg till fond")!!)
        pick("Spara Räntefond Kort")
        // With the added fund at 20, the total is 60 + 20 + 20 = 100.
        type(edit, "Spara Räntefond Kort", "20")
        assertNotNull(shown(root(edit), "Totalt 100 %"))
        assertTrue(fragment(edit).hasUnsavedChanges)

        click(shown(root(edit), "Spara fördelning")!!)
        await { shown(root(edit), "Fördelningen är sparad. Kommande insättningar placeras så här.") }
        // The bank keeps all three funds with the shares typed.
        assertEquals(mapOf("Sparbanken Global Index" to 60, "Sparbanken Sverige" to 20, "Spara Räntefond Kort" to 20), kept())
        // After saving there are no unsaved changes, so the back press below leaves without
        // asking.
        assertFalse(fragment(edit).hasUnsavedChanges)
        // Saved, back leaves at once.
        edit.onBackPressed()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun theBankRefusesATotalThatIsNot100AndAShareThatIsNoWholePercent() {
        val edit = openAllocation()
        // The sum 60 + 50 = 110 is refused, and the message names 110.
        type(edit, "Sparbanken Sverige", "50")
        click(shown(root(edit), "Spara fördelning")!!)
        await { shown(root(edit), "Andelarna ska bli 100 procent tillsammans, nu blir de 110 procent.") }

        // A decimal comma makes the share not a whole percent.
        type(edit, "Sparbanken Sverige", "40,5")
        click(shown(root(edit), "Spara fördelning")!!)
        // This refusal is shown as the error of that fund's field, not as a page message.
        await { share(edit, "Sparbanken Sverige").error?.toString()?.takeIf { it == "Ange en andel i hela procent, från 1 till 100." } }
        assertNull(shown(root(edit), "Fördelningen är sparad. Kommande insättningar placeras så här."))
        // Neither refusal saved anything: the bank still keeps the starting 60 and 40.
        assertEquals(mapOf("Sparbanken Global Index" to 60, "Sparbanken Sverige" to 40), kept())
    }

    @Test
    fun aFundTheInsuranceMayNoLongerHoldIsRefusedAndChangedForAnother() {
        val edit = openAllocation()
        // The bank no longer lets the insurance buy Sparbanken Sverige.
        insurance().getAsJsonArray("allocationFunds").remove(1)
        // The save goes out with a fund the insurance may no longer buy, and the refusal shows in
        // that fund's own row.
        click(shown(root(edit), "Spara fördelning")!!)
        await { shown(row(edit, "Sparbanken Sverige"), "Försäkringen kan inte placera i den här fonden.") }

        // "Byt fond" in the refused row opens the fund picker, and the fund picked takes that
        // row's place.
        click(shown(row(edit, "Sparbanken Sverige"), "Byt fond")!!)
        pick("Spara Försiktig Mix")
        assertNull(shown(root(edit), "Sparbanken Sverige"))
        click(shown(root(edit), "Spara fördelning")!!)
        await { shown(root(edit), "Fördelningen är sparad. Kommande insättningar placeras så här.") }
        // The new fund keeps the replaced fund's 40.
        assertEquals(mapOf("Sparbanken Global Index" to 60, "Spara Försiktig Mix" to 40), kept())
    }

    @Test
    fun leavingUnsavedAsksFirstAndAFundOpensItsPage() {
        val edit = openAllocation()
        // The removal only changes the page, so the total drops to 60 and nothing is saved.
        click(shown(row(edit, "Sparbanken Sverige"), "Ta bort")!!)
        assertNull(shown(root(edit), "Sparbanken Sverige"))
        assertNotNull(shown(root(edit), "Totalt 60 %"))

        edit.onBackPressed()
        val ask = await { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertTrue(shownTexts(ask.window!!.decorView).contains("Vill du lämna sidan utan att spara dina ändringar?"))
        // The negative answer keeps the page and its unsaved changes.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the work posted by the answer, so the activity has reacted before isFinishing is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(edit.isFinishing)

        // Tapping a fund's name opens that fund's page, whose intent carries the fund's code.
        click(shown(root(edit), "Sparbanken Global Index")!!)
        val fund = shadowOf(edit).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.fundDetail.FundDetailsActivity", fund.component!!.className)
        assertEquals("SE0005188836", fund.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode"))

        // The removal is still unsaved, so the back press asks again, and the positive answer
        // leaves.
        edit.onBackPressed()
        (await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(edit.isFinishing)
        // Leaving without saving leaves the bank's starting allocation in place.
        assertEquals(mapOf("Sparbanken Global Index" to 60, "Sparbanken Sverige" to 40), kept())
    }

    @Test
    fun anInsuranceWithoutSavingsChoosesItsAllocationFromTheMonthlySavings() {
        // Removes the first regular saving from the server state before the account is opened.
        insurance().getAsJsonArray("regularSavings").remove(0)
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        click(await { shown(overview.window.decorView, "Kapitalförsäkring") })
        val account = started(overview, HoldingAccountActivity::class.java)
        // Without that saving, the path goes through monthly savings to "Välj fördelning", and
        // that leads to the same edit page.
        click(await { shown(account.window.decorView, "Månadssparande") })
        val savings = started(account, RegularSavingsActivity::class.java)
        click(await { shown(savings.window.decorView, "Välj fördelning") })
        val edit = started(savings, FundAllocationEditActivity::class.java)
        await { shown(edit.window.decorView, "Totalt 100 %") }
        // The page still loads the kept allocation, with its funds and a total of 100 %.
        assertNotNull(shown(root(edit), "Sparbanken Sverige"))
    }
}
