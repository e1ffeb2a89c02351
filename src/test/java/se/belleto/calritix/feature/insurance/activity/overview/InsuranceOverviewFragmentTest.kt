/*
 * Checks the overview that InsuranceActivity opens: its lists grouped by status, the bank's
 * errands and their help page, the tab filter, and the empty and error states. open signs in the
 * customer with the given personal number through a server session; for null it uses a token the
 * server never issued. It then builds the activity from getInsuranceIntent. The tests await texts
 * that arrive in separate server answers, touch tabs and cards, and check whether the host toolbar
 * is shown and which tab is selected. Each test has its own BankServer, and tearDown clears the
 * session before stopping it.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import bankserver.BankServer
import com.google.android.material.tabs.TabLayout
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
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The insurance overview (the drawer's Försäkring): the customer's insurances by status, filtered by the tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceOverviewFragmentTest {

    /**
     * One server per test; tearDown stops it after the session is cleared.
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

    private fun open(personalNumber: String?): Activity {
        // For a personal number the token is a real session from the server; for null no session
        // is created.
        val token = personalNumber?.let { server.state.newSession(server.state.customerByPersonalNumber(it)!!, "bankid").token }
        // "unknown" is a token the server never issued, so the overview's requests fail; the error
        // case in the second test relies on this.
        sessionStore.start(UserSession(token = token ?: "unknown", bankId = "08999"))
        // setup() takes the activity through create, start and resume, so the overview is attached
        // when this returns; its data arrives later, hence the await calls in the tests.
        return Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
    }

    @Test
    fun listsTheCustomersInsurancesByStatusAndTab() {
        // Cast because onBackPressedDispatcher, used below, is not declared on a plain Activity.
        val activity = open("19750615-0034") as InsuranceActivity
        val root = activity.window.decorView
        // The insurances and the bank's errands come in separate answers.
        await { find(root, "Villaförsäkring") != null && find(root, "Komplettering till din livförsäkring") != null }
        assertNotNull(find(root, "Mina försäkringar"))
        assertNotNull(find(root, "389,00 kr/mån"))
        assertNotNull(find(root, "5 120,00 kr/år"))
        assertNotNull(find(root, "Kommande försäkringar"))
        assertNotNull(find(root, "Gäller från 2027-01-01"))
        assertNotNull(find(root, "Avslutade försäkringar"))
        // The bank's errands, with the help page on them.
        assertNotNull(find(root, "Komplettering till din livförsäkring"))
        touch(find(root, "Vad är en hälsodeklaration?")!!)
        // The overview's cards disappear, so the help page replaced the overview instead of
        // opening above it.
        await { find(root, "Villaförsäkring") == null }
        assertNotNull(find(root, "För vissa försäkringar behöver vi veta hur du mår innan försäkringen kan börja gälla. Du svarar på frågorna i hälsodeklarationen."))
        // The help page's title is in the host's bar, which the overview, with its own toolbar, does not show.
        val bar = root.findViewById<Toolbar>(R.id.insuranceToolbar)
        assertTrue(bar.isShown)
        assertEquals("Vad är en hälsodeklaration?", bar.title)
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "Villaförsäkring") != null }
        // Back on the overview, the host bar is hidden again.
        assertFalse(bar.isShown)

        // The vehicle tab keeps the vehicle insurances and offers a vehicle insurance.
        touch(find(root, "Fordon")!!)
        // The home card is gone, so the tab filters the list rather than just scrolling it.
        await { find(root, "Villaförsäkring") == null }
        assertNotNull(find(root, "Bilförsäkring KLM456"))
        assertNull(find(root, "Livförsäkring"))
        assertNotNull(find(root, "Teckna fordonsförsäkring"))

        // The overview's card of personal insurances selects the tab Liv och hälsa, which lists them.
        touch(find(root, "Översikt")!!)
        await { find(root, "Personförsäkring") != null }
        // Touching this card switches tabs instead of opening a page of its own.
        touch(find(root, "Personförsäkring")!!)
        await { find(root, "Barnförsäkring") != null }
        val tabs = root.findViewById<TabLayout>(R.id.tabLayout)
        // selectedTabPosition is read from the TabLayout itself, so this checks that the tab bar
        // moved as well as the list.
        assertEquals("Liv och hälsa", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
    }

    @Test
    fun aTabWithoutInsurancesSaysSoAndAFailedRequestShowsTheError() {
        // This customer has no upcoming or ended insurances, as the two assertNull checks below
        // show.
        val root = open("19800101-0012").window.decorView
        await { find(root, "Bostadsrättsförsäkring") != null }
        // Nothing coming and nothing ended: those lists are left out.
        assertNull(find(root, "Kommande försäkringar"))
        assertNull(find(root, "Avslutade försäkringar"))
        touch(find(root, "Liv och hälsa")!!)
        // An empty tab shows its own message instead of an empty list, and the other tab's card is
        // gone.
        await { find(root, "Inga personförsäkringar") != null }
        assertNull(find(root, "Bostadsrättsförsäkring"))

        // Both activities share the global sessionStore, so the first session is cleared before
        // the second activity starts with no valid token.
        sessionStore.clear()
        val failed = open(null).window.decorView
        await { find(failed, "Vi når inte försäkringstjänsten just nu. Försök igen senare.") != null }
        // When the request fails the error stands alone: not even the list heading is drawn.
        assertNull(find(failed, "Mina försäkringar"))
    }
}
