/*
 * Drives the income insurance's edit flow from start to finish against an in-process BankServer
 * under Robolectric. setUp starts the server, points ApplicationContext at the test application
 * and turns the edit feature flag on, and tearDown undoes all three. The test signs a fixture
 * customer in through sessionStore and launches InsuranceActivity. It then walks from the
 * insurance card to the edit page, calling await for each label before touching it.
 * insuredIncomeAtTheBank reads the stored amount straight from the server's state, so the
 * assertions check what the bank kept rather than what the screen shows.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Looper
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The change of Erik's income insurance, from its details: about the insurance, and the insured income the bank keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class EditUnemploymentInsuranceFragmentTest {

    /**
     * Started anew in each setUp and stopped in tearDown, so state changed by one test does not
     * reach the next.
     */
    private lateinit var server: BankServer
    private lateinit var activity: InsuranceActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Set before any activity is built; tearDown resets the flags to an empty map so no later
        // test inherits it.
        featureFlags.update(mapOf("sb-1630_health_and_life_edit_unemployment_android" to true))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        // Clears the session started in the test before the server that issued its token is
        // stopped.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Picks the insurance whose insuranceNumber matches the card the test opens and returns
     * healthLife.insuredAmount.amount. toPlainString writes a BigDecimal with a negative scale,
     * such as 3E+4, as "30000", so it compares equal to the expected strings. The !! and first
     * throw if the fixture lacks the customer or the insurance.
     */
    private fun insuredIncomeAtTheBank() = server.state.customerByPersonalNumber("19750615-0034")!!
        .objects("insurances").first { it.str("insuranceNumber") == "INK-615400" }
        .getAsJsonObject("healthLife").getAsJsonObject("insuredAmount").get("amount").asBigDecimal.toPlainString()

    @Test
    fun theAboutPageAndANewInsuredIncomeKeptWithinTheProductsIncome() {
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // The token comes from the server's own session table, so the activity's requests are
        // answered for this customer.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        val root = activity.window.decorView
        // The cards load from the server after setup returns, so each label is awaited before it
        // is touched.
        await { find(root, "INK-615400") != null }
        touch(find(root, "INK-615400")!!)
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)
        await { find(root, "Spara ändringen") != null }

        // About the income insurance, and its documents behind the page's link.
        touch(find(root, "Om inkomstförsäkring")!!)
        await { find(root, "Försäkrad inkomst") != null }
        assertNotNull(find(root, "Så fungerar försäkringen"))
        touch(find(root, "Dokument")!!)
        await { find(root, "Försäkringsvillkor inkomstförsäkring") != null }
        // Two back presses leave the documents page and then the about page, returning to the edit
        // page.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        // The page, made again on the way back, takes a tap once it is drawn.
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); find(root, "Spara ändringen")?.isLaidOut == true }

        // More than the product's income: the bank refuses and keeps the income as it was.
        val input = root.findViewById<android.widget.EditText>(se.sparbankerna.calritix.R.id.amountInput)
        input.setText("45000")
        touch(find(root, "Spara ändringen")!!)
        await { find(root, "Det gick inte att ändra försäkringen till det beloppet.") != null }
        // Reading the server after the error shows that the refusal left the stored amount as it
        // was, and not only that the screen reported an error.
        assertEquals("30000", insuredIncomeAtTheBank())
        input.setText("35000")
        touch(find(root, "Spara ändringen")!!)
        // The confirmation is shown in a dialog with its own window, so the search runs in the
        // latest dialog's decor view rather than in root.
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din inkomstförsäkring är ändrad") } != null }
        // The stored amount now equals the accepted input.
        assertEquals("35000", insuredIncomeAtTheBank())
    }
}
