/*
 * Opens an instrument's favourite lists sheet and checks that tapping a list row adds the
 * instrument to that list at the BankServer or takes it off. openSheet builds the savings
 * activity, navigates its nav host to the sheet and returns the dialog's root view. row, box and
 * textView find a list's row and checkbox by the list's name, and instruments and customer read
 * the stored lists. The last test reaches the same sheet from the fund page's star, after the
 * first list has been filled to SavingsPortfolioRoutes.MAX_FAVORITES.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.SavingsPortfolioRoutes
import bankserver.array
import bankserver.byId
import bankserver.obj
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.fundDetail.FundDetailsActivity
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity

/**
 * An instrument's favourite lists, opened in the savings graph as the security's and the fund's details open them
 * (`toAddOrRemoveInstrumentFromList` with the instrument), each list put on or taken off at the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AddRemoveInstrumentToListBottomSheetFragmentTest {

    private lateinit var server: BankServer
    /**
     * The instrument id handed to the sheet in its args; at the start of a test it is on the list
     * shown as Mina aktier and not on Fonder att bevaka.
     */
    private val ericsson = "SE0000108656"

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun tappingAListPutsTheInstrumentOnItOrTakesItOffAtTheBank() {
        val sheet = openSheet()
        assertTrue(box(sheet, "Mina aktier").isChecked)
        assertFalse(box(sheet, "Fonder att bevaka").isChecked)

        row(sheet, "Fonder att bevaka").performClick()
        // A row tap toggles the list, and the box turns checked once the server has added the
        // instrument.
        await { box(sheet, "Fonder att bevaka").isChecked }
        assertTrue(instruments("fav-2").contains(ericsson))

        row(sheet, "Mina aktier").performClick()
        await { !box(sheet, "Mina aktier").isChecked }
        assertFalse(instruments("fav-1").contains(ericsson))
    }

    @Test
    fun aFullListIsRefusedAndTheInstrumentStaysOff() {
        val full = customer().byId("favoriteLists", "fav-2")!!.array("instruments")
        // Fifty extra ids are put into fav-2 straight in the server's state, before the sheet
        // opens.
        repeat(50) { full.add(obj("id" to "SE00000000$it")) }
        val sheet = openSheet()

        row(sheet, "Fonder att bevaka").performClick()
        val host = navHost().childFragmentManager
        // The refusal shows the network error dialog, found by its tag in the nav host's child
        // manager.
        await { host.findFragmentByTag(NetworkErrorDialogHost.TAG) != null }
        assertFalse(box(sheet, "Fonder att bevaka").isChecked)
        // The list keeps its 50 entries, so the instrument was not added.
        assertEquals(50, instruments("fav-2").size)
    }

    @Test
    fun theFundPagesStarOnAFullFirstListOpensTheListsWhereAnotherIsChosen() {
        val first = customer().byId("favoriteLists", "fav-1")!!.array("instruments")
        // Tops fav-1 up to MAX_FAVORITES with made-up fund ids; if it already holds that many,
        // nothing is added.
        while (first.size() < SavingsPortfolioRoutes.MAX_FAVORITES) first.add(obj("id" to "F-${first.size()}"))
        // The fund page is opened by class name through Navigator, with the fund code passed as an
        // extra.
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", "F-GLOBAL")
        val page = Robolectric.buildActivity(FundDetailsActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        // A lambda, so each call reads the toolbar menu afresh; findItem gives null while the menu
        // lacks the item.
        val star = { page.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.favorite_icon) }
        await { star()?.isVisible == true }
        // performIdentifierAction runs the item's action as a tap on it would.
        page.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite_icon, 0)

        // The sheet opens in the fund page's own nav host, which single() requires to be the only
        // one.
        val host = page.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single().childFragmentManager
        await { host.fragments.any { it is AddRemoveInstrumentToListBottomSheetFragment } }
        val sheet = (host.fragments.single { it is AddRemoveInstrumentToListBottomSheetFragment } as DialogFragment).requireDialog().window!!.decorView
        await { texts(sheet).contains("Fonder att bevaka") }
        // The fund is not on the full first list, so its box is unchecked; once the fund is on the
        // second list, the star turns checked.
        assertFalse(box(sheet, "Mina aktier").isChecked)
        row(sheet, "Fonder att bevaka").performClick()
        await { box(sheet, "Fonder att bevaka").isChecked }
        assertTrue(instruments("fav-2").contains("F-GLOBAL"))
        await { star()!!.isChecked }
    }

    /**
     * Set by openSheet, and navHost reads it, so navHost works only after openSheet.
     */
    private lateinit var activity: SavingsInvestmentsActivity

    private fun openSheet(): View {
        activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        // Waits for an account number text, so the savings page has loaded before the test
        // navigates from it.
        await { texts(activity.window.decorView).contains("8105-9 941 234 567-8") }
        navHost().navController.navigate(
            R.id.toAddOrRemoveInstrumentFromList,
            AddRemoveInstrumentToListBottomSheetFragmentArgs(ericsson, "XSTO").toBundle()
        )
        // Draining the main looper lets the navigation add the sheet before it is looked up;
        // single() throws unless exactly one is there.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = navHost().childFragmentManager.fragments
            .filterIsInstance<AddRemoveInstrumentToListBottomSheetFragment>().single() as DialogFragment
        val root = sheet.requireDialog().window!!.decorView
        await { texts(root).contains("Mina aktier") }
        return root
    }

    /**
     * The activity's primary navigation fragment; the cast throws if it is anything other than a
     * NavHostFragment.
     */
    private fun navHost() = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment

    private fun customer() = server.state.customerByPersonalNumber("19800101-0012")!!

    private fun instruments(list: String) =
        customer().byId("favoriteLists", list)!!.objects("instruments").map { it.str("id") }

    /** The list's row, whose tap chooses or unchooses it. */
    private fun row(root: View, name: String): View {
        // Climbs from the name's text view to the nearest ancestor with a click listener; !!
        // throws if the text is missing or nothing above it listens.
        var view: View? = textView(root, name)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        return view!!
    }

    /**
     * The checkbox with id left_checkbox inside that row.
     */
    private fun box(root: View, name: String): CheckBox = row(root, name).findViewById(R.id.left_checkbox)

    /**
     * Unlike texts, this matches regardless of visibility and returns the first match in
     * depth-first order.
     */
    private fun textView(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Each poll drains the main looper, checks done() and sleeps 20 ms; once AWAIT_MILLIS pass, an
     * AssertionError is thrown.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not reached")
    }

    private fun texts(view: View): List<String> = when {
        // Only each view's own visibility is checked, so a GONE or INVISIBLE view drops its whole
        // subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
