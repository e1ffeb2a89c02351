/*
 * Drives the monthly saving activity under Robolectric against an in-process bank server: it opens
 * a fund saving's change screen and then its allocation editor. Each test starts a fresh server
 * and session in setUp. It moves through the UI by visible text with the shared tap and await
 * helpers. It then reads the server's JSON state directly, so the assertions see what the bank
 * kept rather than what the screen shows. Parts are typed in kronor, and the server stores them as
 * percentages of the saving's amount.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.sparbankerna.calritix.R

/** "Ändra fördelning" on the change of Erik's saving (1 000 kr, 600 to Sparfond Global, 400 to Hållbar Blandfond). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EditAllocationFragmentTest {

    /**
     * Started again for each test in setUp and stopped in tearDown, so state changed by one test
     * never reaches the next.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // featureFlags is a top-level object that outlives this test instance, so tearDown resets
        // it to an empty map.
        featureFlags.update(mapOf("spi_edit_savings_refactored" to true))
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // The profile id set here must match the one eriksSaving filters on, or that helper finds
        // no profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        // The app's session is built from the token this server issued and the customer's userId
        // taken from the server's own data.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the profile's first monthly saving from the server's state on each call, so it
     * reflects whatever the last request left there. The !! and first throw if the fixture lacks
     * the customer or the profile.
     */
    private fun eriksSaving() = server.state.customerByPersonalNumber("19750615-0034")!!
        .getAsJsonArray("profiles").map { it.asJsonObject }.first { it.str("id") == "p-erik" }
        .getAsJsonArray("monthlySavings")[0].asJsonObject

    /**
     * Percentages come back in allocation order. With an amount of 1000, parts of 700 and 300 read
     * back as 70.0 and 30.0.
     */
    private fun percents() = eriksSaving().getAsJsonArray("allocations").map { it.asJsonObject.get("percent").asDouble }

    /**
     * Each await blocks until its text is shown before the next tap, because tap uses first and
     * throws on a text that is not there yet.
     */
    private fun openChange(): FragmentActivity {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        // The theme is set before setup runs onCreate, so the screens' views are inflated with it.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Sparfond Global, Hållbar Blandfond" in it }
        tap(activity, "Sparfond Global, Hållbar Blandfond")
        await(activity) { "Ändra" in it }
        tap(activity, "Ändra")
        // The text "1000" is the amount field's content and shows that the change screen has
        // loaded the saving.
        await(activity) { "Ändra fördelning" in it && "1000" in it }
        return activity
    }

    private fun openAllocation(activity: FragmentActivity) {
        tap(activity, "Ändra fördelning")
        // The editor shows each fund's part, 600 and 400 of the 1000, together with what is left
        // to share.
        await(activity) { "600" in it && "400" in it && "Kvar att fördela" in it }
    }

    @Test
    fun newPartsOfTheFundsAreKeptByTheBank() {
        val activity = openChange()
        openAllocation(activity)

        typeParts(activity, "700", "300")
        save(activity)
        // Saving the allocation only returns to the change screen. The bank still holds 60/40
        // until "Spara" sends the change.
        await(activity) { "Spara" in it && "Ändra fördelning" in it }
        assertEquals(listOf(60.0, 40.0), percents())

        tap(activity, "Spara")
        awaitDialog("Ditt månadssparande är ändrat")
        assertEquals(listOf(70.0, 30.0), percents())
        // Only the split moved; the amount stays at 1000.
        assertEquals(1000, eriksSaving().get("amount").asInt)
    }

    @Test
    fun theChangeShowsTheAccountsBalanceAndEachFundsLeastPartAndSharesTheAmountEvenly() {
        val activity = openChange()
        // Formatted amounts may use no-break spaces as thousands separators, so these are turned
        // into plain spaces before matching.
        val texts = await(activity) { texts -> "8 120 kr" in texts.map { it.replace('\u00a0', ' ') } }
        assert("Minst 0 kr" !in texts) { texts }

        // The first shown switch is taken as the even-split switch, and it starts unchecked.
        val evenly = views(activity.window.decorView).filterIsInstance<SwitchCompat>().first { it.isShown }
        assert(!evenly.isChecked)
        evenly.performClick()
        // With the switch on, 1000 kr split over the two funds shows "500 kr" twice.
        await(activity) { texts -> texts.count { it == "500 kr" } == 2 }
        tap(activity, "Spara")
        awaitDialog("Ditt månadssparande är ändrat")
        assertEquals(listOf(50.0, 50.0), percents())
        assert(dialogTexts().any { it.replace('\u00a0', ' ').startsWith("Du sparar nu 1 000 kr i månaden") }) { dialogTexts() }
    }

    @Test
    fun aPartUnderTheMinimumOrAnAmountNotAllSharedIsNotSaved() {
        val activity = openChange()
        openAllocation(activity)

        // 50 is under the 100 kr minimum. The editor marks that field and stays open, and the
        // check below expects exactly one error across all TextInputLayouts.
        typeParts(activity, "50", "950")
        save(activity)
        val errors = views(activity.window.decorView).filterIsInstance<TextInputLayout>().mapNotNull { it.error?.toString() }
        assertEquals(listOf("Det minsta beloppet är 100 kr."), errors)
        assert("Kvar att fördela" in await(activity) { true })

        // 700 + 200 = 900 of the 1000, which leaves 100 unshared. This raises the dialog instead,
        // and the bank keeps 60/40.
        typeParts(activity, "700", "200")
        save(activity)
        awaitDialog("Hela beloppet ska fördelas.")
        assertEquals(listOf(60.0, 40.0), percents())
    }

    @Test
    fun theBankRefusesAFundPartUnder100Kronor() {
        val activity = openChange()
        // The first shown EditText is the amount field. With the 60/40 split, 150 gives parts of
        // 90 and 60 kr, both under 100.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("150")
        // Advances the main looper by a simulated second so that delayed work queued after the
        // text change runs before "Spara" is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(activity, "Spara")
        await(activity) { "Varje fond ska få minst 100 kr." in it }
        // The refusal leaves the bank's amount at 1000.
        assertEquals(1000, eriksSaving().get("amount").asInt)
    }

    /** Types [parts] into the funds' fields in order; each field is found again, as a part typed redraws the list. */
    private fun typeParts(activity: FragmentActivity, vararg parts: String) {
        // The list of shown EditTexts is collected again for every part, and [index] picks that
        // fund's field. Idling after each part lets the redraw finish before the next lookup.
        parts.forEachIndexed { index, part ->
            views(activity.window.decorView).filterIsInstance<EditText>().filter { it.isShown }[index].setText(part)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Waits until the editor has settled with its remaining-sum line shown.
        await(activity) { "Kvar att fördela" in it }
    }

    /** "Spara" in the toolbar. */
    private fun save(activity: FragmentActivity) {
        // The save action is the first menu item of the first shown toolbar that has a menu.
        // performIdentifierAction runs it as a menu click would, and idle lets its effects run.
        val toolbar = views(activity.window.decorView).filterIsInstance<Toolbar>().first { it.isShown && it.menu.size() > 0 }
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
