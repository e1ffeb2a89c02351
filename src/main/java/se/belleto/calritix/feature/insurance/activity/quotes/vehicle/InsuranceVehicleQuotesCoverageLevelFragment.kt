/*
 * Builds the screen where a vehicle quote's coverage level, deductible and package are chosen, all
 * read from and written to the view model. initContent places three Sections in the adapter
 * between spacing items. The update methods each rebuild one Section wholesale with
 * Section.update, so calling them again replaces that block rather than appending to it. Level and
 * deductible content come from the proposal base info, and package content comes from the level
 * information selected in the view model. onNextPressed leaves the screen only after the
 * deductible check passes; a failed check stores an error in the view model and redraws the
 * deductible picker so it shows that error.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.DeductiblePickedCallback
import com.google.android.material.chip.CoverageLevelChipAction
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetObserverHandler
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.UnemploymentViewModelCreator
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.addCallback
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeNavigation
import se.belleto.calritix.feature.insurance.extensions.setupBackNavigation
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.feature.insurance.model.Package
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.view.InsurancesOakChipGroupListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesQuotesDataModel
import se.belleto.calritix.list.adapter.OakCheckMarkAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.ui.extensions.navigateSafely

public class InsuranceVehicleQuotesCoverageLevelFragment : InsuranceListFragment() {

    /**
     * Every update method reads its selections and data from this view model at call time, so the
     * fragment keeps no copy that could drift from it.
     */
    internal val viewModel: InsurancesQuotesDataModel by insuranceNavGraphViewModels()

    /**
     * Each Section is created once and placed by initContent; later updates only swap its
     * contents, so each block keeps its position in the list.
     */
    private val levelSection: Section by lazy { Section() }

    private val deductiblesSection: Section by lazy { Section() }

    private val packageSection: Section by lazy { Section() }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not just on first creation, so coming back to this screen is
        // counted again.
        InsuranceAnalyticsStep.PageInsurancesVehicleQuotesCoverageLevel("insurance/vehicle-quote",
                "coverage-level-page").track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackNavigation { CoverageLevelClickAction(this, 0)() }
        setupAwesomeNavigation { CoverageLevelClickAction(this, 1)() }
        // The binding may be null, in which case no layout manager is set.
        val currentBinding = binding
        if (currentBinding != null) {
            currentBinding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        }

        // With no item animator, rebuilt sections swap in without change animations.
        binding?.recyclerView?.itemAnimator = null

        // When no proposal info is loaded the cast yields null, and the level section is then
        // filled with an empty list.
        val response = viewModel.proposalBaseInfo.value as InsuranceVehicleProposalBaseInfoResponse?
        this.updateInsuranceLevelInformation(response?.insuranceLevels)
        this.updateDeductibleSection()
        // Packages come from the level information currently selected in the view model, not from
        // the response.
        this.updateProposalSection(viewModel.insuranceLevelInformation?.packages)
    }

    override fun createItemDecoration(): OakItemDecoration {
        val builder = OakItemDecoration.Builder(requireContext())
        builder.addDividerLayout(R.layout.list_item_coverage)
        return builder.decoration
    }

    /**
     * Clearing first means a repeated call lays out the fixed order again without duplicating the
     * space, level, deductible, space, package and two closing space items.
     */
    override fun initContent() {
        adapter.clear()
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(levelSection)
        adapter.add(deductiblesSection)
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(packageSection)
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }

    /**
     * Null levels leave the section empty. Otherwise the section gets a header, a chip group of
     * level names, included coverages, optional coverages, a space and a help link. The deductible
     * section is refreshed afterwards because whether it shows depends on the selected level's
     * hasDeductible flag.
     */
    internal fun updateInsuranceLevelInformation(levels: ArrayList<InsuranceLevelInformation>?) {
        val section: Section = levelSection
        val items: ArrayList<Group> = ArrayList()
        if (levels != null) {
            this.addHeader(R.string.spim_insurance_vehicle_quote_select_coverage_level_title, items)
            val coverageLabels: ArrayList<String> = ArrayList()

            // Entries whose level is null are skipped, so there can be fewer chips than entries;
            // for example, three entries with one null level give two chips.
            for (levelInformation in levels) {
                val level = levelInformation.level
                if (level != null) {
                    coverageLabels.add(level.displayName(resources))
                }
            }

            // The preselected chip is matched by its displayed label, taken from the level
            // selected in the view model.
            val selectedLabel: String? = viewModel.insuranceLevelInformation?.level?.displayName(resources)
            items.add(InsurancesOakChipGroupListItem(coverageLabels, selectedLabel, -1, CoverageLevelChipAction(this, 5)))
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            // Included coverages are listed before the optional ones
            val coverages = viewModel.insuranceLevelInformation?.coverages
            // For example, coverages A (included), B (optional) and C (included) are shown as A,
            // C, then B, because filter keeps the original order within each group.
            val includedCoverages = coverages?.filter { it.included }
            val otherCoverages = coverages?.filter { !it.included }

            // A null or empty group adds no items at all.
            if (!includedCoverages.isNullOrEmpty()) {
                this.addCoverageItems(items, ArrayList(includedCoverages), true, ::onCoverageClicked)
            }

            if (!otherCoverages.isNullOrEmpty()) {
                this.addCoverageItems(items, ArrayList(otherCoverages), false, ::onCoverageClicked)
            }

            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            val vehicleType = viewModel.getVehicleType()
            // The help link is left out when the vehicle type is unknown, because
            // VehicleHelpLinkAction is built from it.
            if (vehicleType != null) {
                this.addHelpLink(items, R.string.spim_insurance_vehicle_quote_about_coverage_level_help_link_label,
                        VehicleHelpLinkAction(this, vehicleType, 0))
            }
        }

        section.update(items)
        this.updateDeductibleSection()
    }

    /**
     * Runs only for a supported vehicle type with non-null packages; in any other case the package
     * section is not touched and keeps whatever it showed before.
     */
    internal fun updateProposalSection(proposalPackages: ArrayList<Package>?) {
        if (InsuranceListFragment.isSupportedVehicleType(viewModel.getVehicleType()) && proposalPackages != null) {
            val section: Section = packageSection
            val items: ArrayList<Item<*>> = ArrayList()
            val selectedPackage: String? = viewModel.selectedPackage
            val levelName: String? = viewModel.insuranceLevelInformation?.level?.name

            // A null level name becomes "" and so takes the else branch. The third-party level
            // shows the selected package as a read-only row plus a description, while every other
            // level gets a radio group of packages.
            if ((levelName ?: "") == "THIRD_PARTY_LIABILITY") {
                items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                items.add(OakDenseListItem(OakTextConfig(OakText(R.string.sni_insurance_sign_up_package)),
                        ValueTextConfig(OakTextConfig(OakText(viewModel.selectedPackage)))))
                val currentLevelName: String? = viewModel.insuranceLevelInformation?.level?.name
                if ((currentLevelName ?: "") == "THIRD_PARTY_LIABILITY") {
                    items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    items.add(OakCopyTextItem(
                            OakText(R.string.spim_insurance_vehicle_quote_third_party_package_description)))
                }
            } else {
                items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                this.addHeader(R.string.spim_insurance_vehicle_quote_choose_package, items)
                items.add(PackagesRadioGroupListItem(proposalPackages, selectedPackage, this))
            }

            // The help link is added in both branches.
            this.addHelpLink(items, R.string.spim_insurance_vehicle_quote_about_plus_bas_package_help_link_label,
                    HelpLinkAction(this, R.string.spim_insurance_vehicle_quote_about_plus_bas_package_help_link_label,
                            R.string.spim_insurance_vehicle_quote_about_plus_bas_package_help_link_description))
            section.update(items)
        }
    }

    /**
     * A hasDeductible value of false or null empties the section, which hides the picker.
     */
    internal fun updateDeductibleSection() {
        val section: Section = deductiblesSection
        val items: ArrayList<Item<*>> = ArrayList()
        val model = viewModel
        if (model.insuranceLevelInformation?.hasDeductible == true) {
            val response: InsuranceVehicleProposalBaseInfoResponse? =
                    model.proposalBaseInfo.value as InsuranceVehicleProposalBaseInfoResponse?
            val deductibles = response?.deductibles
            val selectedDeductible = model.selectedDeductible
            // The deductibles list may be null when no response is loaded; the current choice is
            // preset as the adapter's selection.
            val deductibleAdapter = OakCheckMarkAdapter(deductibles, UnemploymentViewModelCreator(14))
            deductibleAdapter.selectedItem = selectedDeductible
            val label = OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_label)
            // Without a chosen deductible, the picker's value text is built from null.
            val value = OakText(selectedDeductible?.text)
            items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // deductibleError is read from the view model on each rebuild, which is how an error
            // set by validateDeductible reaches the picker.
            items.add(InsuranceOakPickerItem(label, value, R.string.sni_insurance_sign_up_vehicle_damage_deductible_label,
                    deductibleAdapter, DeductiblePickedCallback(this, 27), 300, !isValidVersion(), model.deductibleError,
                    BudgetObserverHandler(this, 28)))
            items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
            this.addHelpLink(items, R.string.sni_insurance_sign_up_vehicle_about_damage_deductible,
                    HelpLinkAction(this, R.string.sni_insurance_sign_up_vehicle_about_damage_deductible,
                            R.string.sni_insurance_sign_up_vehicle_about_damage_deductible_help_text))
        }

        section.update(items)
    }

    /**
     * Going on (back to the quote) goes ahead only when the deductible check passes.
     */
    fun onNextPressed() {
        // On failure nothing is popped and the user stays on this screen.
        if (this.validateDeductible()) {
            findNavController().popBackStack()
        }

    }

    private fun validateDeductible(): Boolean {
        // The check passes when no deductible is required or a value is present. Otherwise the
        // error is stored before updateDeductibleSection runs, because that method reads it from
        // the view model.
        return if (!viewModel.isDeductibleRequired() || viewModel.getDeductibleValue() != null) true else {
            viewModel.deductibleError = getString(R.string.sni_insurance_sign_up_vehicle_damage_deductible_error_empty)
            this.updateDeductibleSection()
            val currentBinding = binding
            if (currentBinding != null) {
                currentBinding.recyclerView.addCallback(null, CoverageLevelClickAction(this, 4))
            }

            false
        }
    }

    /**
     * The clicked coverage is handed to the destination as its navigation argument.
     */
    private fun onCoverageClicked(coverage: Coverage) =
            navigateSafely(InsuranceVehicleQuotesCoverageLevelFragmentDirections.ToDetailsCoverageFragment(coverage))

    override fun getPageTitle(): String {
        return getString(R.string.spim_insurance_vehicle_quote_edit_coverage_level_page_title)
    }

    override fun getScreenName(): String {
        return "se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesCoverageLevelFragment"
    }

    /**
     * When the fragment has no context, the header text is null.
     */
    private fun addHeader(bodyHeader: Int, items: MutableList<in Item<*>>) {
        val header: String? = context?.getString(bodyHeader)
        items.add(OakBodyHeaderItem(OakText(header)))
    }

    /**
     * As with addHeader, the label is null when no context is attached.
     */
    private fun addHelpLink(items: MutableList<in Item<*>>, helpLabel: Int, helpAction: () -> Unit) {
        val label: String? = context?.getString(helpLabel)
        items.add(OakLinkItem(OakLink.LinkType.HELP, OakText(label), helpAction))
    }
}
