/*
 * Shows the details of one insurance as a list, with its header shown above the list in a separate
 * container. On each resume the loader fetches the insurance's link, and its result goes into one
 * of two LiveData fields on the navigation-graph-scoped InsurancesDataModel: the
 * new-contract-period one when the arguments carry their own nextLink, otherwise the
 * current-details one. A change to that LiveData runs initContent, which rebuilds every row from
 * the response and passes them to the adapter in one update. Before navigating to the home or
 * vehicle quote editors, the fragment stores the selected quote data in a view model shared across
 * the navigation graph.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.model.SelectedHomeQuoteData
import se.belleto.calritix.feature.insurance.model.SelectedVehicleQuoteData
import se.belleto.calritix.feature.insurance.model.Status
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.view.DetailCallUsListItem
import se.belleto.calritix.feature.insurance.view.DetailHeaderListItem
import se.belleto.calritix.feature.insurance.view.DetailOakCardListItem
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.feature.insurance.view.InsuranceErrorLoadingListItem
import se.belleto.calritix.feature.insurance.view.createCoverageItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceDetailsLoader
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesEditArgsViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Detail screen for one insurance. The same screen covers the current agreement and an upcoming
 * contract period, depending on whether the navigation arguments carry a nextLink.
 */
class InsuranceDetailsFragment : InsuranceListFragment() {
    /**
     * Scoped to the insurance overview navigation graph, so its LiveData and state outlive this
     * fragment while the user stays in that graph.
     */
    private val insurancesDataModelLazy by navGraphViewModels<InsurancesDataModel>(R.id.insuranceOverviewNavigation)
    private val loaderLazy by lazy {
        // Loader with id 1 in this fragment's loader registry. It delivers
        // InsuranceDetailsResponse values that are serialized with
        // InsuranceDetailsResponseSerializer.
        loaders.get(1, this).init(this@InsuranceDetailsFragment, { InsuranceDetailsLoader.forInsuranceDetail() }, InsuranceDetailsResponseSerializer(), setup = {
            setRequestMode(RequestModes.CANCEL_CURRENT_AND_THEN_HANDLE)
        })
    }
    private val commonViewModelLazy by viewModels<InsuranceCommonViewModel>(factoryProducer = { viewModelFactory })
    /**
     * Shared with the quote edit fragments through the same navigation graph; initContent writes
     * the selected home or vehicle quote data here before offering navigation.
     */
    private val quotesEditViewModelLazy by navGraphViewModels<InsuranceQuotesEditArgsViewModel>(
        R.id.insuranceOverviewNavigation,
        factoryProducer = { viewModelFactory }
    )
    private val argsLazy by navArgs<InsuranceDetailsFragmentArgs>()
    /**
     * Lets initContent connect the loader to the LiveData and clear stale data only the first time
     * it runs in this fragment instance.
     */
    private var firstLoad = true
    /**
     * When false, a failed response renders nothing, because the adapter is updated with an empty
     * list.
     */
    private var showErrorOnFailure: Boolean = true

    override fun getPageTitle(): String? {
        // Returns null while the fragment has no context; otherwise the title depends on which
        // contract period is shown.
        return context?.getString(
                if (isNewContractPeriod())
                    R.string.sni_insurance_detail_new_contract_period_page_title
                else
                    R.string.sni_insurance_detail_page_title
        )
    }

    override fun getScreenName(): String {
        // Uses distinct analytics screen names so that new-contract-period views are reported
        // apart from regular detail views.
        return if (isNewContractPeriod())
            "se.belleto.calritix.feature.insurance.InsuranceDetailsFragmentNewContractPeriod"
        else
            "se.belleto.calritix.feature.insurance.activity.overview.InsuranceDetailsFragment"
    }

