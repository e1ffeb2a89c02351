/*
 * Tests that the further accommodation screen of the loan application offers its accommodation
 * types once it has loaded them. It starts a local bank server and logs one of its customers in,
 * then hosts the loan navigation graph in a bare activity, starting at that screen. The test polls
 * until the type field gets an adapter, then checks the items and the toolbar title.
 */
package se.belleto.calritix.lending.ucl.presentation.step3.additional

import android.os.Looper
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

/** The further accommodation form of the unsecured loan application. */
@RunWith(RobolectricTestRunner::class)
class UCLAdditionalAccommodationsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // The server starts first, so the session token below is issued by this server's own
        // state.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The `!!` makes setup fail at once if the fixture has no customer with this personal
        // number.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The server-side session gets the same profileId that the client session is given below.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        // The client session is cleared before the server stops, so no later test starts already
        // logged in.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun offersTheKindsOfAccommodationTheBankKnows() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the views, which resolve the theme's attributes.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val host = NavHostFragment()
        // commitNow attaches the host right away, so its navController is ready on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // Changing the start destination opens the accommodation screen directly, not the graph's
        // usual first step.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph_ucl)
            .apply { setStartDestination(R.id.uclAdditionalAccommodationsFragment) }
        // Runs the queued main-thread work so the fragment is created and its views exist.
        shadowOf(Looper.getMainLooper()).idle()

        val field = activity.findViewById<AutoCompleteTextView>(R.id.accommodationTypeText)
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (field.adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val offered = (0 until field.adapter.count).map { field.adapter.getItem(it) }
        // assertEquals on lists also checks the order in which the types are offered.
        assertEquals(listOf("Bostadsrätt", "Villa", "Fritidshus", "Hyresrätt"), offered)
        assertTrue(activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title == "Lägg till boende")
    }
}
