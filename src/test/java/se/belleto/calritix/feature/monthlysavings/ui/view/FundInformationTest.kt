/*
 * Checks the fund information and cost screens, reached both from a saving's change screen and
 * from the start of a new saving, with the app talking to an in-process bank server. Tests open
 * the screens by tapping visible texts and wait with await for the bank's data to appear. Cost
 * texts are compared after no-break spaces are turned into plain spaces. One test follows a
 * document link out of the app by reading the next started activity from Robolectric's shadow of
 * the activity.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.str
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.sparbankerna.calritix.R

/**
 * "Fondinformation" and "Kostnader och avgifter" on the change of Erik's saving (1 000 kr, 600 to Sparfond Global,
 * 400 to Hållbar Blandfond): the funds' documents and the costs of each fund's part, as the bank gives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FundInformationTest {

    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        featureFlags.update(mapOf("spi_edit_savings_refactored" to true))
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // Besides the token and ids, this session carries a link named
        // PortfolioMonthlySavingBaseInfo to a relative path on the server.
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
        // The flag set in setUp is cleared because featureFlags outlives the test instance.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * Each await holds the walk until the next text to tap is shown, since tap throws on a missing
     * text.
     */
    private fun openChange(): FragmentActivity {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Sparfond Global, Hållbar Blandfond" in it }
        tap(activity, "Sparfond Global, Hållbar Blandfond")
        await(activity) { "Ändra" in it }
        tap(activity, "Ändra")
        // "Fondinformation" and the amount text "1000" together show that the change screen has
        // loaded.
        await(activity) { "Fondinformation" in it && "1000" in it }
        return activity
    }

    /**
     * Formatted amounts may carry no-break spaces. Replacing them lets the expected texts be
     * written with plain spaces.
     */
    private fun List<String>.plain() = map { it.replace('\u00a0', ' ') }

    @Test
    fun theFundsDocumentsAndTheCostsOfEachPartAreShown() {
        val activity = openChange()
        tap(activity, "Fondinformation")
        val texts = await(activity) { "Sparfond Global" in it && "Hållbar Blandfond" in it && "Informationsbroschyr" in it }
        // The order-deadline heading and both times must each be a whole shown text.
        assert("Sista tid för order" in texts && "15:00" in texts && "14:30" in texts) { texts }

        // The brochure opens outside the app. Robolectric records the started intent instead of
        // starting anything, and the test checks that it is an ACTION_VIEW on the fund's document
        // address.
        tap(activity, "Informationsbroschyr")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://fonder.sparbanken.example/F-GLOBAL/informationsbroschyr.pdf", opened.dataString)

        // The other tab: 600 kr of Sparfond Global and 400 kr of Hållbar Blandfond at their charges, 5,90 kr in all.
        views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.isShown }.getTabAt(1)!!.select()
        val costs = await(activity) { "Total kostnad" in it }.plain()
        assert(costs.any { "5,90 kr" in it }) { costs }
        // 0,95 % of the 400 kr part is 3,80 kr, which leaves 2,10 kr of the 5,90 kr total for the
        // 600 kr part.
        assert(costs.any { "3,80 kr (0,95 %)" in it }) { costs }

        // Back on the change screen, the separate "Kostnader och avgifter" entry must lead to the
        // same cost figures.
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Fondinformation" in it && "1000" in it }
        tap(activity, "Kostnader och avgifter")
        await(activity) { "Total kostnad" in it && "Varav ersättning till banken" in it }
    }

    @Test
    fun theBankPricesNoSavingWithoutAnAmount() {
        val activity = openChange()
        // An amount of 0 leaves the bank nothing to price. The costs screen shows its prompt
        // instead of totals.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("0")
        // A simulated second passes so that the amount change is handled before the costs are
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(activity, "Kostnader och avgifter")
        val texts = await(activity) { "Ange ett belopp för att se kostnaderna." in it }
        assert("Total kostnad" !in texts) { texts }
    }

    /** The start of a new saving: "Räntefond Kort" picked among all funds, then the start screen. */
    private fun openStart(): FragmentActivity {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Starta månadssparande" in it }
        tap(activity, "Starta månadssparande")
        await(activity) { "Spara i fonder" in it }
        tap(activity, "Spara i fonder")
        await(activity) { "Alla fonder" in it }
        tap(activity, "Alla fonder")
        await(activity) { "Räntefond Kort" in it }
        // The fund is located by its exact name among the shown TextViews.
        val row = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "Räntefond Kort" }
        // Climbs from the name through its ancestors and clicks the first CheckBox found under any
        // of them, which is the checkbox in that fund's row.
        generateSequence(row.parent as View) { it.parent as? View }
            .firstNotNullOf { parent -> views(parent).filterIsInstance<CheckBox>().firstOrNull() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        await(activity) { "Fortsätt" in it }
        tap(activity, "Fortsätt")
        // Both texts show that the start screen is up with its costs entry.
        await(activity) { "Hur mycket vill du spara varje månad?" in it && "Kostnader och avgifter" in it }
        return activity
    }

    @Test
    fun theStartOfASavingShowsTheCostsOfTheAmountChosenAndNoneBeforeIt() {
        val activity = openStart()
        tap(activity, "Kostnader och avgifter")
        // No amount has been chosen yet, so only the prompt is shown.
        await(activity) { "Ange ett belopp för att se kostnaderna." in it }

        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Hur mycket vill du spara varje månad?" in it }
        // The chip text is built with Convert.formatNumber so it matches the app's own number
        // formatting.
        views(activity.window.decorView).filterIsInstance<CompoundButton>()
            .first { it.isShown && it.text.toString() == "${Convert.formatNumber(2000)} kr" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(activity, "Kostnader och avgifter")
        // 2 000 kr of Räntefond Kort: 0,15 % ongoing and 0,01 % transaction charges.
        val costs = await(activity) { "Total kostnad" in it }.plain()
        // 2 000 kr × (0,15 % + 0,01 %) = 3,20 kr.
        assert(costs.any { "3,20 kr" in it }) { costs }
    }
}
