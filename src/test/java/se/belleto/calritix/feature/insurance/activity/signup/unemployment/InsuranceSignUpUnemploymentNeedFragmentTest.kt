/*
 * Robolectric tests of the unemployment sign-up against a fresh in-process BankServer for each
 * test. Unlike the other sign-ups, openNeedStep builds the session itself: it opens a "bankid"
 * session on the server, turns the router's links into the app's Link objects, starts the
 * UserSession and then InsuranceActivity. It then calls the overview fragment's navigation to the
 * sign-up directly. The seeded customer already holds an UNEMPLOYMENT insurance, so tests that
 * must reach the income step first mark it CANCELLED, while the refusal test leaves it as it is.
 * The activity is kept in a field so a test can press back on it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.BankServer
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.feature.insurance.activity.overview.fragment.InsuranceOverviewFragment
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The unemployment (inkomst) sign-up, started by the overview's action toSignUpUnemploymentInsuranceFragment (as the
 * product page's "Teckna" takes it): the need confirmations, the income priced by the bank, the payment
 * and the approval, after which the bank keeps the insurance and the overview lists it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpUnemploymentNeedFragmentTest {

    /**
     * Assigned only in setUp; lateinit, so reading it earlier throws.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * A getter, so each use looks the customer up again in the current server state; !! fails the
     * test if the customer is missing.
     */
    private val erik get() = server.state.customerByPersonalNumber("19750615-0034")!!

    /**
     * Set only by openNeedStep; the back-navigation test needs it to reach the activity's back
     * dispatcher.
     */
    private lateinit var activity: FragmentActivity

    /** Erik's insurance overview, loaded, and the sign-up started from it: its need step. */
    private fun openNeedStep(): View {
        // The token the session carries is one the server issued for this customer.
        val token = server.state.newSession(erik, "bankid").token
        // Each router entry is a method name and a path; HttpMethod.valueOf throws on a name with
        // no matching constant, failing the setup.
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        // The session is started before the activity is built, so the overview's first loads run
        // inside it.
        sessionStore.start(UserSession(token = token, bankId = "08999", links = links))
        activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        // The decor view holds every fragment of the activity, so find reaches whichever step is
        // current; dialogs are separate windows.
        val root = activity.window.decorView
        await { find(root, "Villaförsäkring") != null }
        // Both single calls fail unless exactly one NavHostFragment exists and it holds exactly
        // one overview fragment.
        val navHost = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        val overview = navHost.childFragmentManager.fragments.filterIsInstance<InsuranceOverviewFragment>().single()
        // The same navigation the product page's button would take, without opening the product
        // page.
        overview.navigateToSignUpUnemploymentInsurance(HealthLifeInsuranceProduct(ProductType.ARBETSLOSHETSFORSAKRING))
        await { find(root, "Jag är medlem i en a-kassa") != null }
        return root
    }

    private fun confirmAll(root: View) {
        // Four switches touched by id; touching flips them, so calling this again on the same step
        // unconfirms them.
        listOf(R.id.permanentEmploymentSwitch, R.id.workingHoursSwitch, R.id.unemploymentFundSwitch, R.id.noNoticeSwitch)
            .forEach { touch(root.findViewById(it)) }
    }

    private fun typeIncome(root: View, income: String) {
        val field = root.findViewById<EditText>(R.id.text_input_edit_text)
        // setText fires the field's listeners, so the price is asked for as soon as the text
        // changes, with no "Fortsätt" needed.
        field.setText(income)
    }

    @Test
    fun theApprovedInsuranceIsKeptByTheBankAndListedOnTheOverview() {
        // Erik's own unemployment insurance has ended.
        erik.getAsJsonArray("insurances").map { it.asJsonObject }
            .single { it.get("productType").asString == "UNEMPLOYMENT" }.addProperty("status", "CANCELLED")
        val root = openNeedStep()

        // Nothing confirmed: each statement is marked, and the step stays.
        touch(find(root, "Fortsätt")!!)
        // Asserted without waiting, so the error must show as part of the touch.
        assertTrue(root.findViewById<View>(R.id.noNoticeSwitchError).visibility == View.VISIBLE)
        confirmAll(root)
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Ange din inkomst för att se priset") != null }

        // Below the bank's lowest income: the field says so and the step stays.
        typeIncome(root, "12000")
        touch(find(root, "Fortsätt")!!)
        // An income below the lowest brings up a dialog rather than the next step.
        await { ShadowDialog.getLatestDialog() != null }
        // "Ändra inkomst" empties the field for another income.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { root.findViewById<EditText>(R.id.text_input_edit_text).text.isEmpty() }
        // The step has not moved on: the payment step's "Betalning" is absent.
        assertNull(find(root, "Betalning"))

        // A price in öre shows both decimals, as money is shown.
        typeIncome(root, "32000")
        await { find(root, "201,60 kr/mån") != null }
        assertNotNull(find(root, "201,60 kr/mån"))
        // The new price is told once, with its unit.
        await { find(root, "Nytt pris: 201,60 kr/mån") != null }
        assertNotNull(find(root, "Nytt pris: 201,60 kr/mån"))

        // Above the bank's highest: the highest is insured, at the bank's price.
        typeIncome(root, "45000")
        await { find(root, "Du kan försäkra en inkomst på högst 40\u00a0000 kr per månad") != null }
        // With the income capped at the highest, "Fortsätt" is allowed to go on.
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Privatkonto") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Försäkringen gäller för en inkomst på högst 40\u00a0000 kr per månad.") != null }
        touch(find(root, "Godkänn")!!)

        await { find(root, "Klart!") != null }
        val kept = erik.getAsJsonArray("insurances").map { it.asJsonObject }
            .single { it.get("productType").asString == "UNEMPLOYMENT" && it.get("status").asString == "FUTURE" }
        // compareTo on BigDecimal ignores scale, so 252 and 252.00 both pass. This is the price at
        // the capped 40 000, not at the 45 000 typed.
        assertEquals(0, kept.get("amount").asBigDecimal.compareTo("252".toBigDecimal()))
        assertEquals(40000, kept.getAsJsonObject("healthLife").getAsJsonObject("insuredAmount").get("amount").asInt)
        assertEquals("8214-7, 444 333 222-1", kept.getAsJsonObject("healthLife").get("account").asString)
        // The message includes the server-assigned number, read from the stored record.
        await { find(root, "Din inkomstförsäkring ${kept.get("insuranceNumber").asString} är tecknad och gäller från i morgon.") != null }
        touch(find(root, "Stäng")!!)
        await { find(root, kept.get("insuranceNumber").asString) != null }
    }

    @Test
    fun theConfirmationsStayConfirmedWhenTheCustomerComesBackFromTheIncomeStep() {
        erik.getAsJsonArray("insurances").map { it.asJsonObject }
            .single { it.get("productType").asString == "UNEMPLOYMENT" }.addProperty("status", "CANCELLED")
        val root = openNeedStep()
        confirmAll(root)
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Ange din inkomst för att se priset") != null }

        // Back on the need step the statements are still confirmed, and "Fortsätt" goes on again.
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "Jag är medlem i en a-kassa") != null }
        // Only the last switch is checked here; the others are covered by "Fortsätt" going on
        // again below.
        assertTrue(root.findViewById<CompoundButton>(R.id.noNoticeSwitch).isChecked)
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Ange din inkomst för att se priset") != null }
        assertNotNull(find(root, "Ange din inkomst för att se priset"))
    }

    @Test
    fun theBankRefusesACustomerWhoHasAnUnemploymentInsurance() {
        // No status change, so the customer's UNEMPLOYMENT insurance is still in force when the
        // need step is sent.
        val root = openNeedStep()
        confirmAll(root)
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Du har redan en inkomstförsäkring.") != null }
        assertNull(find(root, "Din inkomst"))
        // The refusal stores nothing: no FUTURE UNEMPLOYMENT record appears.
        assertFalse(erik.getAsJsonArray("insurances").any { it.asJsonObject.get("status").asString == "FUTURE" && it.asJsonObject.get("productType").asString == "UNEMPLOYMENT" })
        // The customer stays on the need step.
        assertNotNull(find(root, "Jag är medlem i en a-kassa"))
    }
}