    override fun createItemDecoration(): OakItemDecoration {
        return OakItemDecoration.Builder(requireContext()).apply {
            // Leaves out the divider after the final row, so the last list item has no trailing
            // separator.
            decoration.skipLastDivider = true
            addItemLayout(R.layout.oak_list_item)
        }.decoration
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including returns from screens opened from this page.
        InsuranceAnalyticsStep.PageInsurancesDetails().track()

        // The argument's own link takes precedence over the insurance's link, so a
        // new-contract-period screen loads that period rather than the current agreement. If both
        // are null, nothing is loaded and the list keeps whatever the LiveData already holds.
        val nextLink = args.nextLink ?: args.insurance.nextLink
        if (nextLink != null) {
            loader.load(nextLink)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every value set on the chosen LiveData, including null, rebuilds the content.
        liveData.observe(viewLifecycleOwner) { initContent() }
    }

    override fun initContent() {
        if (firstLoad) {
            // Sets the loader to publish into the LiveData for the period being shown. Setting the
            // value to null drops any response left from an earlier visit, so old details are not
            // drawn before the new load finishes.
            loader.resultLiveData = liveData
            liveData.value = null
            firstLoad = false
        }

        // Nothing is rendered until a response exists. This covers the very first call, right
        // after the value was cleared.
        val insuranceResponse = response ?: return

        val content = ArrayList<Group>()
        if (insuranceResponse.isSuccess) {
            // Insert real header to header container.
            view?.findViewById<ViewGroup>(R.id.header_container)?.let { headerContainer ->
                val headerItem = DetailHeaderListItem(response) {
                    // Reads the agreement at click time, not at render time, so a later reload is
                    // taken into account.
                    val agreement = response?.agreement ?: return@DetailHeaderListItem
                    // The holder factory chosen depends on whether the agreement lacks a premium
                    // period. The next-payment link is then reloaded with false as the second
                    // argument.
                    val holderFactory = getHolderFactory(agreement.premiumPeriod == null)
                    agreement.nextPaymentLink?.let { link ->
                        loader.reload(link, false, holderFactory)
                    }
                }
                val holder = headerItem.createViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_insurances_detail_header, headerContainer, false))
                headerItem.bind(holder, 0)
                // Clearing first keeps repeated renders from stacking several headers in the
                // container.
                headerContainer.removeAllViews()
                headerContainer.addView(holder.itemView)
                headerContainer.visibility = View.VISIBLE

                holder.itemView.findViewById<View>(R.id.list_item_insurances_detail_item_header).applyWindowInsetsPadding()
            }

            val agreement = response?.agreement
            // If there is no premium period, the card message is formatted with an empty start
            // date.
            var startDate = agreement?.premiumPeriod?.startDate ?: ""
            val nextActionLink = response?.links?.nextLink
            // A next link in the response means a new contract period is available, so a
            // call-to-action card is shown first in the list.
            if (nextActionLink != null) {
                val onAction: () -> Unit = {
                    val holderFactory = getHolderFactory(InsuranceType.HOME == args.insurance.type)
                    loader.reload(nextActionLink, true, holderFactory)
                }
                val listItem = OakActionCardImageTopBottomItem(
                    title = OakText(R.string.sni_insurance_detail_new_contract_period_card_title),
                    description = OakText(getString(R.string.sni_insurance_detail_new_contract_period_card_message, startDate)),
                    primaryButtonText = OakText(R.string.sni_insurance_detail_new_contract_period_card_button),
                    backgroundColor = R.color.card_surface_turquoise,
                    primaryButtonOnClick = onAction
                )
                content.add(listItem)
            }

            // The child-insurance reminder appears only for pregnancy insurances whose agreement
            // covers everyone.
            if (args.insurance.type == InsuranceType.PREGNANCY && response?.agreement?.coverEveryone == true) {
                val id = R.string.sni_insurance_detail_risk_more_info_about_child
                val infoTitle = context?.getString(R.string.sni_insurance_detail_risk_remember_kids_insurance)
                val infoText = context?.getString(R.string.sni_insurance_detail_risk_when_child_born_call_us)
                content.add(DetailOakCardListItem(
                    title = infoTitle, message = infoText
                ))
                content.add(OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(id), onClick = {
                    context?.openWebPage(response?.getInsuranceGuideByAgreementType())
                }))
            }

            response?.coverage?.let { coverage ->
                if (coverage.size > 0) {
                    content.addSectionHeader(OakText(R.string.sni_insurance_detail_home_summary))
                    coverage.forEach { cover ->
                        val covertLink = createCoverageItem(cover.type, cover.amount, cover.deductible) {
                            // Each coverage row shows that cover's details when tapped.
                            context?.showType(cover)
                        }
                        content.add(covertLink)
                    }
                }
            }

