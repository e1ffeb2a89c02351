/*
 * Tests the add or edit car step by hosting the loan navigation graph in a bare activity. The test
 * and the screen share one UCLFormViewModel scoped to that activity. Each test opens the car
 * screen, with or without edit arguments, clicks a radio button, then checks the form's car list
 * and where navigation ended. The accommodation screen is the graph's start, so finishing the car
 * screen returns there.
 */
package se.belleto.calritix.lending.ucl.presentation.step4

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCostType
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel

/** The add or edit car screen of the unsecured loan application. */
@RunWith(RobolectricTestRunner::class)
class UCLAddEditCarFragmentTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var navController: NavController
    private lateinit var form: UCLFormViewModel

    @Before
    fun setUp() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        activity = controller.setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        navController = host.navController
        // The step comes from the additional accommodations, the flow's screen before it.
        navController.graph = navController.navInflater.inflate(R.navigation.nav_graph_ucl)
            .apply { setStartDestination(R.id.uclAdditionalAccommodationsFragment) }
        // An activity's ViewModelProvider hands out the same instance to every fragment that asks
        // it for this class, so the test reads the screen's own form state.
        form = ViewModelProvider(activity)[UCLFormViewModel::class.java]
    }

    @Test
    fun anOwnedCarIsAddedToTheApplication() {
        openCar(null)
        click(R.id.radio_button_own)

        // Choosing an owned car adds it at once, and the screen pops back to the accommodation
        // step.
        assertEquals(listOf(UCLCarCost(UCLCarCostType.OWNED)), form.cars.value)
        assertEquals(R.id.uclAdditionalAccommodationsFragment, navController.currentDestination?.id)
    }

    @Test
    fun editingACarReplacesItInItsPlace() {
        val leased = UCLCarCost(UCLCarCostType.LEASED, 2500.0)
        val owned = UCLCarCost(UCLCarCostType.OWNED)
        // The form is seeded before the screen opens, so the edit has a list to work on.
        form.updateCars(listOf(leased, owned))

        // carIndex "0" targets the leased car at position 0. Choosing own turns [leased, owned]
        // into [owned, owned], so the length and the slot are kept.
        openCar(UCLAddEditCarFragmentArgs(carIndex = "0", car = leased))
        click(R.id.radio_button_own)

        assertEquals(listOf(owned, owned), form.cars.value)
    }

    @Test
    fun aLeasedCarAsksForItsFeeAndIsNotAddedYet() {
        openCar(null)
        // A leased car needs a fee, so the screen shows the fee field and stays open instead of
        // saving.
        click(R.id.radio_button_lease)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.leasingFee).visibility)
        // Comparing with an empty list, not null, also checks that the form starts with an empty
        // car list.
        assertEquals(emptyList<UCLCarCost>(), form.cars.value)
        assertEquals(R.id.uclAddEditCarFragment, navController.currentDestination?.id)
    }

    /**
     * With null args the bundle is null, which opens the screen in add mode.
     */
    private fun openCar(args: UCLAddEditCarFragmentArgs?) {
        navController.navigate(R.id.uclAddEditCarFragment, args?.toBundle())
        idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Runs the pending main-looper tasks so navigation and click effects land before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
