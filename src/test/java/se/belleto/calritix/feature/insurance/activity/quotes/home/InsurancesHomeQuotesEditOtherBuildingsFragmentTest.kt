/*
 * Tests the screen that lists a home quote's other buildings: it adds a building through the
 * sign-up's add-building page, then saves the list to the bank or cancels it. Each test opens the
 * edit from the overview as a user does and checks both the listed rows and the quote the
 * BankServer stores. A saved list must reach the server, while a refused or cancelled one must
 * leave it as the fixture had it.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objOrNull
import bankserver.objects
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

/** The edit of a home insurance quote's other buildings, opened by the quote's "Andra byggnader" "Ändra". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsurancesHomeQuotesEditOtherBuildingsFragmentTest {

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

    private val eriksQuote get() =
        server.state.customerByPersonalNumber("19750615-0034")!!.byId("insurances", "ins-p12-erik-1")!!.objOrNull("quote")!!

    /**
     * Taken from the app's string resource, so the expected row texts follow that resource and not
     * a copied literal.
     */
    private val notWinterized get() = RuntimeEnvironment.getApplication().getString(R.string.sni_insurance_sign_up_winterized_not_winterized)

    /**
     * Depth-first in child order, matching TextViews with exactly this text whether they are
     * visible or not.
     */
    private fun all(view: View, text: String): List<View> = when {
        view is TextView && view.text?.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Logs Erik in, opens his home insurance's quote and taps the "Ändra" of "Andra byggnader". */
    private fun openOtherBuildingsEdit(): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "HEM-552100") != null }
        touch(find(root, "HEM-552100")!!)
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)
        await { find(root, "Villa Bas") != null }
        // Index 1 is the second "Ändra" on the quote, the one for the other buildings.
        touch(all(root, "Ändra")[1])
        await { find(root, "Lägg till en byggnad") != null }
        return root
    }

    /** "Lägg till en byggnad", the building's size on the sign-up's page for it, and back. */
    private fun addBuilding(root: View, size: String, number: Int) {
        touch(find(root, "Lägg till en byggnad")!!)
        await { root.findViewById<View>(R.id.fragment_insurance_sign_up_add_building_sqm_text) != null }
        root.findViewById<EditText>(R.id.fragment_insurance_sign_up_add_building_sqm_text).setText(size)
        touch(root.findViewById(R.id.fragment_insurance_sign_up_add_building_add_button))
        // A row reads "Byggnad N", a line break, then the winterized text and the size; number
        // must be the position the new row takes, or this await looks for a row that never
        // appears.
        await { find(root, "Byggnad $number\n$notWinterized, $size m²") != null }
    }

    @Test
    fun anAddedBuildingIsKeptOnTheQuoteAndPricedAnew() {
        val root = openOtherBuildingsEdit()
        // The fixture quote already has two buildings, the second of 12 m², so the added one
        // becomes number 3.
        assertNotNull(find(root, "Byggnad 2\n$notWinterized, 12 m²"))
        addBuilding(root, "20", 3)
        touch(find(root, "Spara")!!)

        await { find(root, "$notWinterized, 20 m²") != null }
        assertNotNull(find(root, "Villa Bas"))
        // Three buildings after the save: the fixture's two and the one added.
        assertEquals(3, eriksQuote.objOrNull("property")!!.objects("otherBuildings").size)
        // 512 + 20 m² of a building not winterized.
        assertEquals("532.00", eriksQuote.num("monthlyAmount")!!.setScale(2).toPlainString())
    }

    @Test
    fun cancellingDropsTheBuildingAddedAndTheBankRefusesMoreThanThree() {
        val root = openOtherBuildingsEdit()
        addBuilding(root, "20", 3)
        // Cancelling drops the unsaved building and removes the cancel option, so the list is back
        // to the fixture's two.
        touch(find(root, "Avbryt")!!)
        await { find(root, "Byggnad 3\n$notWinterized, 20 m²") == null }
        assertNull(find(root, "Avbryt"))
        assertNotNull(find(root, "Byggnad 2\n$notWinterized, 12 m²"))

        // Adding two more makes four, one over the bank's limit of three, so the save is refused
        // and no property is stored on the quote.
        addBuilding(root, "20", 3)
        addBuilding(root, "15", 4)
        touch(find(root, "Spara")!!)
        await { find(root, "Du kan försäkra högst 3 andra byggnader.") != null }
        assertNotNull(find(root, "Du kan försäkra högst 3 andra byggnader."))
        assertNull(eriksQuote.objOrNull("property"))
        assertEquals("512.00", eriksQuote.num("monthlyAmount")!!.setScale(2).toPlainString())
    }
}
