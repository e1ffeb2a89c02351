/*
 * Builds an "about insurance" list page for vehicle quotes, made of an annual driving distance
 * section, a residential type section and a help link. initContent places two Section holders
 * between spacers in the adapter. buildDrivingDistanceSection and buildResidentialSection refill
 * those same Section instances from the shared view model's proposalBaseInfo and stored choices.
 * They run on view creation and again on every user visibility change, so the list follows the
 * view model without being rebuilt. Picker selections and check changes are handed to
 * ActionCallback and ChildSupportCheckedChangeListener with index 1 for distance and 0 for
 * residential, and the page is tracked for analytics on each resume.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.UnemploymentViewModelCreator
import com.xwray.groupie.Section
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addCallback
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesQuotesDataModel
import se.belleto.calritix.list.adapter.OakCheckMarkAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

class InsuranceVehicleQuotesAboutInsuranceFragment : InsuranceListFragment() {

    override fun getFragmentName(): String = "se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesAboutInsuranceFragment"
    override fun getTitle(): String = getString(R.string.spim_insurance_vehicle_quote_about_insurance_page_title)
    /**
     * Groupie items use their layout id as the view type by default, so this skips decoration for
     * items using oak_body_header_layout.
     */
    override fun createItemDecoration(): OakItemDecoration =
        OakItemDecoration.Builder(requireContext()).apply {
            addIgnoreItemViewType(R.layout.oak_body_header_layout)
        }.decoration

    /**
     * Rebuilding both sections here re-reads the view model, so labels, selections and checked
     * states show its values at the moment visibility changes.
     */
    override fun onUserVisibilityChanged(isVisibleToUser: Boolean) {
        super.onUserVisibilityChanged(isVisibleToUser)
        buildDrivingDistanceSection()
        buildResidentialSection()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to this page from another screen logs it again.
        InsuranceAnalyticsStep.PageInsurancesVehicleQuotesAboutInsurance(
            "insurance/vehicle-quote",
            "about-insurance-page"
        ).track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the item animator removed, Section.update diffs are applied without change
        // animations.
        binding?.recyclerView?.itemAnimator = null
        buildDrivingDistanceSection()
        buildResidentialSection()
        binding?.recyclerView?.addCallback(null, VehicleQuotesAboutInsuranceSupplier(this, 1))
    }

    /**
     * The order is fixed: spacer, distance section, spacer, residential section, spacer, help
     * link. An empty section shows nothing, but the spacers around it stay.
     */
    override fun initContent() {
        adapter.clear()
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(drivingDistanceSection)
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(residentialSection)
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Each tap builds a new supplier with index 0 and invokes it.
        adapter.add(
            OakLinkItem(
                OakLink.LinkType.HELP,
                OakText(R.string.sni_insurance_sign_up_vehicle_about_driving_distance_and_residential),
                { VehicleQuotesAboutInsuranceSupplier(this, 0).invoke() }
            )
        )
    }

    /**
     * Both section builders read proposalBaseInfo and the stored picker choices from this view
     * model.
     */
    internal val viewModel: InsurancesQuotesDataModel by insuranceNavGraphViewModels()

    // Data holders
    private val drivingDistanceSection by lazy { Section() }
    /**
     * lazy keeps a single Section per field, created on first access, so initContent and the build
     * methods work on the same instance.
     */
    private val residentialSection by lazy { Section() }

    // Arguments
    private val navArgs: InsuranceVehicleQuotesAboutInsuranceFragmentArgs by navArgs()

    /**
     * Re-read on each access, so every rebuild uses the current value; while it is null, both
     * sections end up empty.
     */
    private val response get() = viewModel.proposalBaseInfo.value

    /**
     * Only distances with available == true are kept, and an empty result counts as absent. For
     * example, [A(true), B(false), C(null)] gives [A]. In the PROPOSAL flow, or when two or more
     * distances remain, a picker is shown; otherwise a read-only row is shown.
     */
    internal fun buildDrivingDistanceSection() {
        drivingDistanceSection.update(
            mutableListOf<Group>()
                .apply {
                    // The index is ignored, so this works as a filter into a new ArrayList; a null
                    // response or null list gives null.
                    val drivingDistances = response?.annualDrivingDistances?.mapIndexedNotNullTo(arrayListOf()) { _, value ->
                        if (value.available == true) value else null
                    }?.takeUnless { it.isEmpty() }

                    // Driving distance container
                    if (drivingDistances != null) {

                        // Driving distance selector
                        if (navArgs.flow == InsuranceFlow.PROPOSAL || drivingDistances.size > 1) {
                            val chosenPickerValue = viewModel.annualDrivingDistances

                            add(
                                InsuranceOakPickerItem(
                                    OakText(R.string.spim_insurance_vehicle_annual_mileage_label),
                                    OakText(chosenPickerValue?.text),
                                    R.string.sni_insurance_sign_up_vehicle_annual_driving_distance_label,
                                    OakCheckMarkAdapter(drivingDistances, UnemploymentViewModelCreator(13)).apply {
                                        // Preselects the stored choice so the check mark matches
                                        // the label shown above it.
                                        selectedItem = chosenPickerValue
                                    },
                                    ActionCallback(this@InsuranceVehicleQuotesAboutInsuranceFragment, 1),
                                    300,
                                    !isValidVersion(),
                                    viewModel.annualDrivingDistanceChecked,
                                    ChildSupportCheckedChangeListener(this@InsuranceVehicleQuotesAboutInsuranceFragment, 1)
                                )
                            )
                        }

                        // Selected distance
                        else {
                            // The read-only row shows the view model's stored choice, not the
                            // single available option itself.
                            val chosenPickerValue = viewModel.annualDrivingDistances

                            add(
                                OakDenseListItem(
                                    OakTextConfig(OakText(R.string.sni_insurance_sign_up_vehicle_approve_annual_mileage)),
                                    ValueTextConfig(OakTextConfig(OakText(chosenPickerValue?.text)))
                                )
                            )
                        }
                    }
                }
        )
    }

    /**
     * Unlike distances, residentials are not filtered for availability; only a null or empty list
     * hides the section. When the list is present, a picker is always shown, whatever the flow or
     * number of options.
     */
    internal fun buildResidentialSection() {
        residentialSection.update(
            mutableListOf<Group>()
                .apply {
                    val residentials = response?.residentials?.takeUnless { it.isEmpty() }

                    // Residential type container
                    if (residentials != null) {

                        // Residential type selector
                        val chosenPickerValue = viewModel.residentials

                        // The spacer belongs to the section, so it disappears together with the
                        // picker when no residentials exist.
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))

                        add(
                            InsuranceOakPickerItem(
                                OakText(R.string.sni_insurance_sign_up_vehicle_residential_label),
                                OakText(chosenPickerValue?.text),
                                R.string.sni_insurance_sign_up_vehicle_residential_label,
                                OakCheckMarkAdapter(residentials, UnemploymentViewModelCreator(12)).apply { selectedItem = chosenPickerValue },
                                ActionCallback(this@InsuranceVehicleQuotesAboutInsuranceFragment, 0),
                                301,
                                !isValidVersion(),
                                viewModel.residentialChecked,
                                ChildSupportCheckedChangeListener(this@InsuranceVehicleQuotesAboutInsuranceFragment, 0)
                            )
                        )
                    }
                }
        )
    }

}
