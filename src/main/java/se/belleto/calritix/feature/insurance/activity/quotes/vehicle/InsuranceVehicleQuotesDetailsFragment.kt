/*
 * Shows a vehicle insurance quote screen as one list that is rebuilt in full whenever the shared
 * details, proposal base info or proposal data change. When the view is created, the quote data
 * carried over from the previous screen is handed to an activity-scoped loader and then cleared,
 * before the observers that drive buildContent are registered. The flow chosen in the
 * navigation-graph-scoped edit arguments decides the layout: an existing-insurance detail view, or
 * a quote summary with price, coverage level, insurance facts, documents and continue buttons. A
 * header container above the list is redrawn separately by updateHeader for the same flow.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.ui.extensions.navigateSafely
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.core.ui.extensions.applyStatusBarInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addDocumentItems
import se.belleto.calritix.feature.insurance.extensions.addPriceItems
import se.belleto.calritix.feature.insurance.extensions.addProposalErrorItems
import se.belleto.calritix.feature.insurance.extensions.applyListInsets
import se.belleto.calritix.feature.insurance.extensions.closeInsuranceFlow
import se.belleto.calritix.feature.insurance.extensions.doOnAwesomeToolbarReady
import se.belleto.calritix.feature.insurance.extensions.doOnToolbarReady
import se.belleto.calritix.feature.insurance.extensions.showInsuranceHeader
import se.belleto.calritix.feature.insurance.extensions.toContentDescription
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.view.DetailHeaderListItem
import se.belleto.calritix.feature.insurance.view.InsurancesConstViewListItem
import se.belleto.calritix.feature.insurance.view.createCoverageItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesEditArgsViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesLoader
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Quote details screen that builds on the shared quote fragment and reads its models, adapter,
 * binding and navigation helpers.
 */
internal class InsuranceVehicleQuotesDetailsFragment : InsuranceVehicleQuotesFragment() {

    /**
     * Scoped to the activity, so the same loader instance is shared with other fragments of the
     * activity and outlives this fragment's view.
     */
    private val quotesLoader by lazy { ViewModelProvider(requireActivity())[InsuranceQuotesLoader::class.java] }
    /**
     * Fragment-scoped, and passed only to the document rows so they can act on document taps.
     */
    private val commonViewModel: InsuranceCommonViewModel by viewModels(factoryProducer = { viewModelFactory })
    /**
     * Scoped to the insuranceOverviewNavigation graph, so selectedVehicleQuoteData is shared by
     * every destination in that graph; its flow, nextLink, customer state and insurance type all
     * steer this screen.
     */
    private val editArgsViewModel: InsuranceQuotesEditArgsViewModel by navGraphViewModels(
        R.id.insuranceOverviewNavigation,
        factoryProducer = { viewModelFactory }
    )

    /**
     * Starts true, so clearState does its hand-over and reset only once per fragment instance,
     * even though it is called from both onViewCreated and buildContent.
     */
    private var resetPending = true
    /**
     * Listener given to the proposal error rows; its callback redraws the header.
     */
    private val onClickListener = BelletoOnClickListener(this) { updateHeader() }
    private var showProposalError = true
    private val closeAction: () -> Unit = { closeInsuranceFlow(null) }

    /**
     * Both flow checks return false when no quote data is selected, which sends buildContent to
     * the detail branch and leaves the header untouched.
     */
    private fun isEditFlow() = editArgsViewModel.selectedVehicleQuoteData?.flow == InsuranceFlow.EDIT
    private fun isProposalFlow() = editArgsViewModel.selectedVehicleQuoteData?.flow == InsuranceFlow.PROPOSAL

