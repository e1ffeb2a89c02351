/*
 * Shows the vehicle sign-up step where the user picks an insurance package, as a list of three
 * sections: a header with the step counter and price, a package section, and a bottom button
 * section. initContent adds the sections in display order. onViewCreated fills the header and
 * buttons from the current view-model values, then starts observing. Proposal list changes rebuild
 * only the package section, and contact-detail changes rebuild only the buttons. Choosing a chip
 * hands the package name to the proposal view model, and tapping a coverage opens its details
 * screen.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.view.CoverageItem
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addInsuranceItems
import se.belleto.calritix.feature.insurance.extensions.addPriceItems
import se.belleto.calritix.feature.insurance.extensions.chatItem
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse.PackageProposal
import se.belleto.calritix.feature.insurance.model.VehicleType
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpBottomButtonsListItem
import se.belleto.calritix.feature.insurance.view.InsurancesOakChipGroupListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProposalViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class InsurancesSignUpVehicleSelectProposalFragment : InsuranceSignUpVehicleFragment() {

    /**
     * The sections are created once and kept for the fragment's lifetime, so later calls replace
     * their items in place without adding them to the adapter again.
     */
    private val headerSection by lazy { Section() }
    private val packageSection by lazy { Section() }
    private val buttonSection by lazy { Section() }

    /**
     * viewModels scopes this to the fragment, but the factory returns the instance held by
     * fragmentViewModelProvider rather than building one, and createViewModel hands that same
     * object to the base class.
     */
    private val proposalViewModel by viewModels<InsurancesSignUpVehicleProposalViewModel> {
        viewModelFactory {
            initializer { fragmentViewModelProvider.selectVehicleProposalViewModel }
        }
    }

    /**
     * Rebuilds the button section after the base class has handled the change, so the bottom
     * buttons item is recreated under the new state.
     */
    override fun onButtonStateChanged(enabled: Boolean) {
        super.onButtonStateChanged(enabled)
        updateBottomButtons()
    }

    override fun getScreenName(): String = InsurancesSignUpVehicleSelectProposalFragment::class.java.name

    /**
     * Dividers are drawn only for rows that use the coverage layout or the standard list item
     * layout.
     */
    override fun createItemDecoration(): OakItemDecoration {
        return OakItemDecoration
            .Builder(requireContext())
            .addDividerLayout(R.layout.list_item_coverage)
            .addDividerLayout(R.layout.oak_list_item)
            .build()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to this screen logs the step again.
        InsuranceAnalyticsStep.VehicleSignUpStep.SelectProposal("select-package", "step3", "step2", null)
            .track(dataViewModel, productsRepository)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler view comes from the included layout and needs a vertical layout manager
        // before any section can be shown.
        FragmentRecyclerViewBinding.bind(view.findViewById(R.id.recycler_view)).recyclerView.layoutManager =
            LinearLayoutManager(view.context)

        // The header and buttons are drawn from the current values first, and bindViewModel then
        // keeps the packages and buttons up to date with later changes.
        refreshContent()
        updateBottomButtons()
        bindViewModel()
    }

    override fun initContent() {
        super.initContent()
        adapter.run {
            add(headerSection)
            add(packageSection)
            add(buttonSection)
        }
    }

    override fun createViewModel(): InsurancesSignUpVehicleBaseViewModel {
        return proposalViewModel
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed and are
     * registered again for each new view.
     */
    override fun bindViewModel() {
        proposalViewModel.dataDao.observe(viewLifecycleOwner, ::updatePackageSection)
        proposalViewModel.signUpContactDetailsData.observe(viewLifecycleOwner) {
            updateBottomButtons()
        }
    }

    override fun refreshContent() {
        with(headerSection) {
            val headerItems = mutableListOf<Item<*>>()

            // A missing vehicle product, or any vehicle type not listed, falls back to the car
            // step counter.
            val counterStringArrayId = when (dataViewModel.vehicleProduct.value?.vehicleType) {
                VehicleType.CAR -> R.integer.insurance_sign_up_step_counter_vehicle_car_select_package
                VehicleType.LIGHT_TRUCK -> R.integer.insurance_sign_up_step_counter_vehicle_light_truck_select_package
                VehicleType.CAMPER -> R.integer.insurance_sign_up_step_counter_vehicle_camper_select_package
                else -> R.integer.insurance_sign_up_step_counter_vehicle_car_select_package
            }

            val number = resources.getInteger(counterStringArrayId)

            headerItems.add(
                OakPageTitleStepsItem(
                    step = number,
                    maxStep = maxSteps,
                    titleText = OakText(R.string.sni_insurance_sign_up_select_package)
                )
            )

            // The price shows the selected proposal as it stands when refreshContent runs, because
            // this method does not observe that value.
            val priceData =
                InsurancePriceData(proposal = proposalViewModel.selectedProposalData.value, previousAmount = null)

            // Tapping the price opens price details and expanding it opens package selection, both
            // through callbacks on fragmentViewModelProvider.
            addPriceItems(
                headerItems,
                InsurancePriceListItemData(priceData),
                onClick = { fragmentViewModelProvider.viewInsurancePriceDetailsCallback() },
                onExpand = { fragmentViewModelProvider.openPackageSelectionCallback() }
            )

            update(headerItems)
        }
    }

    private fun updateBottomButtons() {
        val list = mutableListOf<Group>()

        // Back is routed through the activity's back dispatcher, so any registered back callbacks
        // run just as they do for the system back key.
        list.add(
            InsuranceSignUpBottomButtonsListItem(
                buttonClickListener,
                {
                    // Continue
                    InsuranceAnalyticsStep.VehicleSignUpStep.SelectedProposal().track(
                        dataViewModel,
                        productsRepository
                    )

                    // The chosen proposal is logged before navigating, so the event is sent as the
                    // screen is left.
                    navigateToNextStep()
                },
                null,
                { requireActivity().onBackPressedDispatcher.onBackPressed() }
            )
        )

        // Contact-detail items are added with their own chat button suppressed, and the shared
        // chatItem is appended once below them instead.
        addInsuranceItems(
            list,
            proposalViewModel.signUpContactDetailsData.value,
            addChatButton = false
        )

        list.add(chatItem)
        list.add(OakSpaceItem(size = OakSpacingSize.QUAD))

        // update replaces the whole content of the section, so each call rebuilds the buttons from
        // scratch rather than adding more.
        buttonSection.run {
            update(list)
        }
    }

    /**
     * A null list leaves the package section as it was.
     */
    private fun updatePackageSection(proposalList: ArrayList<PackageProposal>?) {
        proposalList?.let { proposals ->
            with(packageSection) {
                val packageList = ArrayList<Group>()
                val selectedProposal = proposalViewModel.selectedProposalData
                // The plus package is found by matching each proposal's discount against the PLUS
                // enum name, and the first match wins.
                val plusProposal = proposals.firstOrNull { it.discount == ProductPackage.PLUS.name }
                val plusPackageInformation = plusProposal?.packageInformation
                val coveragesFromPackages = plusPackageInformation?.coverages
                // In the multi-package branch plusProposal is non-null, so this is true only when
                // the selected proposal's packageName equals the PLUS name.
                val plusIsSelected = selectedProposal.value?.packageName == plusProposal?.discount

                // With no plus information, or with no plus coverages, only the base package row
                // and its info text are shown, without chips.
                if (plusPackageInformation == null || coveragesFromPackages.isNullOrEmpty()) {
                    // only base

                    packageList.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

                    packageList.add(
                        OakDenseListItem(
                            OakTextConfig(OakText(R.string.sni_insurance_sign_up_package)),
                            ValueTextConfig(OakTextConfig(OakText(ProductPackage.BAS.nameResId)))
                        )
                    )

                    packageList.add(
                        OakCopyTextItem(
                            text = OakText(R.string.sni_insurance_sign_up_vehicle_select_package_info_only_bas)
                        )
                    )
                } else {
                    packageList.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

                    val descriptionText = OakText(R.string.sni_insurance_sign_up_vehicle_select_package_info)
                    packageList.add(OakCopyTextItem(text = descriptionText))
                    // Chips are ordered by package key (the proposal's discount), highest first, and proposals without a
                    // key get no chip.
                    val packageNames = proposals
                        .sortedByDescending { it.discount }
                        .mapNotNull { it.discount }

                    // Read here as a plain value to tell the chip group which package name is
                    // selected when the section is built.
                    val selectedProposal = proposalViewModel.selectedProposalData.value
                    val selectedPackage = selectedProposal?.packageName

                    packageList.add(
                        InsurancesOakChipGroupListItem(
                            packageNames,
                            selectedPackage,
                            -1,
                            { chipName: String -> proposalViewModel.selectProposal(chipName) }
                        )
                    )

                    val hint = OakText(R.string.sni_insurance_sign_up_plus_package_info)
                    packageList.add(OakExplanationCopyItem(hint))

                    packageList.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                    if (coveragesFromPackages.isNotEmpty()) {
                        // The coverages listed here come from the plus package, and plusIsSelected
                        // tells the items whether that package is the chosen one. Tapping a
                        // coverage opens its details with that coverage as the argument.
                        addCoverageItems(packageList, coveragesFromPackages, plusIsSelected) { coverage: Coverage ->
                            findNavController().navigate(
                                InsurancesSignUpVehicleSelectProposalFragmentDirections.ToDetailsCoverageFragment(coverage)
                            )
                        }
                    }
                }

                // Replaces the whole content of the section, so stale chips or coverages from an
                // earlier list do not remain.
                update(packageList)
            }
        }
    }

    companion object
}
