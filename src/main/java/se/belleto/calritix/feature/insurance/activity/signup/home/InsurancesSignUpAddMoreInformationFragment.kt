/*
 * Builds the more-information step of a home insurance sign-up as six list sections, added to the
 * adapter in a fixed order and each refilled on its own from the view model's state. onViewCreated
 * wires the LiveData observers: a proposal response rebuilds every section, additional-info
 * updates rebuild only the terms item, and a new list of other buildings redraws that section and
 * sends a fresh price request whose answer goes to the view model. Price strings from the view
 * model go through PriceUpdateCollector to a snackbar. Fields shared with the rebuilds carry focus
 * back to the tapped view, and the step ends by navigating to payment once the terms check passes.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.common.extensions.clearKeepScreenOn
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.extensions.scheduleAction
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog
import se.belleto.calritix.feature.insurance.extensions.showErrorDialogWithRetry
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.view.DetailOakCardListItem
import se.belleto.calritix.feature.insurance.view.InsuranceAddBuildingButtonListItem
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpAdditionalInfoListItem
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

internal class InsurancesSignUpAddMoreInformationFragment : InsuranceSignUpHomeFragment(), TrackableContext {

    override fun getScreenName(): String = javaClass.name

    override fun getEventContext(): EventContext {
        // The analytics context depends on the chosen product; any other type, or no selected
        // product at all, gives Unset.
        return when (viewModel.selectedProduct?.type) {
            InsuranceType.TENANT_OWNERSHIP_HOME -> EventContext.NamedContext("NewTenantOwnershipHomeInsuranceOtherInformation")
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceOtherInformation")
            else -> EventContext.Unset
        }
    }

    /**
     * Passed as the dismiss action of the response errors: it hides that section for the rest of
     * this fragment's life and rebuilds every section without the call-us dialog.
     */
    private val tdeAction: () -> Unit = { showTdeSection = false; buildSections(false) }
    private val tdeSection = Section()
    private val headerSection = Section()
    private val additionalInfoSection = Section()
    private val coveragesSection = Section()
    private val otherBuildingsSection = Section()
    private val buttonSection = Section()

    override fun initContent() {
        buildSections(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PriceUpdateCollector clears this handler before it shows each price snackbar.
        focusRestoreHandler = FocusRestoreHandler(binding?.recyclerView)
        // The order of adding fixes the order on screen; later updates replace only a section's
        // contents, never its place.
        adapter.run {
            clear()
            add(tdeSection)
            add(headerSection)
            add(additionalInfoSection)
            add(coveragesSection)
            add(otherBuildingsSection)
            add(buttonSection)
        }
        val response = viewModel.proposalResponse.value
        // LiveData hands a new observer the value it already holds, so comparing by equality with
        // the value read just before keeps that first rebuild from showing the call-us dialog,
        // while any later, different response shows it.
        viewModel.proposalResponse.observe(viewLifecycleOwner) { newResponse -> buildSections(newResponse != response) }
        viewModel.additionalInfoUpdates.observe(viewLifecycleOwner) { updateAdditionalInfoSection() }
        // Collection runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.priceUpdates.collect(PriceUpdateCollector(this@InsurancesSignUpAddMoreInformationFragment))
        }
        // A change of the buildings since the view was created asks the bank for the new price.
        val buildings = viewModel.otherBuildings.value
        viewModel.otherBuildings.observe(viewLifecycleOwner) { newBuildings ->
            updateOtherBuildingsSection()
            // The check is by reference, so the first delivery, which hands back the very list
            // read above, only redraws and sends no request.
            if (newBuildings !== buildings) requestNewPrice()
        }
        // Builds every section once more with the dialog off, so the page is filled even when the
        // observers above were handed nothing yet.
        initContent()
    }

    private fun updateTdeSection() {
        tdeSection.update(ArrayList<Group>().apply {
            // Once tdeAction has cleared the flag this section stays empty; until then it lists
            // the errors carried by the current proposal response.
            if (showTdeSection) {
                addErrorsFromResponse(viewModel.proposalResponse.value) { tdeAction() }
            }
        }, true)
    }

    private fun updateAdditionalInfoSection() {
        // A new item is built on each call and becomes the section's only item, so approving the
        // terms redraws it from the view model's current state.
        val listItem = InsuranceSignUpAdditionalInfoListItem(
            viewModel,
            approveTermsAndConditions = { view ->
                viewModel.clearTermsAndConditionsError()
                viewModel.approveTermsAndConditions(approved = true)
                pendingFocusView = view
                shouldRestoreFocus = true
                updateAdditionalInfoSection()
            },
            showProtectionDetails = { showProtectionIndentityDialog() },
            showCoverageDetails = { showCoverageDetailsDialog() },
            showSpecialConditions = { showSpecialConditionsDialog() }
        )
        // Approving the terms rebuilds this item, so the tapped view is stored in pendingFocusView
        // first and focus is handed back to it below.
        additionalInfoSection.update(listOf(listItem), true)
        // Give focus back to the view that triggered the rebuild
        val pendingView = pendingFocusView
        // Posting to the RecyclerView defers the request until the updated list has been laid out;
        // resetting the flag means only a rebuild caused by an approval moves focus.
        if (pendingView != null && shouldRestoreFocus) {
            binding?.let { binding ->
                binding.recyclerView.post { pendingView.requestFocus() }
            }
            shouldRestoreFocus = false
        }
    }

    private fun updateOtherBuildingsSection() {
        otherBuildingsSection.update(ArrayList<Group>().apply {
            // With no selected product, or a type that cannot have other buildings, nothing is
            // added and the section is emptied.
            viewModel.selectedProduct?.type?.let { type ->
                if (type.canHaveOtherBuildings) {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakHeaderItem(title = OakText(R.string.spim_insurance_home_other_buildings)))
                    add(InsuranceCopyListItem(OakText(R.string.sni_insurance_sign_up_insure_other_buildings)))
                    // Rows are numbered from one, so the first building is shown with 1; a null
                    // winterized flag reads as not winterized and a missing living space as 0.
                    addAll(viewModel.otherBuildings.value.orEmpty().mapIndexed { index, building ->
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(context?.getString(R.string.sni_insurance_sign_up_other_building_idx, index + 1))),
                            secondLineConfig = TextConfig(OakText(context?.getString(if (building.isWinterized == true) R.string.sni_insurance_sign_up_winterized_winterized else R.string.sni_insurance_sign_up_winterized_not_winterized))),
                            thirdLineConfig = TextConfig(OakText(context?.getString(R.string.sni_insurance_detail_home_living_space_formatted, building.livingSpace ?: 0))),
                            rightDrawableConfig = DrawableConfig(
                                drawableRes = R.drawable.oak_ic_trash_can,
                                contentDescription = OakText(R.string.generic_delete),
                                clickListener = SignUpClickHandler(0, this@InsurancesSignUpAddMoreInformationFragment, building)::onClick
                            )
                        )
                    })

                    // With no base info maxBuildings is 0, so the limit card shows even with no
                    // buildings. With 2 buildings and a maximum of 3 the add button shows; at 3 of
                    // 3 the card shows, its texts formatted with the maximum.
                    val buildingsSize = viewModel.otherBuildings.value?.size ?: 0
                    val maxBuildings = viewModel.baseInfoResponse.value?.countConfig?.maxCount ?: 0
                    if (buildingsSize < maxBuildings) {
                        add(InsuranceAddBuildingButtonListItem(
                            addBuildingButtonAction = { addOtherBuilding() },
                            questionMarkAction = { showAddBuildingInfoDialog() }
                        ))
                    } else {
                        add(DetailOakCardListItem(
                            title = context?.getString(R.string.sni_insurance_sign_up_max_other_buildings_reached_title, maxBuildings),
                            message = context?.getString(R.string.sni_insurance_sign_up_max_other_buildings_reached_msg, maxBuildings)
                        ))
                    }
                }
            }
        }, true)
    }

    private fun buildSections(showLoadingDialog: Boolean) {
        updateTdeSection()
        headerSection.update(ArrayList<Group>().apply {
            // The non-tenant step counter is used only in the proposal flow for a non-tenant;
            // every other case takes the tenant counter.
            addPageTitleSteps(
                R.string.sni_insurance_sign_up_more_information,
                if (isProposalFlow && !viewModel.isTenant()) R.integer.insurance_sign_up_step_counter_more_info else R.integer.insurance_sign_up_step_counter_more_info_tenant,
            )
            addPriceItem()
            addProtectedIdentityInfo()
        }, true)
        updateAdditionalInfoSection()

        coveragesSection.update(ArrayList<Group>().apply {
            val productType = viewModel.selectedProduct?.type
            val coverages = viewModel.proposalResponse.value?.coverages
            // Coverages are listed only for the TENANT_OWNERSHIP type with a non-empty list; each
            // row sits below a divider and one more divider closes the list, so 3 coverages give 4
            // dividers.
            val canShowCoverages = productType == InsuranceType.TENANT_OWNERSHIP
            if (canShowCoverages && coverages != null && coverages.isNotEmpty()) {
                addSectionHeader(R.string.sni_insurance_sign_up_included_in_the_insurance, OakSpacingSize.DEFAULT)
                coverages.forEach { coverage ->
                    add(OakFullBleedDividerItem())
                    // Titles wrap without a line limit, and a tap opens the coverage's title and
                    // text in an info dialog.
                    add(OakListItem(
                        leftDrawable = R.drawable.oak_ic_check,
                        firstLineConfig = TextConfig(OakText(coverage.title), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                        secondLineConfig = null,
                        onItemClick = { onCoverageClicked(coverage) }
                    ))
                }
                if (coverages.isNotEmpty()) {
                    add(OakFullBleedDividerItem())
                }
            }
        }, true)

        updateOtherBuildingsSection()

        buttonSection.update(ArrayList<Group>().apply {
            // The next button goes on only through goToOverview's terms check; abort is reported
            // through trackAbort.
            addBottomButtons(BelletoOnClickListener(this@InsurancesSignUpAddMoreInformationFragment) { goToOverview() }, null, ::trackAbort)
            addBaseInfoItems()
            add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }, true)

        // Only a proposal that differs from the one held at view creation reaches here with true;
        // the dialog is scheduled on the list view and skipped when there is no binding.
        if (showLoadingDialog) {
            binding?.let { it.recyclerView.scheduleAction(null) { showCallUsDialog() } }
        }
    }

    /**
     * Set by a terms approval and cleared once focus has been requested.
     */
    private var shouldRestoreFocus = false
    /**
     * Starts true for each new fragment; only tdeAction sets it false.
     */
    private var showTdeSection = true
    /**
     * Holds the view to give focus back to after the additional-info item is rebuilt.
     */
    internal var pendingFocusView: View? = null
    internal var focusRestoreHandler: FocusRestoreHandler? = null

    override fun onResume() {
        super.onResume()
        // The step is tracked on each resume, so returning from the building or payment screens
        // tracks it again.
        InsuranceAnalyticsStep.HomeSignUpStep.MoreInfo().track(dataModel, viewModel)
    }

    override fun onStop() {
        super.onStop()
        // Drops any keep-screen-on flag each time the fragment stops.
        clearKeepScreenOn()
    }

    /** Removes [building] from the sign-up, unless an answer is awaited; the new price is asked for. */
    /** Asks the bank for the price of the sign-up with its buildings as they are now, showing the loader meanwhile. */
    private fun requestNewPrice() {
        val proposal = viewModel.proposalResponse.value
        val link = TdeLinkProvider.getLink("InsuranceNonLifeHomePriceProposal")
        // Without a proposal or a price link no request is sent, and the loader is hidden in case
        // it is showing.
        if (proposal == null || link == null) return loader.hide()
        // Every field comes from the current proposal except the buildings, which are read now so
        // the price matches the latest list, or an empty list when there is none.
        val body = mapOf(
            "category" to proposal.category,
            "packageName" to proposal.packageName,
            "livingSpace" to proposal.livingSpace,
            "otherBuildings" to viewModel.otherBuildings.value.orEmpty(),
            "paymentMethod" to proposal.paymentMethod
        )
        loader.show(null, null, null)
        // On success the parsed response goes to the view model; on failure an error dialog offers
        // a retry that runs this whole method again, while its other action does nothing.
        loader.load(PriceProposalRequest(link, body), InsuranceHomeSignUpProposalResponse::class.java, { viewModel.onProposal(it) }) {
            showErrorDialogWithRetry(Unit, OakText(R.string.sni_insurance_sign_up_price_error), { requestNewPrice() }, {})
        }
    }

    private fun addOtherBuilding() {
        // The new building is added on its own screen; its change to the buildings list then
        // redraws this page and asks for a price.
        findNavController().navigate(R.id.toAddBuildingFragment)
    }

    /** Goes on to the payment step once the terms are approved; else the approval shows its error. */
    private fun goToOverview() {
        if (viewModel.checkTermsAndConditions()) findNavController().navigate(R.id.toPaymentFragment)
    }

    private fun onCoverageClicked(coverage: Coverage) {
        showInfoDialog(OakText(coverage.title), OakText(coverage.text))
    }

    private fun showAddBuildingInfoDialog() {
        showInfoDialog(OakText(R.string.sni_insurance_sign_up_add_building_info_title), OakText(R.string.sni_insurance_sign_up_add_building_info_text))
    }

    private fun showProtectionIndentityDialog() {
        showInfoDialog(OakText(R.string.sni_insurance_sign_up_protected_identity_title), OakText(R.string.sni_insurance_sign_up_home_protected_identity_info_text))
    }

    private fun showCoverageDetailsDialog() {
        showInfoDialog(OakText(R.string.sni_insurance_coverage_more_info), OakText(R.string.sni_insurance_sign_up_coverage_details_text))
    }

    private fun showSpecialConditionsDialog() {
        showInfoDialog(OakText(R.string.sni_insurance_sign_up_special_conditions_title), OakText(R.string.sni_insurance_sign_up_special_conditions_text))
    }

    private fun showInfoDialog(title: OakText, message: OakText) {
        // Every info dialog here has one OK button whose action does nothing beyond closing it.
        showAlertDialog(title = title, message = message, positiveButtonText = OakText(R.string.generic_ok), onPositiveButtonClicked = {})
    }

    /** A price proposal sent again, with its answers in [body]. */
    private class PriceProposalRequest(link: Link, override val body: Any?) : TdeRestRequest(link)
}