    // Hands the loaded responses over to the loader once and clears the shared quote data.
    private fun clearState() {
        // After the first run the flag is false, so later rebuilds keep whatever the observers
        // deliver instead of wiping it again.
        if (resetPending) {
            // The LiveData holders themselves are passed to the loader before their values are
            // nulled below.
            quotesLoader.setDetails(models.details)
            quotesLoader.setBaseInfo(models.proposalBaseInfo)
            quotesLoader.setProposal(models.proposal)
            // Setting every value to null means the observers registered afterwards first receive
            // null, not the previous screen's data.
            models.details.value = null
            models.proposalBaseInfo.value = null
            models.proposal.value = null
            models.proposalInsuredPerson.value = null
            models.propertyKeysBaseInfo.value = null
            models.edit.value = null
            models.propertyKeysProposal.value = null
            models.coverageLevels.value = null
            models.selectedProposal.value = null
            models.packages.value = null
            models.vehicle = null
            models.annualDrivingDistances = null
            models.residentials = null
            // Clearing the tracked buttons lets analytics record button views again for this
            // screen.
            analyticsButtonViewModel.trackedButtons.clear()
            resetPending = false
        }
    }

    private fun updateTitle() {
        // The edit flow gets its own fixed title; proposal flows and flows with no selection use
        // the base title.
        if (isEditFlow()) {
            setToolbarTitle(getString(R.string.spim_insurance_edit_home_page_title))
        } else {
            setToolbarTitle(defaultTitle())
        }
    }

