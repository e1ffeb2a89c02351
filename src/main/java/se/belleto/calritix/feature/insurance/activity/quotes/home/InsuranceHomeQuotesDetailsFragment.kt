/*
 * Builds the details screen for a home insurance quote as a Groupie list that is thrown away and
 * rebuilt from the current LiveData values whenever details, sign-up base info or proposal data
 * change. The flow in editArgsViewModel.selectedHomeQuoteData, together with which responses have
 * arrived, picks one of three layouts: plain agreement details, an edit summary or a proposal
 * summary. Details are wired into the nav-graph-scoped dataModel and loaded once per fragment
 * instance, and are reloaded through detailsLoader from nextLink on every resume. A header view
 * outside the list is filled separately by addDetailHeader.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.extensions.addDocumentLinkItems
import se.belleto.calritix.feature.insurance.extensions.addPriceListItem
import se.belleto.calritix.feature.insurance.extensions.callCustomerService
import se.belleto.calritix.feature.insurance.extensions.navigateToInsuranceOverview
import se.belleto.calritix.feature.insurance.extensions.addQuoteHeader
import se.belleto.calritix.feature.insurance.extensions.addSignUpErrorSection
import se.belleto.calritix.feature.insurance.extensions.clipToLength
import se.belleto.calritix.feature.insurance.extensions.doOnItemsChanged
import se.belleto.calritix.feature.insurance.extensions.formatName
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeNavigation
import se.belleto.calritix.feature.insurance.extensions.setupBackNavigation
import se.belleto.calritix.feature.insurance.extensions.showCancelFlowConfirmation
import se.belleto.calritix.feature.insurance.extensions.toContentDescription
import se.belleto.calritix.feature.insurance.extensions.toYearContentDescription
import se.belleto.calritix.feature.insurance.extensions.withContentDescriptions
import se.belleto.calritix.feature.insurance.extensions.getYesNoText
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.view.DetailHeaderListItem
import se.belleto.calritix.feature.insurance.view.InsurancesConstViewListItem
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection
import se.belleto.calritix.feature.insurance.view.createCoverageItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceDetailsLoader
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceHomeQuotesOperationalMessagesViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesEditArgsViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class InsuranceHomeQuotesDetailsFragment : InsuranceHomeQuotesFragment() {

    /**
     * Scoped to the insuranceOverviewNavigation graph, so other screens in that graph see the same
     * detailsLiveData; that LiveData is the single source behind detailsResponse.
     */
    private val dataModel: InsurancesDataModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    /**
     * Lazy, so the loader is first created in initDetailsOnce or onResume, whichever reads it
     * first.
     */
    private val detailsLoader: InsuranceDetailsLoader by lazy { InsuranceDetailsLoader.forInsuranceDetail() }

    private val operationalMessagesViewModel: InsuranceHomeQuotesOperationalMessagesViewModel
            by viewModels { viewModelFactory }

    private val commonViewModel: InsuranceCommonViewModel
            by viewModels { viewModelFactory }

    /**
     * Also graph-scoped; selectedHomeQuoteData supplies the flow that picks the layout and the
     * nextLink used for reloading.
     */
    protected val editArgsViewModel: InsuranceQuotesEditArgsViewModel
            by navGraphViewModels(R.id.insuranceOverviewNavigation) { viewModelFactory }

    /**
     * Kept on the fragment instance, not the view, so recreating the view does not clear and
     * reload the details a second time.
     */
    private var shouldInitDetails = true

    // Cleared once the error section has been shown
    private var errorHandlingEnabled = true

    /**
     * Handed to the sign-up error section; a tap simply rebuilds the whole list from the current
     * state.
     */
    private val retryClickListener = BelletoOnClickListener(this) { rebuildList() }

    /**
     * One instance is kept and added as the first group on each rebuild of the edit or proposal
     * layout; it is bound to its view model in onViewCreated.
     */
    private val operationalMessagesSection: OperationalMessagesSection =
            OperationalMessagesSection()

    /**
     * Read fresh on every access, so it can be null before the first load completes or right after
     * initDetailsOnce resets it.
     */
    private val detailsResponse: InsuranceDetailsResponse?
        get() = dataModel.detailsLiveData.value

    /**
     * False when no quote data is selected; since flow is compared against a single value, at most
     * one of isEditFlow and isProposalFlow is true.
     */
    val isEditFlow: Boolean
        get() = editArgsViewModel.selectedHomeQuoteData?.flow == InsuranceFlow.EDIT

    val isProposalFlow: Boolean
        get() = editArgsViewModel.selectedHomeQuoteData?.flow == InsuranceFlow.PROPOSAL

    /**
     * When null, onResume triggers no reload.
     */
    private val nextLink
        get() = editArgsViewModel.selectedHomeQuoteData?.nextLink

    /**
     * The loader is pointed at detailsLiveData before the value is cleared, so later results land
     * there, while clearing keeps details left by an earlier screen sharing the graph model from
     * being rendered.
     */
    private fun initDetailsOnce() {
        if (shouldInitDetails) {
            detailsLoader.resultLiveData = dataModel.detailsLiveData
            dataModel.detailsLiveData.value = null
            signUpViewModel.loadDetails()

            // Set after the calls above, so a second call, such as the one at the top of
            // rebuildList, does nothing.
            shouldInitDetails = false
        }
    }

    override fun getPageTitle(): String = getString(R.string.sni_insurance_detail_page_title)

    /**
     * A fixed string rather than one derived from the class, so renaming or moving the class does
     * not change the tracked screen name.
     */
    override fun getTrackingScreenName(): String =
            "se.belleto.calritix.feature.insurance.activity.quotes.InsuranceHomeQuotesDetailsFragment"

    /**
     * onResume runs after onViewCreated, so by then initDetailsOnce has already attached the
     * loader; its result goes into detailsLiveData and the observer there rebuilds the list.
     */
    override fun onResume() {
        super.onResume()

        nextLink?.let {
            detailsLoader.load(it)
        }
    }

    /**
     * Default drawing is switched off and three row layouts are registered, so decoration is tied
     * to header, header-with-action and list rows and not to spacers, cards or buttons.
     */
    override fun createItemDecoration(): OakItemDecoration {
        val builder = OakItemDecoration.Builder(requireContext())
        builder.decoration.drawByDefault = false
        builder.addLayout(R.layout.oak_header_action_layout)
        builder.addLayout(R.layout.oak_header_layout)
        builder.addLayout(R.layout.oak_list_item)
        return builder.decoration
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBackNavigation { onBackPressed() }
        setupAwesomeNavigation { onCancelFlow() }

        // Runs before the observers are attached, so the first value they receive is the cleared
        // one instead of stale details.
        initDetailsOnce()

        // Each of the three observers rebuilds the whole list, so the initial delivery of current
        // values can trigger several rebuilds in a row.
        dataModel.detailsLiveData.observe(viewLifecycleOwner, ::applyDetailsResponse)

        signUpViewModel.baseInfoResponse.observe(viewLifecycleOwner, ::applySignUpResponse)

        signUpViewModel.proposalResponse.observe(viewLifecycleOwner, ::applyProposalResponse)

        operationalMessagesSection.bind(viewLifecycleOwner, operationalMessagesViewModel)
    }

    /**
     * The argument is ignored; rebuildList reads every LiveData value itself, so all three
     * handlers behave the same.
     */
    private fun applyDetailsResponse(response: InsuranceDetailsResponse?) {
        rebuildList()
    }

    private fun applySignUpResponse(response: InsuranceHomeSignUpProposalBaseInfoResponse?) {
        rebuildList()
    }

    private fun applyProposalResponse(response: InsuranceHomeSignUpProposalResponse?) {
        rebuildList()
    }

    /**
     * Collects every group into a local list and adds it to the cleared adapter in one call at the
     * end; the plain-details path returns early with its own addAll.
     */
    override fun rebuildList() {
        adapter.clear()

        // A no-op once details have been initialized, whatever triggered the rebuild.
        initDetailsOnce()

        val proposalResponse = signUpViewModel.proposalResponse.value

        val items = arrayListOf<Group>()

        // editFlow needs details; proposalFlow needs both details and a proposal response. For
        // example, a proposal flow whose proposal has not arrived yet gives proposalFlow false and
        // falls into the plain-details branch below.
        val editFlow = isEditFlow && detailsResponse != null
        val proposalFlow = isProposalFlow && detailsResponse != null &&
                proposalResponse != null

        items.add(operationalMessagesSection)

        // In this branch nothing at all is added to the adapter unless the details response exists
        // and succeeded, so the list stays empty, without the operational messages, while loading
        // or after a failure.
        if (!editFlow && !proposalFlow) {
            val response = detailsResponse
            if (response != null && response.isSuccess) {
                // Writes into the header container outside the list, not into items.
                addDetailHeader()

                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // The card reads detailsResponse at bind time, not when the list is built, and
                // casts the item view, so the inflated layout's root must be an
                // OakActionCardImageTopBottom.
                items.add(object : InsurancesConstViewListItem(
                    R.layout.list_item_insurances_proposal_oak_card_item
                ) {

                    override fun bind(viewHolder: ViewHolder, position: Int) {
                        with(viewHolder.itemView as OakActionCardImageTopBottom) {
                            setContentText(
                                    getString(
                                            R.string.spim_insurance_vehicle_quote_contact_us_text,
                                            detailsResponse?.agreement?.insuranceNumber()
                                    )
                            )
                            setTitleText(
                                    getString(R.string.spim_insurance_vehicle_quote_contact_us_title)
                            )
                            setCardClickListener {
                                onContactClicked()
                            }
                        }
                    }
                })

                addCoverageItems(items)

                // The buttons are gathered separately so the "more information" header is added
                // only if at least one button exists; all four are optional.
                val sectionItems = arrayListOf<Group>()

                // residential information button
                response.property?.let { homeInformation ->
                    sectionItems.add(
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(R.string.sni_insurance_detail_home_residential_information),
                                null
                            ),
                            onItemClick = { onInformationClicked(homeInformation, true) }
                        )
                    )
                }

                // agreement button - don't create button for travel
                if (response.agreement?.type != InsuranceType.EXTENDED_TRAVEL) {
                    sectionItems.add(
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(R.string.sni_insurance_detail_about_insurance),
                                null
                            ),
                            onItemClick = { onInformationClicked(response.agreement) }
                        )
                    )
                }

                // payment button - only create button if it has direct debit
                response.payment?.let { payment ->
                    if (payment.hasDirectDebit) {
                        sectionItems.add(
                            OakListItem(
                                firstLineConfig = TextConfig(
                                    OakText(R.string.sni_insurance_detail_payment),
                                    null
                                ),
                                onItemClick = { onInformationClicked(payment) }
                            )
                        )
                    }
                }

                // customer button
                response.customer?.let { customer ->
                    sectionItems.add(
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(R.string.sni_insurance_detail_customer_details),
                                null
                            ),
                            onItemClick = { onInformationClicked(customer) }
                        )
                    )
                }

                if (sectionItems.size > 0) {
                    addSectionHeader(
                        items,
                        R.string.sni_insurance_detail_risk_more_information,
                    )
                    items.addAll(sectionItems)
                }

                // addDocumentsSection only adds anything in the proposal flow, which this branch
                // reaches when the proposal response is still missing.
                addDocumentsSection(items)
                items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
                adapter.addAll(items)
            }
            return
        }

        // The error section shows only while errorHandlingEnabled is set; the callback registered
        // on the recycler view turns it off after the items change, so later rebuilds skip the
        // error. If binding is null, the error is added but the flag stays on.
        if (errorHandlingEnabled && proposalResponse != null && !proposalResponse.isSuccess) {
            addSignUpErrorSection(items, proposalResponse, proposalFlow, retryClickListener)
            binding?.let {
                it.recyclerView.doOnItemsChanged(null) { errorHandlingEnabled = false }
            }
        }

        addDetailHeader()
        // The price row is built from the proposal value at this moment, and both of its callbacks
        // rebuild the whole list.
        items.addPriceListItem(
                InsurancePriceListItemData(
                        InsurancePriceData(
                                signUpViewModel.proposalResponse.value,
                                null
                        )
                ),
                { rebuildList() },
                { rebuildList() }
        )

        addCoverageItems(items)

        // Whether the edit action appears depends on addSectionHeader: in the proposal flow it is
        // hidden when the details have no editLink.
        addSectionHeader(
            items,
            R.string.spim_insurance_home_quote_residential_information_section_header,
            ActionOnlyNavDirections(R.id.toEditResidentialInfoFragment)
        )

        val details = dataModel.detailsLiveData.value
        // Street address and postal code appear only for home or tenant-owner home agreements,
        // judged by the details agreement type, and each row is skipped when its value is null.
        if (details?.agreement?.type?.isHomeOrTenantOwnerHomeInsuranceType == true) {
            signUpViewModel.streetAddress.value?.let { streetAddress ->
                addDetailItem(
                    items,
                    OakText(R.string.spim_insurance_home_quote_residential_information_section_street_address),
                    OakText(streetAddress)
                )
            }
            signUpViewModel.postalCode.value?.let { postalCode ->
                addDetailItem(
                    items,
                    OakText(R.string.spim_insurance_home_quote_residential_information_section_postal_code),
                    OakText(postalCode)
                )
            }
        }

        // The visible text comes from the formatted resource, while the spoken description is
        // built from clipToLength(3, …) of that text, so the two can differ.
        signUpViewModel.livingSpace?.let { livingSpace ->
            val livingSpaceText =
                    getString(R.string.sni_insurance_detail_home_living_space_formatted, livingSpace)
            addDetailItemWithDescription(
                items,
                OakText(R.string.spim_insurance_home_quote_residential_information_section_living_space),
                OakText(livingSpaceText),
                OakText(clipToLength(3, livingSpaceText).toContentDescription())
            )
        }

        signUpViewModel.nonLivingSpace?.let { nonLivingSpace ->
            val nonLivingSpaceText =
                    getString(R.string.sni_insurance_detail_home_living_space_formatted, nonLivingSpace)
            addDetailItemWithDescription(
                items,
                OakText(R.string.spim_insurance_home_quote_residential_information_section_non_living_space),
                OakText(nonLivingSpaceText),
                OakText(clipToLength(3, nonLivingSpaceText).toContentDescription())
            )
        }

        // The building year is shown as given, with a year-specific content description.
        signUpViewModel.buildingYearLiveData.value?.let { buildingYear ->
            addDetailItemWithDescription(
                items,
                OakText(R.string.spim_insurance_home_quote_residential_information_section_building_year),
                OakText(buildingYear),
                OakText(buildingYear.toYearContentDescription())
            )
        }

        signUpViewModel.bathroomCountLiveData.value?.let { bathroomCount ->
            addDetailItem(
                items,
                OakText(R.string.spim_insurance_home_number_of_bath_and_shower_rooms),
                OakText(bathroomCount.toString())
            )
        }

        // The other-buildings section needs a known insurance type that requires a property
        // lookup; otherwise neither the header nor any building rows are added.
        val insuranceType = signUpViewModel.insuranceType
        if (insuranceType != null && insuranceType.signUpRequiresPropertyLookup) {
            addSectionHeader(
                items,
                R.string.spim_insurance_home_other_buildings,
                ActionOnlyNavDirections(R.id.toEditOtherBuildingsFragment)
            )
            // A null or empty list yields a single "none" row; a building whose display name is
            // null is skipped, and a null amount falls back to the complete-value string.
            val otherBuildings = signUpViewModel.otherBuildings.value
            if (!otherBuildings.isNullOrEmpty()) {
                for (building in otherBuildings) {
                    val buildingName = building.getDisplayName(context) ?: continue
                    val amount = building.insuranceAmount
                            ?: getString(R.string.sni_insurance_sign_up_building_complete_value)
                    val amountText = getString(
                        R.string.spim_insurance_home_quote_other_buildings_section_insurance_amount,
                        amount
                    )
                    items.add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(buildingName), null),
                            secondLineConfig = TextConfig(OakText(amountText), null)
                        ).withContentDescriptions(
                            OakText(clipToLength(3, buildingName).toContentDescription()),
                            OakText(clipToLength(3, amountText).toContentDescription())
                        )
                    )
                }
            } else {
                addDetailItem(items, OakText(R.string.insurance_none), OakText(null))
            }
        }

        // The whole about-insurance section is left out for TENANT_OWNERSHIP; the edit destination
        // receives EDIT or PROPOSAL depending on the current flow.
        if (signUpViewModel.insuranceType != InsuranceType.TENANT_OWNERSHIP) {
            val flow = if (isEditFlow) InsuranceFlow.EDIT else InsuranceFlow.PROPOSAL
            addSectionHeader(
                items,
                R.string.spim_insurance_home_quote_about_insurance_section_header,
                InsuranceHomeQuotesDetailsFragmentDirections.ToEditAboutInsuranceFragment(flow)
            )

            signUpViewModel.packageName?.let { packageName ->
                addDetailItem(
                    items,
                    OakText(R.string.spim_insurance_home_quote_about_insurance_section_package),
                    OakText(packageName)
                )
            }

            // A null add-on value is shown as "no", because only an explicit true counts.
            if (signUpViewModel.insuranceType?.isHomeOrTenantOwnerHomeInsuranceType == true) {
                val addOnText = getYesNoText(signUpViewModel.tenantOwnershipAddOnLiveData.value == true)
                addDetailItem(
                    items,
                    OakText(R.string.sni_insurance_detail_home_tenant_ownership_add_on),
                    OakText(addOnText)
                )
            }

            // Holiday homes get no co-insured partner row; a missing partner, or a null formatted
            // name, shows "no" both as text and as description.
            if (signUpViewModel.insuranceType != InsuranceType.HOLIDAY_HOME) {
                val noText = getString(R.string.generic_no)
                val (partnerText, partnerDescription) = signUpViewModel.coInsuredPartner
                        ?.formatName()
                        ?.let { name -> name to name.toOakText() }
                        ?: (noText to noText.toOakText())
                addDetailItemWithDescription(
                    items,
                    OakText(R.string.spim_insurance_home_quote_about_insurance_section_co_insured_partner),
                    OakText(partnerText),
                    partnerDescription
                )
            }

            // This check uses the details agreement type, not signUpViewModel.insuranceType as
            // above, and the row is skipped when that type is unknown; a null isRentedOut shows
            // "no".
            val agreementType = dataModel.detailsLiveData.value?.agreement?.type
            if (agreementType != null && !agreementType.isHomeOrTenantOwnerHomeInsuranceType) {
                val rentedOutText = if (signUpViewModel.isRentedOut == true) {
                    getString(R.string.generic_yes)
                } else {
                    getString(R.string.generic_no)
                }
                addDetailItem(
                    items,
                    OakText(R.string.sni_insurance_home_is_rented_out_label_text),
                    OakText(rentedOutText)
                )
            }

            signUpViewModel.smallBoatsLiveData.value?.let { smallBoats ->
                addDetailItem(
                    items,
                    OakText(R.string.spim_insurance_home_insured_small_boats),
                    OakText(smallBoats.toString())
                )
            }
        }

        addDocumentsSection(items)

        // The buttons follow isEditFlow and isProposalFlow alone, not editFlow and proposalFlow:
        // edit gets cancel and continue, proposal gets continue only, and any other flow gets no
        // buttons.
        if (isEditFlow) {
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.add(
                OakButtonsItem(
                    Combination.TEXT_PRIMARY,
                    ButtonConfig(OakText(R.string.generic_cancel), { onCancelFlow() }),
                    ButtonConfig(OakText(R.string.generic_continue), { onContinueClicked() })
                )
            )
        } else if (isProposalFlow) {
            val onContinue = { onContinueClicked() }
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_continue), onContinue))
        }

        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        adapter.addAll(items)
    }

    /**
     * Only the proposal flow adds anything here. Sign-up base-info documents come first, then
     * detail documents; for example, two sign-up documents and one detail document give three
     * links in that order, and with none the header is skipped too.
     */
    private fun addDocumentsSection(items: ArrayList<Group>) {

        if (isProposalFlow) {

            val allDocuments = when {
                isProposalFlow -> {
                    val signUpDocs = signUpViewModel.baseInfoResponse.value?.documents
                            ?: emptyList()
                    val detailsDocs = dataModel.detailsLiveData.value?.documents
                            ?: emptyList()

                    signUpDocs + detailsDocs
                }
                isEditFlow -> dataModel.detailsLiveData.value?.documents
                        ?: emptyList()
                else -> emptyList()
            }

            if (allDocuments.isNotEmpty()) {
                addSectionHeader(items, R.string.sni_insurance_detail_documents)

                // The same list is passed, cast to ArrayList<Any>, so the link items follow the
                // documents header in order.
                @Suppress("UNCHECKED_CAST")
                addDocumentLinkItems(
                    this,
                    items as ArrayList<Any>,
                    ArrayList(allDocuments),
                    commonViewModel
                )
            }
        }
    }

    private fun onContactClicked() {
        // Triggered by tapping the contact card in the plain-details layout.
        callCustomerService("contact-us")
    }

    /**
     * Every header is preceded by a double space. A plain header is used when there is no
     * destination, or in the proposal flow when the details have no editLink; otherwise an edit
     * action navigates to navDirections. The title falls back to "" when the fragment has no
     * context.
     */
    private fun addSectionHeader(
            items: ArrayList<Group>,
            @StringRes sectionTitleRes: Int,
            navDirections: NavDirections? = null
    ) {
        items.run {

            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            val title = context?.getString(sectionTitleRes) ?: ""

            if (navDirections == null || (isProposalFlow && detailsResponse?.editLink == null)) {

                add(OakHeaderItem(OakText(title)))
            } else {

                val oakTitle = OakText(title)
                val actionText = OakText(R.string.spim_insurance_vehicle_quote_edit_label)

                add(
                    OakHeaderActionItem(
                        headerText = oakTitle,
                        actionText = actionText,
                        actionContentDescription = null,
                        onClickListener = { navigateSafely(navDirections) }
                    )
                )
            }
        }
    }

    /**
     * Fills the header container in the fragment view, outside the list, and does nothing when the
     * view or container is missing or the flow is neither proposal nor edit.
     */
    private fun addDetailHeader() {
        view?.findViewById<ViewGroup>(R.id.header_container)?.let { headerView ->

            if (isProposalFlow && signUpViewModel.proposalResponse.value == null) {
                // With a proposal flow but no proposal yet, a detail header item is inflated and
                // bound at position 0 by hand, then replaces the container's children and is made
                // visible; window insets are applied to its inner header view.
                val headerItem = DetailHeaderListItem(detailsResponse) {}
                val holder = headerItem.createViewHolder(
                        LayoutInflater.from(context)
                                .inflate(
                                        R.layout.list_item_insurances_detail_header,
                                        headerView,
                                        false
                                )
                )
                headerItem.bind(holder, 0)

                val itemView = holder.itemView
                headerView.apply {
                    removeAllViews()
                    addView(itemView)
                    visibility = View.VISIBLE
                }
                val header: View = itemView.findViewById(R.id.list_item_insurances_detail_item_header)
                header.applyWindowInsets()
            } else if (isProposalFlow) {
                addQuoteHeader(
                    headerView,
                    detailsResponse,
                    signUpViewModel,
                    null,
                    InsuranceFlow.PROPOSAL,
                    null
                )
            } else if (isEditFlow) {
                // Only the edit flow passes a step-counter value from resources; the proposal
                // header gets null there.
                addQuoteHeader(
                    headerView,
                    detailsResponse,
                    signUpViewModel,
                    null,
                    InsuranceFlow.EDIT,
                    resources.getInteger(
                        R.integer.insurance_quotes_step_counter_date_and_payment
                    )
                )
            }
        }
    }

    /**
     * With a sign-up flow in progress, back first asks for confirmation and then goes to the
     * insurance overview; otherwise default back handling applies.
     */
    override fun onBackPressed() = when {
        hasSignupFlow() -> showCancelFlowConfirmation { navigateToInsuranceOverview() }
        else -> super.onBackPressed()
    }

    /**
     * The header is added only for a non-empty coverage list. Each row carries its description and
     * amount as text pairs with clipToLength(3, …) forms, a null becomes "", and tapping a row
     * opens that coverage's info dialog.
     */
    private fun addCoverageItems(items: ArrayList<Group>) {
        detailsResponse?.coverage?.let { coverages ->
            if (coverages.size > 0) {
                addSectionHeader(items, R.string.spim_insurance_home_quote_summary_section_header)
                coverages.forEach { coverage ->
                    items.add(
                            createCoverageItem(
                                    title = coverage.type,
                                    value = TextDef(
                                            coverage.description.orEmpty(),
                                            clipToLength(3, coverage.description.orEmpty())
                                    ),
                                    subtitle = TextDef(
                                            coverage.amount.orEmpty(),
                                            clipToLength(3, coverage.amount.orEmpty())
                                    ),
                                    onClick = { displayCoverageInfoDialog(coverage) })
                    )
                }
            }
        }
    }

    companion object
}
