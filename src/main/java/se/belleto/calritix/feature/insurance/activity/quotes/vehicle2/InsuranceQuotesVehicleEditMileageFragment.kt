/*
 * Hosts the edit-mileage screen: a toolbar over a scroll view whose adapter stacks four Groupie
 * sections, two of which EditMileageStateCollector fills from the edit-mileage view model's state.
 * Both view models are scoped to the vehicle quotes navigation graph, so MileagePickerBottomSheet,
 * which asks for the same graph, gets the same edit-mileage instance and its selections reach the
 * state collected here. Toolbar navigation, save, system back and every effect emission all go
 * through exit, which dispatches Clear and then navigates up.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.feature.insurance.activity.quotes.home.HomeQuotesSupplier
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.dispatchAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditMileageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditMileageViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleViewModel
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeNestedScrollView
import se.belleto.calritix.feature.insurance.extensions.bindScrollViewAdapter
import se.belleto.calritix.feature.insurance.extensions.setupBackNavigation
import se.belleto.calritix.feature.insurance.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.utils.OakText

class InsuranceQuotesVehicleEditMileageFragment :
    Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    private val vehicleViewModel by navGraphViewModels<InsuranceQuotesVehicleViewModel>(
        R.id.nav_graph_insurances_vehicle_quotes,
        factoryProducer = HomeQuotesSupplier(16),
    )
    private val editMileageViewModel by navGraphViewModels<InsuranceQuotesVehicleEditMileageViewModel>(
        R.id.nav_graph_insurances_vehicle_quotes,
        factoryProducer = HomeQuotesSupplier(17),
    )

    private var binding: FragmentScrollViewWithToolbarBinding? = null

    /**
     * Public so EditMileageStateCollector can update them; as fragment fields they outlive a
     * destroyed view, and their items are reused when the view is created again.
     */
    val headerSection = Section()
    val infoSection = Section()
    val mileageSection = Section()
    val footerSection = Section()

    /**
     * Lazy and built once per fragment instance, fixing the on-screen order as header, info,
     * mileage, footer.
     */
    private val scrollViewAdapter by lazy {
        ScrollViewAdapter().apply {
            add(headerSection)
            add(infoSection)
            add(mileageSection)
            add(footerSection)
        }
    }

    init {
        InitialAccessibilityFocusHandler(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentBinding = FragmentScrollViewWithToolbarBinding.bind(view)

        with(fragmentBinding) {
            toolbar.applyEdgeToEdgeNestedScrollView(scrollView)

            toolbar.setupToolbar(
                title = OakText(R.string.spim_insurance_sign_up_about_the_insurance),
                navHandler = ::exit,
                onSave = ::onSaveClicked,
            )
            setupBackNavigation { exit() }

            bindScrollViewAdapter(scrollViewAdapter)
        }

        binding = fragmentBinding

        // Both collectors run in the view lifecycle scope, so they stop at onDestroyView and start
        // again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            editMileageViewModel.state.collect(
                EditMileageStateCollector(this@InsuranceQuotesVehicleEditMileageFragment)
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Any emitted effect, whatever its value, closes the screen.
            editMileageViewModel.effect.collect { exit() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onSaveClicked() {
        exit()
    }

    /**
     * Clear is dispatched first and navigateUp second; the view model is scoped to the navigation
     * graph rather than to this fragment, so it survives the navigation.
     */
    private fun exit() {
        dispatchAction(
            viewModel = editMileageViewModel,
            action = EditMileageAction.Clear,
        )

        NavHostFragment.findNavController(this).navigateUp()
    }
}