    /**
     * Picks the header by flow: edit shows the standard header with the date-and-payment step
     * counter, proposal without a proposal yet shows the detail header row, and proposal with a
     * proposal shows the standard header without a counter.
     */
    private fun updateHeader() {
        if (isEditFlow()) {
            // Does nothing once the view is gone, because both view and the container lookup are
            // null-safe.
            view?.findViewById<ViewGroup>(R.id.header_container)?.let {
                showInsuranceHeader(
                    it,
                    models.details.value,
                    null,
                    models.proposalBaseInfo.value,
                    InsuranceFlow.EDIT,
                    resources.getInteger(R.integer.insurance_quotes_step_counter_date_and_payment)
                )
            }
        } else if (isProposalFlow() && models.proposal.value == null) {
            view?.findViewById<ViewGroup>(R.id.header_container)?.let {
                // The detail header item is built and bound by hand outside the adapter so it can
                // live in the fixed header container rather than scroll with the list.
                val detailHeaderListItem = DetailHeaderListItem(models.details.value) {}
                val viewHolder = detailHeaderListItem.createViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.list_item_insurances_detail_header, it, false)
                )
                detailHeaderListItem.bind(viewHolder, 0)
                // Existing children are removed first so repeated calls replace the header instead
                // of stacking copies.
                it.removeAllViews()
                it.addView(viewHolder.itemView)
                it.visibility = View.VISIBLE
                val header =
                    viewHolder.itemView.findViewById<View>(R.id.list_item_insurances_detail_item_header)
                // Insets are applied to the inner header view so its content sits below the status
                // bar.
                header.applyStatusBarInsets()
            }
        } else if (isProposalFlow()) {
            view?.findViewById<ViewGroup>(R.id.header_container)?.let {
                showInsuranceHeader(
                    it,
                    models.details.value,
                    null,
                    models.proposalBaseInfo.value,
                    InsuranceFlow.PROPOSAL,
                    null
                )
            }
        }
    }

    override fun getScreenName(): String {
        // Returns a fixed string rather than deriving it from the class.
        return "se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesDetailsFragment"
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen records the page again.
        InsuranceAnalyticsStep.PageInsurancesVehicleQuotes().track()
        val flowDataset = editArgsViewModel.selectedVehicleQuoteData
        // A next link, when present, asks the loader to fetch the next data model; without one
        // nothing is requested.
        flowDataset?.nextLink?.let {
            quotesLoader.getNextDataModel(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flag read by the base fragment.
        infoIconAdded = true
        // Both toolbar callbacks set the same title, so whichever toolbar becomes ready shows it.
        doOnToolbarReady { updateTitle() }
        doOnAwesomeToolbarReady { updateTitle() }
        clearState()
        // Each of the three observers rebuilds the whole list, so a change to any one source
        // redraws everything.
        models.details.observe(viewLifecycleOwner, { buildContent() })
        models.proposalBaseInfo.observe(viewLifecycleOwner, { buildContent() })
        models.proposal.observe(viewLifecycleOwner, { buildContent() })
    }

    /**
     * Chooses between two layouts. Example: edit flow with details loaded gives isEditSuccess and
     * the quote summary; proposal flow with details but no proposal gives neither flag, so the
     * detail layout is shown when details succeeded.
     */
    public override fun buildContent() {
        super.buildContent()
        clearState()
        val details = models.details.value
        val proposal = models.proposal.value
        val isEdit = isEditFlow()
        // Edit needs only details, while proposal needs both details and proposal before the
        // summary layout is used.
        val isEditSuccess = isEdit && details != null
        val isProposalSuccess = isProposalFlow() && details != null && proposal != null

        val items = ArrayList<Item<*>>()

        if (!isEditSuccess && !isProposalSuccess) {
            // When details are missing or unsuccessful in this branch, no rows are added, and the
            // adapter receives an empty list.
            if (details?.isSuccess == true) {
                updateHeader()
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                val itemContactUs = object :
                    InsurancesConstViewListItem(R.layout.list_item_insurances_proposal_oak_card_item) {
                    val fragment = this@InsuranceVehicleQuotesDetailsFragment

                    override fun bind(viewHolder: ViewHolder, position: Int) {
                        val oakActionCardImageTopBottom =
                            viewHolder.itemView as OakActionCardImageTopBottom
                        oakActionCardImageTopBottom.setContentText(
                            fragment.getString(
                                R.string.spim_insurance_vehicle_quote_contact_us_text,
                                fragment.models.details.value?.agreement?.insuranceNumber()
                            )
                        )
                        oakActionCardImageTopBottom.setTitleText(fragment.getString(R.string.spim_insurance_vehicle_quote_contact_us_title))
                        oakActionCardImageTopBottom.setCardClickListener {
                            fragment.openContactUs()
                        }
                    }
                }

                items.add(itemContactUs)
                val coveragesDetail = models.details.value?.coverage
                // The summary header appears only when at least one coverage exists; a null list
                // counts as zero.
                if ((coveragesDetail?.size ?: 0) > 0) {
                    addSectionHeader(items, R.string.sni_insurance_detail_home_summary)
                    coveragesDetail?.forEach { coverage ->
                        items.add(
                            createCoverageItem(
                                coverage.type, coverage.amount,
                                coverage.deductible
                            ) { openCoverageDetails(coverage) }
                        )
                    }
                }
                // Rows for the more-information group are collected first so the section header is
                // added only when there is at least one row.
                details?.let {
                    val obtainVehicleDetailsImageItems = ArrayList<Item<*>>()
                    // The about-insurance row appears only when the selected quote reports a
                    // customer.
                    if (editArgsViewModel.selectedVehicleQuoteData?.isCustomer() == true) {
                        obtainVehicleDetailsImageItems.add(
                            OakListItem(
                                firstLineConfig = TextConfig(
                                    OakText(
                                        R.string.sni_insurance_detail_about_insurance
                                    ),
                                    null
                                ),
                                onItemClick = { openAboutInsurance(details) }
                            )
                        )
                    }
                    if (details.vehicle != null) {
                        // Car quotes get no about-vehicle row; every other type, including a
                        // missing type, gets one when a vehicle is present.
                        when (editArgsViewModel.selectedVehicleQuoteData?.insuranceType) {
                            InsuranceType.CAR -> {
                            }
                            else -> {
                                obtainVehicleDetailsImageItems.add(
                                    OakListItem(
                                        firstLineConfig = TextConfig(
                                            OakText(
                                                R.string.sni_insurance_detail_vehicle_about
                                            ),
                                            null
                                        ),
                                        onItemClick = { openAboutVehicle(details) }
                                    )
                                )
                            }
                        }
                    }
                    details.payment?.let {
                        // The payment row appears only when payment data exists and uses direct
                        // debit.
                        if (it.hasDirectDebit) {
                            obtainVehicleDetailsImageItems.add(
                                OakListItem(
                                    firstLineConfig = TextConfig(
                                        OakText(
                                            R.string.sni_insurance_detail_payment
                                        ),
                                        null
                                    ),
                                    onItemClick = { openPaymentDetails(details) }
                                )
                            )
                        }
                    }
                    details.customer?.let {
                        obtainVehicleDetailsImageItems.add(
                            OakListItem(
                                firstLineConfig = TextConfig(
                                    OakText(
                                        R.string.sni_insurance_detail_customer_details
                                    ),
                                    null
                                ),
                                onItemClick = { openCustomerDetails(details) }
                            )
                        )
                    }
                    if (obtainVehicleDetailsImageItems.size > 0) {
                        addSectionHeader(items, R.string.sni_insurance_detail_risk_more_information)
                        items.addAll(obtainVehicleDetailsImageItems)
                    }
                }

                // Documents are added here only when the flow is proposal, which can be the case
                // when the proposal itself has not arrived.
                addDocumentsSection(items)
                items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
            }
        } else {

            // Error rows are shown only for a proposal that exists and did not succeed.
            if (showProposalError && proposal != null && !proposal.isSuccess) {
                addProposalErrorItems(
                    items,
                    proposal,
                    isProposalSuccess,
                    onClickListener
                )
                // The list insets are re-applied, and their callback redraws the header so it
                // stays in step with the list padding.
                binding?.recyclerView?.applyListInsets(null) {
                    updateHeader()
                }
            }
            updateHeader()
            // The price is built from the selected proposal, which may still be null.
            val insurancePrice =
                InsurancePriceData(models.selectedProposal.value, null)

            val insurancePriceListItemData = InsurancePriceListItemData(insurancePrice)
            // The first callback closes the whole insurance flow and the second redraws the
            // header.
            addPriceItems(
                items, insurancePriceListItemData,
                {
                    closeInsuranceFlow(null)
                },
                {
                    updateHeader()
                }
            )

            // Information text from the base info gets its own spaced area only when it is
            // present.
            models.proposalBaseInfo.value?.vehicleInformation?.informationText?.let {
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(OakInformationAreaItem(null, OakText(it)))
            }

            // The coverage-level section is shown when either the level name or the vehicle
            // coverage is present, and its header offers an edit action leading to the coverage
            // level screen.
            val packageDamageDeductibleId = models.insuranceLevelInformation?.name
            val packageDamageDeductibleIdName = models.vehicleCoverage
            val packageDamageDeductibleAmount = models.packageDamageDeductibleAmount
            val showPackagesAndDamageDeductible = models.showPackagesAndDamageDeductible
            if (packageDamageDeductibleId != null || packageDamageDeductibleIdName != null) {
                addSectionHeader(
                    items,
                    R.string.spim_insurance_vehicle_quote_coverage_level_label,
                    InsuranceVehicleQuotesDetailsFragmentDirections.toCoverageLevelFragment()
                )
                if (packageDamageDeductibleId != null) {
                    InsuranceQuotesFragment.addSimpleItem(
                        items,
                        OakText(R.string.spim_insurance_vehicle_quote_coverage_level_label),
                        OakText(packageDamageDeductibleId)
                    )
                }
                // The deductible row needs both the model flag and an amount.
                if (showPackagesAndDamageDeductible) {
                    if (packageDamageDeductibleAmount != null) {
                        InsuranceQuotesFragment.addQuoteItem(
                            this,
                            items,
                            OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_label),
                            OakText(packageDamageDeductibleAmount),
                            OakText(toContentDescription(3, packageDamageDeductibleAmount))
                        )
                    }
                }
                // The package row also requires that the model type is a supported vehicle type.
                if (packageDamageDeductibleIdName != null && InsuranceListFragment.isSupportedVehicleType(
                        models.type
                    )
                ) {
                    InsuranceQuotesFragment.addSimpleItem(
                        items,
                        OakText(R.string.spim_insurance_vehicle_quote_package_label),
                        OakText(packageDamageDeductibleIdName)
                    )
                }
            }

            val annualMilageAmount = models.annualDrivingDistances?.text
            // Holds the residential text, which feeds the residential-type row.
            val annualMilageAmountUnit = models.residentials?.text

            val agreementType = models.details.value?.agreement?.type

            // Example: a car agreement with mileage enters the section; any agreement with
            // residential text also enters, and then the mileage row below depends only on the
            // mileage value being present.
            if ((agreementType == InsuranceType.CAR && annualMilageAmount != null)
                || annualMilageAmountUnit != null
            ) {
                // With no selected quote, the about-insurance screen is opened as if from the edit
                // flow.
                val fromScreen = editArgsViewModel.selectedVehicleQuoteData?.flow ?: InsuranceFlow.EDIT
                addSectionHeader(
                    items,
                    R.string.spim_insurance_vehicle_quote_about_the_insurance_label,
                    InsuranceVehicleQuotesDetailsFragmentDirections.toAboutInsuranceFragment(
                        fromScreen
                    )
                )
                if (annualMilageAmount != null) {
                    InsuranceQuotesFragment.addQuoteItem(
                        this,
                        items,
                        OakText(R.string.spim_insurance_vehicle_quote_annual_mileage_label),
                        OakText(annualMilageAmount),
                        OakText(toContentDescription(3, annualMilageAmount))
                    )
                }
                if (annualMilageAmountUnit != null) {
                    InsuranceQuotesFragment.addSimpleItem(
                        items,
                        OakText(R.string.spim_insurance_vehicle_quote_residential_type_label),
                        OakText(annualMilageAmountUnit)
                    )
                }
            }
            addDocumentsSection(items)

            // Proposal flow gets a single continue button that takes the current proposal; edit
            // flow gets cancel and continue, where continue takes the edit data and base info. Any
            // other flow gets no buttons.
            if (isProposalFlow()) {
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(
                    OakButtonItem(
                        Button.PRIMARY,
                        OakText(
                            R.string.generic_continue
                        ), {
                            proposalOnContinueClickListener(
                                models.proposal.value
                            )
                        }
                    )
                )
            } else if (isEditFlow()) {
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(
                    OakButtonsItem(
                        Combination.TEXT_PRIMARY,
                        ButtonConfig(
                            OakText(
                                R.string.generic_cancel
                            ), {
                                cancelOnClickListener()
                            }),
                        ButtonConfig(
                            OakText(
                                R.string.generic_continue
                            ), {
                                editOnContinueClickListener(
                                    models.edit.value, models.proposalBaseInfo.value
                                )
                            })
                    )
                )
            }
            items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        }
        // The complete list replaces the adapter contents on every call.
        adapter.update(items)
    }

    private fun addDocumentsSection(items: ArrayList<Item<*>>) {
        // Documents are shown only in the proposal flow and only when the model has at least one
        // document item.
        if (isProposalFlow()) {
            val documentListItems = models.documentItems()
            if (documentListItems.isNotEmpty()) {
                addSectionHeader(items, R.string.sni_insurance_detail_documents)
                addDocumentItems(
                    items,
                    documentListItems,
                    commonViewModel
                )
            }
        }
    }

    private fun addSectionHeader(
        items: ArrayList<Item<*>>,
        titleResource: Int,
        directions: NavDirections? = null
    ) {
        // Every section starts with double spacing, so callers add no spacing of their own before
        // a header.
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Falls back to an empty title when the fragment has no context.
        val title = context?.getString(titleResource) ?: ""
        // With directions the header gets an edit action that navigates through navigateSafely;
        // without them it is a plain header.
        if (directions != null) {
            items.add(
                OakHeaderActionItem(
                    headerText = OakText(title),
                    actionText = OakText(R.string.spim_insurance_vehicle_quote_edit_label),
                    onClickListener = { navigateSafely(directions) }
                )
            )
        } else {
            items.add(OakHeaderItem(title))
        }
    }

    override fun onBackPressed() {
        // When a signup flow is active, back closes the whole insurance flow instead of the
        // default back handling.
        if (hasSignupFlow()) {
            closeInsuranceFlow(null)
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
