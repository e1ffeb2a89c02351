/*
 * A base fragment for the vehicle insurance sign-up steps that holds the shared view models and
 * connects each subclass's step view model to the list. The repositories and the data view model
 * are scoped to navigation graphs, so steps in the same graph share them. The products repository
 * lives on the wider overview graph and is passed to the data view model's factory. In
 * onViewCreated the repository is taken, the subclass's view model is created and attached, and
 * its items, errors, loading, events and the vehicle data are observed so that each change
 * triggers refreshContent. Subclasses build their rows and hand them to submitItems, which puts
 * error rows first in the items section.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel
import se.belleto.calritix.feature.insurance.model.VehicleType
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleDataViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductsRepository
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleRepository
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment.Companion.addErrorItems
import se.belleto.calritix.ui.decorator.OakItemDecoration

abstract class InsuranceSignUpVehicleFragment : InsuranceListFragment() {

    /**
     * Scoped to the sign-up graph, so the proposal outlives moves between its steps and is cleared
     * when that graph leaves the back stack.
     */
    private val vehicleRepositoryLazy =
        navGraphViewModels<InsurancesSignUpVehicleRepository>(R.id.nav_graph_insurances_vehicle_sign_up)

    /**
     * Scoped to the overview graph rather than the sign-up graph, so the products outlive one
     * sign-up.
     */
    private val productsRepositoryLazy =
        navGraphViewModels<InsurancesSignUpVehicleProductsRepository>(R.id.insuranceOverviewNavigation)

    /**
     * The factory reads productsRepository only when the data view model is first created.
     */
    private val dataViewModelLazy =
        navGraphViewModels<InsurancesSignUpVehicleDataViewModel>(
            R.id.nav_graph_insurances_vehicle_sign_up,
            factoryProducer = {
                VehicleViewModelFactory(
                    source = VehicleViewModelDataSource.InsuranceFlow(
                        signUpVehicleProductsRepository = productsRepository
                    )
                )
            }
        )

    val analyticsViewModelLazy =
        navGraphViewModels<AnalyticsButtonViewModel>(R.id.nav_graph_insurances_vehicle_sign_up)

    /**
     * Assigned in onViewCreated from createViewModel, so reading it earlier, for example through
     * isDeductibleHidden, throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: InsurancesSignUpVehicleBaseViewModel
        private set

    /** The sign-up's proposal at the bank, given to the step's view model. */
    private lateinit var repository: InsurancesSignUpVehicleRepository

    /** The view models and callbacks of the package step. */
    val fragmentViewModelProvider by lazy { VehicleFragmentViewModelProvider(this) }

    /**
     * Given to error rows, and navigates up from the step.
     */
    private val itemClickListener = ToolbarNavigationListener {
        it.navigateUp()
    }

    /**
     * Lazy, so initContent and submitItems share one Section each for the fragment's life.
     */
    private val headerSection = lazy {
        Section()
    }

    private val itemsSection = lazy {
        Section()
    }

    val dataViewModel: InsurancesSignUpVehicleDataViewModel get() = dataViewModelLazy.value

    /**
     * A type test on this instance, true only for the approve fragment.
     */
    fun isApproveFlow(): Boolean = this is InsurancesSignUpVehicleApproveFragment

    /**
     * With no product the title is null. For example, CAR uses the plain format, TRAILER uses the
     * format with an s interfix, and a null vehicle type falls through the elvis to the generic
     * heading.
     */
    override fun getTitle(): String? {
        val vehicleProduct = dataViewModel.vehicleProduct.value
        return if (vehicleProduct != null) {
            val productName = vehicleProduct.getName(resources)
            when (vehicleProduct.vehicleType) {
                VehicleType.CAR, VehicleType.SNOWMOBILE -> getString(
                    R.string.sni_insurance_sign_up_vehicle_page_title_format,
                    productName
                )
                VehicleType.LIGHT_TRUCK, VehicleType.TRAILER, VehicleType.CAMPER, VehicleType.CARAVAN -> getString(
                    R.string.sni_insurance_sign_up_vehicle_page_title_format_with_s_interfix,
                    productName
                )
                // This null is turned into the heading by the elvis below.
                null -> null
            } ?: getString(R.string.sni_insurance_sign_up_vehicle_page_heading)
        } else {
            null
        }
    }

    /**
     * The step count comes from an integer resource per vehicle type, and no product or a null
     * type falls back to the car count.
     */
    protected val maxSteps: Int
        get() {
            val vehicleProduct = dataViewModel.vehicleProduct.value
            return resources.getInteger(
                when (vehicleProduct?.vehicleType) {
                    VehicleType.CAR -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_car
                    VehicleType.SNOWMOBILE -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_snowmobile
                    VehicleType.LIGHT_TRUCK -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_light_truck
                    VehicleType.TRAILER -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_trailer
                    VehicleType.CAMPER -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_camper
                    VehicleType.CARAVAN -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_caravan
                    else -> R.integer.insurance_sign_up_vehicle_insurance_max_steps_car
                }
            )
        }

    val productsRepository: InsurancesSignUpVehicleProductsRepository get() = productsRepositoryLazy.value

    override fun createItemDecoration(): OakItemDecoration {
        val builder = OakItemDecoration.Builder(requireContext())
        builder.addItemLayout(R.layout.oak_list_item)
        return builder.decoration
    }

    private fun init(repository: InsurancesSignUpVehicleRepository) {
        this.repository = repository
    }

    /** The deductible is not to be changed while the bank prices a choice. */
    fun isDeductibleHidden(): Boolean = viewModel.loading.value == true

    /** Called as the bank's work starts ([state] true) and ends. */
    protected open fun onStateChanged(state: Boolean) = Unit

    /** Called as the step's buttons may be used ([enabled]) or not. */
    protected open fun onButtonStateChanged(enabled: Boolean) = Unit

    /** Goes on from the step to the next of the sign-up. */
    fun navigateToNextStep() {
        // Maps each step to the action for the next one, ending at approve. Any other destination,
        // including none, returns without navigating.
        val actionId = when (findNavController().currentDestination?.id) {
            R.id.insurancesSignUpVehicleSelectLevelFragment -> R.id.toAdditionalInfoFragment
            R.id.insurancesSignUpVehicleAdditionalInfoFragment -> R.id.toSelectProposalFragment
            R.id.insurancesSignUpVehicleSelectProposalFragment -> R.id.toDateAndPaymentFragment
            R.id.insurancesSignUpVehicleDateAndPaymentFragment -> R.id.toApproveFragment
            else -> return
        }
        safeNavigate(ActionOnlyNavDirections(actionId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The repository must be set before attach below, which receives it.
        init(vehicleRepositoryLazy.value)
        // A null animator turns off change animations, so list updates redraw in place.
        binding?.recyclerView?.itemAnimator = null
        // The view model is created and attached before bindViewModel and the observers, since
        // both read it.
        viewModel = createViewModel()
        viewModel.attach(repository, dataViewModel, requireContext())
        bindViewModel()
        viewModel.items.observe(viewLifecycleOwner) { refreshContent() }
        viewModel.errors.observe(viewLifecycleOwner) { refreshContent() }
        // Buttons follow the inverse of loading, so while loading is true they are disabled.
        viewModel.loading.observe(viewLifecycleOwner) {
            refreshContent()
            onStateChanged(it)
            onButtonStateChanged(!it)
        }
        // An event names the step to go to (taken once); the list is refreshed on the others.
        viewModel.events.observe(viewLifecycleOwner) { directions ->
            if (directions != null) {
                // Cleared before navigating so the same directions are not followed again. Setting
                // null also reaches this observer and takes the else branch.
                viewModel.events.value = null
                safeNavigate(directions)
            } else {
                refreshContent()
            }
        }
        dataViewModel.vehicleData.observe(viewLifecycleOwner) { refreshContent() }
    }

    /**
     * Header first, then items, so the rows from submitItems always follow the header.
     */
    override fun initContent() {
        adapter.clear()
        adapter.add(headerSection.value)
        adapter.add(itemsSection.value)
    }

    /**
     * Error rows from viewModel.errors come before the given items. When at least one error
     * exists, the list scrolls to the top. The update replaces the section's earlier children with
     * this list.
     */
    protected fun submitItems(items: ArrayList<Item<*>>) {

        val contentItems = ArrayList<com.xwray.groupie.Group>()

        contentItems.addErrorItems(viewModel.errors.value, itemClickListener)

        if (contentItems.isNotEmpty()) {
            binding?.recyclerView?.scrollToPosition(0)
        }
        contentItems.addAll(items)

        itemsSection.value.update(contentItems)
    }

    /**
     * Subclass hooks: createViewModel runs once per view, bindViewModel runs right after attach,
     * and refreshContent runs on each observed change.
     */
    protected abstract fun createViewModel(): InsurancesSignUpVehicleBaseViewModel
    protected abstract fun refreshContent()
    protected abstract fun bindViewModel()


    /**
     * From the approve destination, pops everything up to and including the reference destination.
     * Anywhere else it navigates up once.
     */
    val buttonClickListener = ToolbarNavigationListener { navController ->
        when (navController.currentBackStackEntry?.destination?.id) {
            R.id.insuranceEdugoApprove -> navController.popBackStack(R.id.insuranceVehicleSignUpReference, true)
            else -> navController.navigateUp()
        }
    }
}
