/*
 * Runs the first vehicle sign-up step: the customer picks a vehicle type, enters a registration
 * number and looks the vehicle up. Type, plate text, result, error and loading live in a view
 * model scoped to the sign-up graph, and any change to them rebuilds the whole list. Continuing
 * copies the type and the vehicle into the products repository, which is scoped to the overview
 * graph and read by the later steps. The sign-up graph's vehicle repository is cleared first when
 * the vehicle or the type has changed.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.view.View
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.view.CardTextInputListItem
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.extensions.finishIfBackStackEmpty
import se.belleto.calritix.feature.insurance.model.VehicleProduct
import se.belleto.calritix.feature.insurance.model.VehicleType
import se.belleto.calritix.feature.insurance.view.InsuranceErrorLoadingListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductsRepository
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleRepository
import se.belleto.calritix.core.ui.extensions.safeNavigate
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The first step of a vehicle sign-up: the customer picks the kind of vehicle and gives its registration number;
 * the bank looks the vehicle up in the traffic register and the step shows what it found (or why it found none);
 * "Fortsätt" goes on with it to the level step.
 */
internal class InsurancesSignUpVehicleSelectProductFragment : InsuranceListFragment() {

    /**
     * Scoped to the vehicle sign-up graph, so it outlives this fragment while the sign-up runs.
     */
    private val productViewModelLazy =
        navGraphViewModels<InsurancesSignUpVehicleProductViewModel>(R.id.nav_graph_insurances_vehicle_sign_up)

    /**
     * Resolving the lazy here creates the view model on first use.
     */
    fun getProductViewModel(): InsurancesSignUpVehicleProductViewModel = productViewModelLazy.value

    /** Where the later steps read the product and the vehicle. */
    private val productsRepositoryLazy =
        navGraphViewModels<InsurancesSignUpVehicleProductsRepository>(R.id.insuranceOverviewNavigation)

    /**
     * Holds what the later steps collected; cleared when a different vehicle is taken on.
     */
    private val vehicleRepositoryLazy =
        navGraphViewModels<InsurancesSignUpVehicleRepository>(R.id.nav_graph_insurances_vehicle_sign_up)

