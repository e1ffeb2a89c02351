/*
 * Builds the vehicle sign-up's additional-info page as a flat list of items: a title with a step
 * counter, the current price, pickers for yearly mileage and kind of residence, a help link and
 * the bottom buttons. The list is built once when the view is created, and rebuilt from scratch
 * whenever the repository's base info or proposal changes. Picking a new option writes its value
 * into the repository and asks the view model for a new price, and that price's arrival rebuilds
 * the list again. Continuing works only once a proposal exists and nothing is loading.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem
import se.belleto.calritix.feature.insurance.activity.signup.view.InsurancePriceListItem
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse.Option
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpBottomButtonsListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleStepViewModel
import se.belleto.calritix.list.adapter.OakCheckMarkAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The vehicle sign-up's step on the facts the price rests on:
 * the yearly mileage (those the bank offers the vehicle) and
 * the kind of residence, each priced anew by the bank, with the help on them. "Fortsätt" goes on to the package.
 */
class InsurancesSignUpVehicleAdditionalInfoFragment : InsuranceSignUpVehicleFragment() {

    /**
     * Scoped to this fragment by viewModels(); createViewModel hands it to the base class.
     */
    private val stepViewModel: InsurancesSignUpVehicleStepViewModel by viewModels()

    override fun createViewModel(): InsurancesSignUpVehicleBaseViewModel = stepViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshContent()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to the step counts as a new screen view.
        InsuranceAnalyticsStep.VehicleSignUpStep.AdditionalInfo().trackScreen(dataViewModel, productsRepository)
    }

    override fun bindViewModel() {
        // A change in either source rebuilds the whole list, so a new price or new options show
        // without item-level updates.
        viewModel.repository.baseInfo.observe(viewLifecycleOwner) { refreshContent() }
        viewModel.repository.proposal.observe(viewLifecycleOwner) { refreshContent() }
    }

    override fun refreshContent() {
        val repository = viewModel.repository
        // This is null until the bank's base info arrives, and until then the pickers get no
        // options and no selection.
        val info = repository.baseInfo.value
        val items = ArrayList<Item<*>>()
        items.add(
            OakPageTitleStepsItem(
                resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_additional_info),
                maxSteps,
                OakText(R.string.p13_vehicle_additional_info_title)
            )
        )
        items.add(
            InsurancePriceListItem(
                InsurancePriceListItemData(InsurancePriceData(repository.proposal.value, null)),
                { viewModel.showPriceDetails() },
                { viewModel.showPriceDetails() }
            )
        )
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Mileages marked available = false are dropped, while those marked true or null stay; the
        // selection is looked up in the unfiltered list. Request codes 301 and 302 keep the two
        // pickers apart.
        items.add(
            picker(R.string.p13_vehicle_mileage_label, info?.annualDrivingDistances?.filter { it.available != false },
                info?.selected(info.annualDrivingDistances, repository.annualDrivingDistance), 301) {
                repository.annualDrivingDistance = it.value
            }
        )
        items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
        items.add(
            picker(R.string.p13_vehicle_residential_label, info?.residentials,
                info?.selected(info.residentials, repository.residential), 302) {
                repository.residential = it.value
            }
        )
        items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
        items.add(OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.p13_vehicle_mileage_help_title), onClick = { showHelp() }))
        // Continue does nothing while loading or before any proposal has arrived, and a null
        // loading value counts as not loading. Back goes through the activity's back dispatcher.
        items.add(
            InsuranceSignUpBottomButtonsListItem(
                buttonClickListener,
                { if (viewModel.loading.value != true && repository.proposal.value != null) navigateToNextStep() },
                null,
                { requireActivity().onBackPressedDispatcher.onBackPressed() }
            )
        )
        submitItems(items)
    }

    /** A picker of [options], [selected] chosen; a choice is kept by [onChosen] and priced by the bank. */
    private fun picker(label: Int, options: List<Option>?, selected: Option?, requestCode: Int, onChosen: (Option) -> Unit): Item<*> {
        val adapter = OakCheckMarkAdapter(options) { it.text.orEmpty() }.apply { selectedItem = selected }
        return InsuranceOakPickerItem(
            OakText(label),
            OakText(selected?.text ?: getString(R.string.p13_vehicle_choose)),
            label,
            adapter,
            {
                // Re-picking the option that is already selected does nothing. A different value
                // is stored through onChosen before the new price is requested.
                adapter.selectedItem?.takeIf { it.value != selected?.value }?.let {
                    onChosen(it)
                    viewModel.requestPrice()
                }
            },
            requestCode,
            !isDeductibleHidden(),
            null,
            {}
        )
    }

    private fun showHelp() {
        // The click is tracked before the help page opens.
        AnalyticsHelpButton.AnalyticsHelpButtonVehicle.YearlyMileageAndTypeOfLivingHelpButton("yearly-mileage-and-type-of-living-tooltip")
            .trackClick(InsuranceAnalyticsStep.VehicleSignUpStep.AdditionalInfo(), dataViewModel, productsRepository, analyticsViewModelLazy.value)
        viewModel.showPage(getString(R.string.p13_vehicle_mileage_help_title), getString(R.string.p13_vehicle_mileage_help_text))
    }
}
