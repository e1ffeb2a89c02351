/*
 * Shows the vehicle sign-up's final approval step as a list of summary rows, read from the shared
 * repository's base info, proposal, start date and account, followed by the proposal's documents,
 * a terms checkbox and the approve buttons. The list is built once, in onViewCreated, because
 * nothing is observed. Approving hands the repository the terms tick. On its answer, the step
 * shows the confirmation header, asks the overview's graph-scoped view model to reload the
 * insurance list, and pops back to the overview.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import java.time.LocalDate
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addStartDocumentsItems
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpApproveButtonsListItem
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpCheckBoxListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleStepViewModel
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The vehicle sign-up's approval: the
 * vehicle, the level and deductible, the facts priced, the package, the price, the start date and the account, the
 * insurance's documents and the terms' tick. "Godkänn" sends the proposal's next link: once the bank keeps the
 * insurance, the overview loads its insurances again and shows, the new one among them; a refusal shows at the top.
 */
class InsurancesSignUpVehicleApproveFragment : InsuranceSignUpVehicleFragment() {

    /**
     * Scoped to this fragment; createViewModel hands it to the base class, which reaches it as
     * viewModel.
     */
    private val stepViewModel: InsurancesSignUpVehicleStepViewModel by viewModels()

    /**
     * Built with this fragment through its factory, and passed to the document rows.
     */
    private val commonViewModel: InsuranceCommonViewModel by viewModels { InsuranceCommonViewModelFactory(this) }

    /**
     * Scoped to the overview navigation graph, so it is the same instance the overview fragment
     * holds; that is what lets the reload below reach the overview's list.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    /** The terms' tick, asked anew each time the step shows. */
    private val termsAccepted = MutableLiveData(false)

    /**
     * The base class's viewModel and repository come through this.
     */
    override fun createViewModel(): InsurancesSignUpVehicleBaseViewModel = stepViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rows are built only here, from the repository values at this moment.
        refreshContent()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on each resume, so returning to the step counts again.
        InsuranceAnalyticsStep.VehicleSignUpStep.Approve().trackScreen(dataViewModel, productsRepository)
    }

    /**
     * Nothing is observed, so a later change in the repository does not redraw this step.
     */
    override fun bindViewModel() = Unit

    override fun refreshContent() {
        val repository = viewModel.repository
        val info = repository.baseInfo.value
        val proposal = repository.proposal.value
        val items = ArrayList<Group>()
        // The approval is shown as the last step, step maxSteps of maxSteps.
        items.add(OakPageTitleStepsItem(maxSteps, maxSteps, OakText(R.string.p13_vehicle_approve_title)))
        items.add(createLabelItem(R.string.p13_vehicle_summary_insurance, getTitle()))
        items.add(createLabelItem(R.string.p13_vehicle_summary_vehicle, info?.vehicleInformation?.informationText))
        items.add(createLabelItem(R.string.p13_vehicle_summary_level, info?.level))
        // The deductible row is added only when a selected deductible is found; the rows around it
        // are added even when their value is null.
        info?.selected(info.deductibles, info.deductible)?.let {
            items.add(createLabelItem(R.string.sni_insurance_sign_up_vehicle_damage_deductible_title, it.text))
        }
        items.add(createLabelItem(R.string.p13_vehicle_mileage_label, info?.selected(info.annualDrivingDistances, info.annualDrivingDistance)?.text))
        items.add(createLabelItem(R.string.p13_vehicle_residential_label, info?.selected(info.residentials, info.residential)?.text))
        items.add(createLabelItem(R.string.sni_insurance_sign_up_package, proposal?.packageName))
        // Null unless the proposal, its price, its monthly price and the formatted text all exist;
        // otherwise the row is given no value.
        items.add(createLabelItem(R.string.p13_vehicle_summary_price, proposal?.price?.monthly?.formatted?.let { getString(R.string.amount_kr_per_month_format, it) }))
        // The start date is kept as ISO text (LocalDate.toString in the date step), so it is
        // parsed back before formatting.
        items.add(createLabelItem(R.string.p13_vehicle_start_date, repository.startDate?.let { LocalDate.parse(it).toFormattedDate() }))
        items.add(createLabelItem(R.string.p13_vehicle_account_label, repository.account))
        // The header and document rows appear only when the proposal has at least one document;
        // isNullOrEmpty covers a null proposal too.
        if (!proposal?.documents.isNullOrEmpty()) {
            items.add(OakHeaderItem(OakText(R.string.sni_insurance_detail_documents)))
            addStartDocumentsItems(items, proposal?.documents, commonViewModel)
        }
        // The checkbox works on termsAccepted, which starts false with each new instance of the
        // fragment.
        items.add(InsuranceSignUpCheckBoxListItem(termsAccepted, false, null, false) {})
        items.add(
            InsuranceSignUpApproveButtonsListItem(
                { approve() },
                buttonClickListener,
                {}
            )
        )
        // submitItems takes Items, so the Group list is narrowed to its Item entries.
        submitItems(ArrayList(items.filterIsInstance<Item<*>>()))
    }

    private fun approve() {
        // A tap while the repository is loading is ignored, so a second tap does not send the
        // approval twice.
        if (viewModel.loading.value == true) return
        // The tick is read at tap time and sent as a Boolean; a null value counts as not ticked.
        viewModel.repository.approve(requireContext(), termsAccepted.value == true) { answer ->
            answer.getConfirmationHeader()?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
            // The overview loads the insurances again, the new one among them.
            overviewViewModel.updateInsuranceList()
            // Pops every destination above the overview fragment but keeps the overview itself
            // (inclusive false), so it shows with the reloaded list.
            findNavController().popBackStack(R.id.insurance_overview_fragment, false)
        }
    }
}