            response?.run {
                // Rows are collected apart from the content first, so the "more information"
                // header is added only if at least one row qualifies. For example, a response with
                // only a policy holder gives the header plus one row.
                val sectionListItem = ArrayList<OakListItem>()

                if (residence != null) {
                    sectionListItem.add(OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_home_residential_information), null)
                    ) {
                        context?.openWebPage(residence?.getHref())
                    })
                }

                if (args.insurance.isDeviceAdded) {
                    sectionListItem.add(OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_about_insurance), null)
                    ) {
                        // Insurance types other than car, boat and caravan get a row whose tap
                        // does nothing.
                        when (args.insurance.type) {
                            InsuranceType.CAR -> requireActivity().openWebPage(context?.getString(R.string.insurance_link_car_vehicle))
                            InsuranceType.BOAT -> requireActivity().openWebPage(context?.getString(R.string.insurance_link_boat_vehicle))
                            InsuranceType.CARAVAN -> requireActivity().openWebPage(context?.getString(R.string.insurance_link_caravan_vehicle))
                            else -> { }
                        }
                    })
                }

                val insuredVehicle = vehicle
                // This uses the same per-type links as the row above, but it is shown only when
                // the response has a vehicle that reports about-information for this insurance
                // type.
                if (insuredVehicle != null && insuredVehicle.hasAboutInformation(args.insurance.type)) {
                    sectionListItem.add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_vehicle_about), null)
                        ) {
                            when (args.insurance.type) {
                                InsuranceType.CAR -> requireActivity().openWebPage(context?.getString(R.string.insurance_link_car_vehicle))
                                InsuranceType.BOAT -> requireActivity().openWebPage(context?.getString(R.string.insurance_link_boat_vehicle))
                                InsuranceType.CARAVAN -> requireActivity().openWebPage(context?.getString(R.string.insurance_link_caravan_vehicle))
                                else -> { }
                            }
                        }
                    )
                }

                // Shown only when the payment exists and its showNextPayment flag is set; the
                // whole response goes to the payment screen.
                payment?.takeIf { it.showNextPayment }?.let {
                    sectionListItem.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_payment), null)) {
                        insuranceViewModel.navigateToPayment(this@run)
                    })
                }

                // Keeps a reference to the response, because inside the let block this still means
                // the response but the lambda passes it on explicitly.
                val detailsResponse = this
                policyHolder?.let {
                    sectionListItem.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_customer_details), null)) {
                        insuranceViewModel.navigateToPolicyHolder(detailsResponse)
                    })
                }

                if (response?.addendum != null) {
                    sectionListItem.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_documents), null)) {
                        // Lets the user choose between the addendum and the agreement type's
                        // insurance guide, both read at click time.
                        requireActivity().pickOpenDocument(response?.addendum, response?.getInsuranceGuideByAgreementType())
                    })
                }

                if (sectionListItem.size > 0) {
                    content.addSectionHeader(OakText(R.string.sni_insurance_detail_risk_more_information))
                    content.addAll(sectionListItem)
                }
            }

            val reportDamage = response?.reportDamageLink
            // The claim section needs both a title and an href; if either is missing, the whole
            // section is left out.
            if (reportDamage != null && reportDamage.title != null && reportDamage.href != null) {
                content.addSectionHeader(OakText(R.string.sni_insurance_detail_submit_claim))
                val types = listOf(
                        InsuranceType.HEALTH_SHORTTIME,
                        InsuranceType.HEALTH_LONGTIME,
                        InsuranceType.HEALTH_ENDOWMENT)
                // For the three health insurance types there is no claim link, only text pointing
                // to the internet bank. Every other type gets a tracked external link.
                if (types.contains(response?.agreement?.type)) {
                    content.add(InsuranceCopyListItem(OakText(R.string.sni_insurance_detail_did_incident_happen_go_to_internet_bank)))
                } else {
                    content.add(InsuranceCopyListItem(OakText(R.string.sni_insurance_detail_did_incident_happen)))

                    content.add(OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(reportDamage.title), onClick = {
                        InsuranceAnalyticsStep.ClaimsSubmitClaimSignUp().track()
                        openReportDamage(reportDamage)
                    }))
                }
            }
            // Cancelled insurances get no edit-or-cancel section at all.
            if (args.insurance.status !== Status.CANCELLED) {
                // Home quotes take precedence over vehicle quotes; without an editable agreement no edit is offered.
                val directions = when {
                    (!isNewContractPeriod() && dataModel.canEditCurrentAgreement() && dataModel.isHomeInsurance())
                            || (isNewContractPeriod() && dataModel.canEditNewContractPeriod() && dataModel.isHomeInsurance()) -> {
                        // Built during rendering rather than on tap, so each successful render
                        // overwrites the saved and in-memory home quote data.
                        val homeQuoteData = SelectedHomeQuoteData(InsuranceFlow.EDIT, null, args.nextLink ?: args.insurance.nextLink)
                        // Saving under a fixed key as well as setting the field lets the edit flow
                        // recover the selection from saved state.
                        quotesEditViewModelLazy.savedState.save(homeQuoteData, "savedSelectedHomeQuoteData")
                        quotesEditViewModelLazy.selectedHomeQuoteData = homeQuoteData
                        ActionOnlyNavDirections(R.id.toHomeQuotesFragment)
                    }

                    (!isNewContractPeriod() && dataModel.canEditCurrentAgreement() && dataModel.isVehicleInsurance())
                            || (isNewContractPeriod() && dataModel.canEditNewContractPeriod() && dataModel.isVehicleInsurance()) -> {
                        // Passes the device-added flag and the insurance type into the vehicle
                        // edit flow, which gets the same nextLink as the home branch.
                        val vehicleQuoteData = SelectedVehicleQuoteData(InsuranceFlow.EDIT, activationDate = null, showHealthInsurance = args.insurance.isDeviceAdded, insuranceType = args.insurance.type, nextLink = args.nextLink ?: args.insurance.nextLink)
                        quotesEditViewModelLazy.savedState.save(vehicleQuoteData, "savedSelectedVehicleQuoteData")
                        quotesEditViewModelLazy.selectedVehicleQuoteData = vehicleQuoteData
                        ActionOnlyNavDirections(R.id.toVehicleQuotesEditFragment)
                    }
                    else -> null
                }

                content.addSectionHeader(OakText(R.string.spim_insurance_edit_home_edit_or_cancel_insurance_header))
                // When one of the editors is reachable, shows a button that navigates to it,
                // followed by an explanation.
                if (directions != null) {
                    content.add(OakSpaceItem())
                    content.add(OakButtonItem(button = Button.SECONDARY, text = OakText(R.string.spim_insurance_edit_home_detail_page_button_label), onClick = {
                        findNavController().navigate(directions)
                    }, enabled = true))
                    content.add(InsuranceCopyListItem(OakText(R.string.spim_insurance_edit_home_detail_page_description_text)))
                } else {
                    // This check always reads the current-agreement LiveData, even on a
                    // new-contract-period screen. Pending changes replace the contact-us text with
                    // a notice about upcoming changes.
                    if (dataModel.detailsLiveData.value?.agreement?.hasUpdateInProgress == true) {
                        content.add(DetailOakCardListItem(context?.getString(R.string.spim_insurance_edit_home_existing_upcoming_changes_title),
                                context?.getString(R.string.spim_insurance_edit_home_existing_upcoming_changes_detail)))
                        content.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        content.add(InsuranceCopyListItem(OakText(R.string.spim_insurance_edit_home_detail_page_description_text)))
                    } else {
                        content.add(InsuranceCopyListItem(OakText(R.string.sni_insurance_detail_if_edit_or_cancel_contact_us)))

                        content.add(DetailCallUsListItem(OakText(R.string.sni_insurance_sign_up_link_to_telephone_list)) {
                            openTelephone()
                        })
                    }
                }
            }

            // Triple spacing at the end keeps the last row clear of the bottom edge.
            content.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        } else if (showErrorOnFailure) {
            val serverDownMessage = getString(R.string.sni_insurance_cannot_reach_server_inca_is_probably_down)
            // A 500 status shows a fixed server-down message; any other failure shows the parsed
            // general message from the response.
            val responseMessage = if (insuranceResponse.httpStatusCode != 500) insuranceResponse.parsedGeneral else serverDownMessage
            content.add(InsuranceErrorLoadingListItem(OakText(responseMessage), retryListener))
        }

        // Replaces the whole list with the freshly built groups, so rows from an earlier response
        // are removed.
        adapter.update(content)
    }

    private fun ArrayList<Group>.addSectionHeader(headerText: OakText) {
        // Every section starts with double spacing above its header.
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakHeaderItem(title = headerText))
    }

    private val args: InsuranceDetailsFragmentArgs
        get() = argsLazy

    /**
     * Always the latest value of whichever LiveData the current period selects. It is null before
     * a load completes and right after the first clear.
     */
    private val response: InsuranceDetailsResponse?
        get() = liveData.value
    private val loader: InsuranceDetailsLoader
        get() = loaderLazy
    private val liveData: MutableLiveData<InsuranceDetailsResponse?>
        get() = if (isNewContractPeriod()) dataModel.newContractPeriodLiveData else dataModel.detailsLiveData
    private val insuranceViewModel: InsuranceCommonViewModel
        get() = commonViewModelLazy
    private val dataModel: InsurancesDataModel
        get() = insurancesDataModelLazy

    /**
     * A nextLink passed in the arguments marks this screen as showing a new contract period rather
     * than the current agreement.
     */
    private fun isNewContractPeriod() = args.nextLink != null

    private val retryListener = View.OnClickListener {
        // Retry reloads whatever request the loader last had.
        loader.forceLoad()
    }
}
