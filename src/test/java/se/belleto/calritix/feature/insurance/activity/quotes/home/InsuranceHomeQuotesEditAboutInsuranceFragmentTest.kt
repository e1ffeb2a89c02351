/*
 * Tests the screen that edits a home quote's package, small boats, renting out and co-insured
 * partner, reaching it through the overview, the insurance details and the quote as a user does.
 * Each test saves through the app and then checks the stored quote on the BankServer as well as
 * the screen. An accepted edit must therefore change the server's JSON, and a refused one must
 * leave it as the fixture had it. A fresh server per test keeps one test's saved quote from
 * reaching the next.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.BankServer
import bankserver.bool
import bankserver.byId
import bankserver.int
import bankserver.num
import bankserver.objOrNull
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
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The edit of what a home insurance's quote insures, opened by the quote's "Om försäkringen" "Ändra". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHomeQuotesEditAboutInsuranceFragmentTest {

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
     * A getter, so each access reads the quote from the server again and reflects saves made
     * through the app; the !! fails the test if the quote is missing.
     */
    private val eriksQuote get() =
        server.state.customerByPersonalNumber("19750615-0034")!!.byId("insurances", "ins-p12-erik-1")!!.objOrNull("quote")!!

    /** The views below [view] showing [text]. */
    private fun all(view: View, text: String): List<View> = when {
        // Matches hidden views too, so an index into the result counts every TextView with exactly
        // this text, in child order.
        view is TextView && view.text?.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Logs Erik in, opens his home insurance's quote from the overview and taps the "Ändra" of "Om försäkringen". */
    private fun openAboutInsuranceEdit(): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "HEM-552100") != null }
        touch(find(root, "HEM-552100")!!)
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)
        await { find(root, "Villa Bas") != null }
        // The last "Ändra" on the quote opens this edit, so any "Ändra" added after it would
        // change which screen this helper opens.
        touch(all(root, "Ändra").last())
        // The Plus radio button being present marks that the edit screen is laid out.
        await { root.findViewById<View>(R.id.insuranceProposalHomeAboutInsurancePlusOakRadioButton) != null }
        return root
    }

    @Test
    fun aChangedPackageBoatsAndRentingOutAreKeptOnTheQuoteAndPricedAnew() {
        val root = openAboutInsuranceEdit()
        // The fixture quote starts with one small boat, so the single "+" tap below makes two.
        assertNotNull(find(root.findViewById(R.id.insuranceProposalHomeAboutInsuranceNumberOfSmallBoats), "1"))
        touch(root.findViewById(R.id.insuranceProposalHomeAboutInsurancePlusOakRadioButton))
        touch(find(root, "+")!!)
        touch(root.findViewById(R.id.insuranceProposalHomeAboutInsuranceRentalProtectionSwitch))
        touch(find(root, "Spara")!!)

        // The package name on the quote switching to Villa Plus marks that the bank's reply is in,
        // before the server state is read.
        await { find(root, "Villa Plus") != null }
        assertEquals("Villa Plus", eriksQuote.str("packageName"))
        assertEquals(2, eriksQuote.int("smallBoats"))
        assertEquals(true, eriksQuote.bool("isRentedOut"))
        // 512 + Plus 65 + a boat 30 + renting out 50.
        assertEquals("657.00", eriksQuote.num("monthlyAmount")!!.setScale(2).toPlainString())
        assertNotNull(find(root, "2"))
        assertNotNull(find(root, "Karin Lindqvist"))
    }

    @Test
    fun theBankRefusesAPartnerItDoesNotKnowAndTheHelpPageOpensFromItsLink() {
        val root = openAboutInsuranceEdit()
        // A partner number the bank does not know, so the save must be refused and the quote kept
        // as the fixture had it.
        root.findViewById<EditText>(R.id.insuranceProposalHomeAboutInsurancePartnerIdNumberText).setText("19770302-0000")
        touch(find(root, "Spara")!!)

        val refusal = "Ange personnumret (ÅÅÅÅMMDD-NNNN) för den partner du bor med."
        await { find(root, refusal) != null }
        assertNotNull(find(root, refusal))
        assertEquals("Villa Bas", eriksQuote.str("packageName"))
        assertNull(eriksQuote.get("coInsuredPartner"))
        assertEquals("512.00", eriksQuote.num("monthlyAmount")!!.setScale(2).toPlainString())

        touch(find(root, "Vad betyder valen?")!!)
        await { root.findViewById<View>(R.id.about_insurance_scroll_view) != null }
        // For this quote the co-insurance and subletting explanations are shown, while the
        // tenant-ownership add-on's explanation is hidden.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.co_insurance_header).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.subletting_header).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tenant_ownership_addon_header).visibility)
    }
}
