/*
 * Tests the more-information step of a home sign-up on its own. A bare activity hosts a
 * NavHostFragment whose graph starts at that step, and the graph-scoped view model is seeded with
 * a product, a proposal priced 352.00 and two other buildings. Removing the second building should
 * shorten the list and trigger a new proposal from the server. The test waits for that price by
 * polling the model while running the main looper. It then waits for the snackbar that announces
 * the new price and checks its formatting.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.sparbankerna.calritix.R

/** The more-information step of a home sign-up: removing an other building lists the rest and prices them anew. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class InsurancesSignUpAddMoreInformationFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Opens a session for a customer in the server's state. The router's links are turned into
        // the app's Link type from their method name and address, so the app's calls reach this
        // server.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = session.profileId, customerType = CustomerType.PRIVATE,
                links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun removingAnOtherBuildingListsTheRestAndAsksTheNewPrice() {
        // The theme is set before setup, so the views inflated afterwards use it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.OakAppTheme) }.setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.insurance_overview_navigation)
        // The start destination is changed before the graph is given to the controller, so the
        // host opens the more-information step directly.
        graph.setStartDestination(R.id.insurancesSignUpAddMoreInformationFragment)
        host.navController.graph = graph
        // The model is taken from the store of the graph insuranceOverviewNavigation, where the
        // step finds the values seeded below.
        val model = ViewModelProvider(host.navController.getViewModelStoreOwner(R.id.insuranceOverviewNavigation))[InsurancesSignUpHomeViewModel::class.java]
        model.selectedProduct = HomeSignUpProduct(InsuranceType.HOUSE_HOME, "Villa")
        model.baseInfoResponse.value = InsuranceHomeSignUpProposalBaseInfoResponse(countConfig = InsuranceHomeSignUpProposalBaseInfoResponse.CountConfig(3))
        model.proposalResponse.value = InsuranceHomeSignUpProposalResponse(
            category = "HOUSE_HOME", packageName = "BAS", monthlyAmount = "352.00", livingSpace = 120, paymentMethod = "DIRECT_DEBIT"
        )
        // Two other buildings, listed as Byggnad 1 and Byggnad 2.
        model.otherBuildings.value = listOf(OtherBuilding(20, true), OtherBuilding(30, false))
        // Runs the main looper's posted work, so the step draws the seeded values.
        idle()
        val root = activity.window.decorView
        assertEquals(listOf("Byggnad 1", "Byggnad 2"), texts(root).filter { it.startsWith("Byggnad ") })

        // The second shown click area is the second building's removal control; after the click,
        // only the building of 20 should remain.
        views(root).filter { it.id == R.id.right_drawable_click_area && it.isShown }[1].performClick()
        // One deadline covers both waits below. Each loop sleeps 20 ms and idles the main looper
        // so that the repricing's result can be posted. A loop stops when its condition is met or
        // the time runs out.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (model.proposalResponse.value?.monthlyAmount == "352.00" && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }

        assertEquals(listOf(OtherBuilding(20, true)), model.otherBuildings.value)
        assertEquals(listOf("Byggnad 1"), texts(root).filter { it.startsWith("Byggnad ") })
        assertNotEquals("352.00", model.proposalResponse.value?.monthlyAmount)
        // The new price is announced as amounts are shown (not as the bank writes it).
        val announced = { root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        while (announced() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        // The expected text is the new monthlyAmount string parsed to a Double, formatted by
        // Convert and followed by kr/mån, rather than the string as the bank sends it.
        assertEquals(Convert.formatAmount(model.proposalResponse.value!!.monthlyAmount!!.toDouble()) + " kr/mån", announced())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The view and all its descendants, parents before children, found by recursing over each
     * ViewGroup's children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only shown TextViews count, so hidden rows are not among the texts.
     */
    private fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
}