    /** Set when the registration number was left empty; cleared by the next look-up. */
    private var fieldError: Int? = null

    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_sign_up_vehicle_page_heading)

    /**
     * The four observers each rebuild the whole list from the view model's current values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = getProductViewModel()
        viewModel.selectedProduct.observe(viewLifecycleOwner) { initContent() }
        viewModel.vehicleInformation.observe(viewLifecycleOwner) { initContent() }
        viewModel.error.observe(viewLifecycleOwner) { initContent() }
        viewModel.loading.observe(viewLifecycleOwner) { initContent() }
    }

    override fun initContent() {
        val viewModel = getProductViewModel()
        // Null until a type is picked; the input, results and look-up button appear only after
        // that.
        val selected = viewModel.selectedProduct.value?.vehicleType
        val items = ArrayList<Group>()
        items.add(OakPageTitleItem(OakText(R.string.sni_insurance_sign_up_vehicle_page_heading)))
        items.add(OakHeaderItem(title = OakText(R.string.p13_vehicle_select_type_title)))
        // One row per VehicleType in declaration order; only the selected type gets the "selected"
        // second line.
        VehicleType.values().forEach { type ->
            items.add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(type.nameRes())),
                    secondLineConfig = if (type == selected) TextConfig(OakText(R.string.p13_vehicle_selected)) else null,
                    onItemClick = { selectProduct(type) }
                )
            )
        }
        if (selected != null) {
            items.add(OakHeaderItem(title = OakText(R.string.p13_vehicle_reg_number_title)))
            // Edits go straight into the view model; a null text is stored as "".
            items.add(
                CardTextInputListItem(
                    viewModel.licencePlateNumber,
                    { viewModel.licencePlateNumber = it.orEmpty() },
                    getString(R.string.p13_vehicle_reg_number_hint),
                    getString(R.string.p13_vehicle_reg_number_helper)
                )
            )
            // The empty-field error row appears only after a look-up was tried with a blank
            // number.
            fieldError?.let {
                items.add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.p13_vehicle_reg_number_hint)),
                        errorMessages = listOf(OakText(it))
                    )
                )
            }
            // The retry runs the same look-up as the button, blank check included.
            viewModel.error.value?.let {
                items.add(InsuranceErrorLoadingListItem(OakText(it)) { lookUpVehicle() })
            }
            viewModel.vehicleInformation.value?.let { vehicle ->
                items.add(OakHeaderItem(title = OakText(R.string.p13_vehicle_found_title)))
                // Model and production year are joined by a space, leaving out whichever is null;
                // customerIsOwner null shows the not-owner text.
                items.add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(listOfNotNull(vehicle.model, vehicle.productionYear).joinToString(" "))),
                        secondLineConfig = TextConfig(OakText(vehicle.licencePlateNumber.orEmpty())),
                        thirdLineConfig = TextConfig(
                            OakText(if (vehicle.customerIsOwner == true) R.string.p13_vehicle_owner else R.string.p13_vehicle_not_owner)
                        )
                    )
                )
            }
            // Hidden while a look-up runs, so it cannot be started twice at once.
            if (viewModel.loading.value != true) {
                items.add(OakButtonItem(Button.PRIMARY, OakText(R.string.p13_vehicle_look_up), { lookUpVehicle() }))
            }
            // Continue is offered only once a vehicle has been found.
            if (viewModel.vehicleInformation.value != null) {
                items.add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_continue), { continueWithVehicle() }))
            }
        }
        // Cancel is offered even before a type is chosen.
        items.add(OakButtonItem(Button.SECONDARY, OakText(R.string.generic_cancel), { finishIfBackStackEmpty() }))
        adapter.update(items)
    }

    private fun selectProduct(type: VehicleType) {
        val viewModel = getProductViewModel()
        // Tapping the type already selected changes nothing, so an earlier result stays.
        if (viewModel.selectedProduct.value?.vehicleType == type) return
        // Another kind of vehicle: what was found for the earlier one no longer holds.
        viewModel.vehicleInformation.value = null
        viewModel.error.value = null
        viewModel.selectedProduct.value = VehicleProduct(type)
    }

    private fun lookUpVehicle() {
        val viewModel = getProductViewModel()
        // A number that is only whitespace counts as empty; a filled number clears an earlier
        // field error.
        fieldError = if (viewModel.licencePlateNumber.isBlank()) R.string.p13_vehicle_reg_number_empty_error else null
        if (fieldError != null) {
            // fieldError is a plain field with no LiveData behind it, so the list is redrawn here
            // by hand.
            initContent()
            return
        }
        // The result, error and loading state come back through the observed LiveData.
        viewModel.lookUpVehicle(requireContext())
    }

    /** Goes on to the level step with the vehicle found, a sign-up of its own (what an earlier vehicle had is forgotten). */
    private fun continueWithVehicle() {
        val viewModel = getProductViewModel()
        // Nothing happens until a vehicle has been found.
        val vehicle = viewModel.vehicleInformation.value ?: return
        val productsRepository = productsRepositoryLazy.value
        // Clears the vehicle repository when the plate or the product differs from what the
        // products repository last held; continuing again with the same vehicle keeps the later
        // steps' data.
        if (productsRepository.vehicleInformation.value?.licencePlateNumber != vehicle.licencePlateNumber ||
            productsRepository.vehicleProduct.value != viewModel.selectedProduct.value
        ) {
            vehicleRepositoryLazy.value.clear()
        }
        // Written after the comparison above, so it compares against the previous sign-up's
        // values.
        productsRepository.vehicleProduct.value = viewModel.selectedProduct.value
        productsRepository.vehicleInformation.value = vehicle
        safeNavigate(ActionOnlyNavDirections(R.id.toSelectLevelFragment))
    }

    /**
     * As a when used for its value over the enum, it must list every VehicleType, so a new type
     * will not compile until it has a name here.
     */
    private fun VehicleType.nameRes(): Int = when (this) {
        VehicleType.CAR -> R.string.p13_vehicle_type_car
        VehicleType.LIGHT_TRUCK -> R.string.p13_vehicle_type_light_truck
        VehicleType.CAMPER -> R.string.p13_vehicle_type_camper
        VehicleType.CARAVAN -> R.string.p13_vehicle_type_caravan
        VehicleType.TRAILER -> R.string.p13_vehicle_type_trailer
        VehicleType.SNOWMOBILE -> R.string.p13_vehicle_type_snowmobile
    }
}
