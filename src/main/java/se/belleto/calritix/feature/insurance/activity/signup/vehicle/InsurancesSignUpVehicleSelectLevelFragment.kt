/*
 * Shows the vehicle sign-up step where the user picks an insurance level and, when that level
 * allows it, a damage deductible. The list is made of seven sections added to the adapter in a
 * fixed order, and each section is rebuilt as a whole by its own update method. LiveData observers
 * on the level view model drive those rebuilds. The same view model instance is handed to the base
 * class and to the level section, and CoverageHelpClickAction reads it through getLevelViewModel.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.vehicle.viewmodel.InsurancesSignUpVehicleCoverageLevelHelpViewModel
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceLevelSection
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addInformationItems
import se.belleto.calritix.feature.insurance.extensions.addInsurancePriceItem
import se.belleto.calritix.feature.insurance.extensions.footerItem
import se.belleto.calritix.feature.insurance.model.VehicleType
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpBottomButtonsListItem
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleLevelViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.list.adapter.OakCheckMarkAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class InsurancesSignUpVehicleSelectLevelFragment : InsuranceSignUpVehicleFragment() {

    /**
     * Scoped to this fragment. createViewModel returns this same instance, so the base class and
     * this screen share one state.
     */
    private val vehicleLevelViewModel: InsurancesSignUpVehicleLevelViewModel by viewModels { defaultViewModelProviderFactory }

    /**
     * Scoped to the vehicle sign-up navigation graph instead of this fragment, so it lives on
     * while that graph stays on the back stack. CoverageHelpClickAction stores the coverage texts
     * in its saved state before navigating.
     */
    val coverageLevelHelpViewModel: InsurancesSignUpVehicleCoverageLevelHelpViewModel by navGraphViewModels(R.id.nav_graph_insurances_vehicle_sign_up) { defaultViewModelProviderFactory }

    private val operationalMessagesSection: OperationalMessagesSection by lazy { OperationalMessagesSection() }
    private val titleSection: Section by lazy { Section() }
    private val levelSection: Section by lazy { Section() }
    private val optionSection: Section by lazy { Section() }
    /**
     * Gets a click action built around this fragment, which reads this fragment's view models when
     * the coverage help is tapped.
     */
    private val insuranceLevelSection: InsuranceLevelSection by lazy { InsuranceLevelSection(CoverageHelpClickAction(this)) }
    private val deductibleSection: Section by lazy { Section() }
    private val bottomButtonsSection: Section by lazy { Section() }

    fun getLevelViewModel(): InsurancesSignUpVehicleLevelViewModel {
        return vehicleLevelViewModel
    }

    /**
     * Rebuilds the whole bottom section from scratch on each call, so it can safely be called
     * again after any change that touches the buttons or the information below them.
     */
    fun updateBottomButtons() {
        val items = ArrayList<Group>()
        items.add(
                InsuranceSignUpBottomButtonsListItem(
                        buttonClickListener,
                        { getLevelViewModel().compareButtonClickEventHandler().approve() },
                        null,
                        { requireActivity().onBackPressedDispatcher.onBackPressed() }
                )
        )
        // Uses the value at call time; the extraInformation observer in bindViewModel rebuilds the
        // section when that value changes.
        addInformationItems(items, getLevelViewModel().extraInformation.value, true)
        items.add(footerItem())
        items.add(OakFullBleedDividerItem())
        items.add(OakSpaceItem(OakSpacingSize.QUAD))
        bottomButtonsSection.update(items)
    }

    /**
     * Rebuilds the deductible section. When there is no current level, or the level has no
     * deductible, the section is updated with an empty list and so shows nothing.
     */
    fun updateDeductibles() {
        val items = ArrayList<Group>()
        // The deductible picker is only shown when the level information allows it.
        if (getLevelViewModel().levelState.currentLevelInformation()?.hasDeductible == true) {
            // With no options loaded yet the picker is skipped, but the spacing and the help link
            // below are still added.
            getLevelViewModel().deductibleOptions.value?.also { deductibleOptions ->
                val currentDeductible = getLevelViewModel().levelState.selectedDeductible.value
                // The adapter labels each option by its text, with a blank label when the text is
                // null, and preselects the stored deductible.
                OakCheckMarkAdapter(deductibleOptions) { it.text.orEmpty() }.apply {
                    selectedItem = currentDeductible

                    // Until a deductible is chosen, the picker shows the select-amount prompt as
                    // its value; after that it shows the chosen option's text.
                    val picker = InsuranceOakPickerItem(
                            OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_title),
                            if (currentDeductible == null) OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_select_amount) else OakText(currentDeductible.text),
                            R.string.sni_insurance_sign_up_vehicle_damage_deductible_select_amount,
                            this,
                            {
                                // Stores the adapter's current selection in the view model, then
                                // redraws the bottom buttons right away.
                                getLevelViewModel().selectDeductible(selectedItem)
                                updateBottomButtons()
                            },
                            300,
                            !isDeductibleHidden(),
                            getLevelViewModel().pickerState,
                            { updateBottomButtons() }
                    )
                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    // Show options as bottom picker item.
                    items.add(picker)
                }
            }

            items.add(OakSpaceItem(OakSpacingSize.DEFAULT))

            items.add(
                    OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible),
                    onClick = { getLevelViewModel().showDamageDeductibleHelp() })
            )
        }
        deductibleSection.update(items)
    }

    /**
     * After the base handling, both the deductible picker and the bottom buttons are rebuilt.
     */
    override fun onStateChanged(state: Boolean) {
        super.onStateChanged(state)

        updateDeductibles()
        updateBottomButtons()
    }

    /**
     * A fixed string equal to the class's fully qualified name, so renaming or moving the class
     * does not change the reported screen name.
     */
    override fun getScreenName(): String = "se.belleto.calritix.feature.insurance.activity.signup.vehicle.InsurancesSignUpVehicleSelectLevelFragment"

    override fun createItemDecoration(): OakItemDecoration {
        // Registers zero layout spacing for list_item_coverage rows.
        return OakItemDecoration.Builder(requireContext()).addLayoutSpacing(R.layout.list_item_coverage, 0).decoration
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning from the coverage help screen reports this screen
        // again.
        InsuranceAnalyticsStep.VehicleSignUpStep.SelectLevel()
                .trackScreen(dataViewModel, productsRepository)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentRecyclerViewBinding.bind(view.findViewById(R.id.recycler_view))) {
            // The level section reads its levels from the view model. It is given the view's
            // lifecycle owner rather than the fragment's.
            insuranceLevelSection.levelSource = getLevelViewModel()
            insuranceLevelSection.setLifecycleOwner(this@InsurancesSignUpVehicleSelectLevelFragment.viewLifecycleOwner)

            recyclerView.layoutManager = LinearLayoutManager(view.context)
        }

        // Observers are registered here once per created view, bound to the view lifecycle owner.
        bindViewModel()

        operationalMessagesSection.observe(viewLifecycleOwner, getLevelViewModel())
    }

    /**
     * The order of these calls sets the on-screen order, from operational messages first to bottom
     * buttons last.
     */
    override fun initContent() {
        super.initContent()
        adapter.add(operationalMessagesSection)
        adapter.add(titleSection)
        adapter.add(levelSection)
        adapter.add(optionSection)
        adapter.add(insuranceLevelSection)
        adapter.add(deductibleSection)
        adapter.add(bottomButtonsSection)
    }

    override fun createViewModel(): InsurancesSignUpVehicleBaseViewModel {
        return vehicleLevelViewModel
    }

    /**
     * A new observer gets the current LiveData value once it is active, if a value has been set.
     * So each rebuild below also runs when the view starts, not only on later changes.
     */
    override fun bindViewModel() {
        getLevelViewModel().proposal.observe(viewLifecycleOwner) {
            refreshContent()
        }

        getLevelViewModel().status.observe(viewLifecycleOwner) {
            updateBottomButtons()
        }

        // A new level can switch the deductible picker on or off through hasDeductible, so the
        // deductibles are rebuilt along with the buttons.
        getLevelViewModel().levelSelection.observe(viewLifecycleOwner) {
            updateDeductibles()
            updateBottomButtons()
        }

        getLevelViewModel().deductibleOptions.observe(viewLifecycleOwner) {
            updateDeductibles()
        }

        getLevelViewModel().extraInformation.observe(viewLifecycleOwner) {
            updateBottomButtons()
        }
    }

    /**
     * Rebuilds only the title section: the step title, the price and, for some vehicle types, an
     * information box.
     */
    override fun refreshContent() {
        val items = ArrayList<Group>()
        // Picks the step number by vehicle type. A missing product, a null type or any unlisted
        // type falls back to the car package step. For example, TRAILER gives the trailer level
        // step, while null gives the car package one.
        val stepCounter = when (dataViewModel.vehicleProduct.value?.vehicleType) {
            VehicleType.CAR -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_car_select_insurance_level)
            VehicleType.CAMPER -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_camper_select_insurance_level)
            VehicleType.TRAILER -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_trailer_select_insurance_level)
            VehicleType.LIGHT_TRUCK -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_light_truck_select_insurance_level)
            VehicleType.SNOWMOBILE -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_snowmobile_select_insurance_level)
            VehicleType.CARAVAN -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_caravan_select_insurance_level)
            else -> resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_car_select_package)
        }

        items.add(
                OakPageTitleStepsItem(
                        stepCounter,
                        maxSteps,
                        OakText(R.string.sni_insurance_sign_up_select_level)
                )
        )

        // The price is built from the proposal value at this moment; the proposal observer calls
        // this method again whenever that value changes.
        items.addInsurancePriceItem(
                InsurancePriceListItemData(
                        InsurancePriceData(getLevelViewModel().proposal.value, null)
                ),
                { getLevelViewModel().confirmClicked() },
                { getLevelViewModel().changedCustomisedValue() }
        )

        // Only camper and snowmobile products get the year-round insurance notice.
        if (dataViewModel.vehicleProduct.value?.vehicleType == VehicleType.CAMPER
                || dataViewModel.vehicleProduct.value?.vehicleType == VehicleType.SNOWMOBILE) {
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.add(
                    OakInformationAreaItem(
                            null,
                            OakText(R.string.sni_insurance_sign_up_vehicle_year_round_insurance_info)
                    )
            )
        }
        titleSection.update(items)
    }
}
