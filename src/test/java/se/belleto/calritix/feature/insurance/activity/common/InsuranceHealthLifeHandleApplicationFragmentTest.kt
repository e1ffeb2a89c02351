/*
 * Checks the page that explains how an insurance application is handled, opened from the overview
 * used by the insurance sign-up tests against a BankServer started for each test. One test walks
 * the whole sickness-capital sign-up through to approval, checks that the bank stored the
 * application as FUTURE, and opens the page from the confirmation dialog. The other navigates
 * straight to the page in edit mode and checks that the wording speaks of a change. The shared
 * await, find and touch helpers drive the views, and find gives null for a text that is not shown.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.InsuranceSignUpTpdApproveFragmentDirections
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** How an application is handled: the page that a health or life sign-up's confirmation opens ("Hantera din ansökan"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHealthLifeHandleApplicationFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // The session is not started here. openEriksInsuranceOverview receives the server and
        // returns the root view the tests search.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theTpdSignUpsConfirmationOpensHowTheApplicationTheBankKeepsIsHandled() {
        val root = openEriksInsuranceOverview(server)
        // A home insurance row marks the overview as loaded before anything is touched.
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Sjukkapitalförsäkring") != null }
        touch(find(root, "Sjukkapitalförsäkring")!!)
        await { find(root, "Teckna försäkringen") != null }
        touch(find(root, "Teckna försäkringen")!!)
        await { find(root, "Passar försäkringen dig?") != null }
        // All seven eligibility statements are ticked before Fortsätt. The !! fails the test if
        // any one of them is not shown.
        listOf(
            "Jag har bott i Sverige de senaste tolv månaderna", "Jag får inte ålderspension", "Jag arbetar som vanligt",
            "Jag är inte helt eller delvis sjukskriven", "Jag får inte sjukersättning eller aktivitetsersättning",
            "Jag har inte en anställning med lönebidrag", "Jag förstår att försäkringen inte gäller för sjukdomar jag redan har"
        ).forEach { touch(find(root, it)!!) }
        touch(find(root, "Fortsätt")!!)
        // This price shows the offer step has been reached.
        await { find(root, "120 kr/mån") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Dina kontaktuppgifter") != null }
        // The contact fields are set by view id, because find looks them up by text.
        root.findViewById<EditText>(R.id.emailInput).setText("erik.berg@example.com")
        root.findViewById<EditText>(R.id.phoneInput).setText("070-123 45 67")
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Privatkonto") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Granska och godkänn") != null }
        touch(find(root, "Godkänn")!!)
        // Waits until the latest dialog contains the button, not just until some dialog exists.
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Hantera din ansökan") } != null }

        // The bank keeps the application as an insurance still to come.
        val kept = server.state.customerByPersonalNumber("19750615-0034")!!.objects("insurances")
            .single { it.str("productType") == "HEALTH_ENDOWMENT" }
        assertEquals("FUTURE", kept.str("status"))

        // The button is looked up in the dialog's own window, not in root.
        touch(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Hantera din ansökan")!!)
        await { find(root, "Så hanteras din ansökan") != null }
        // The confirmation is closed, so the page is what the customer sees.
        assertEquals(false, ShadowDialog.getLatestDialog()!!.isShowing)
        assertNotNull(find(root, "Vi granskar din ansökan"))
        assertNotNull(find(root, "Försäkringsbolaget går igenom din ansökan och dina svar om din hälsa."))
        assertNotNull(find(root, "Försäkringsbrevet kommer med posten"))
        // A new application never shows the change wording.
        assertNull(find(root, "Försäkringsbolaget går igenom din ändring och dina svar om din hälsa."))
    }

    @Test
    fun aChangesApplicationIsExplainedAsAChange() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        // The activity is reached through the nav host view's context. The cast fails if that
        // context is not a FragmentActivity.
        val activity = root.findViewById<View>(R.id.insuranceNavHost).context as androidx.fragment.app.FragmentActivity
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.insuranceNavHost) as NavHostFragment
        // Goes directly to the page with editMode = true, skipping the sign-up, so only the page's
        // wording for a change is exercised.
        navHost.navController.navigate(InsuranceSignUpTpdApproveFragmentDirections.toHandleApplicationFragment(editMode = true))
        await { find(root, "Så hanteras din ansökan") != null }
        assertNotNull(find(root, "Försäkringsbolaget går igenom din ändring och dina svar om din hälsa."))
        assertNotNull(find(root, "Behöver vi fler uppgifter eller ett läkarintyg kontaktar vi dig innan ändringen börjar gälla."))
        // In edit mode, the wording for a new application is absent.
        assertNull(find(root, "Försäkringsbolaget går igenom din ansökan och dina svar om din hälsa."))
    }
}
