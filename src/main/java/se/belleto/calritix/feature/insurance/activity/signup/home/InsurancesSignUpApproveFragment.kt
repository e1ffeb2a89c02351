/*
 * Shows the last step of a home insurance sign-up: a read-only summary of product, residence,
 * payment, period and documents, followed by a terms checkbox and confirm and cancel buttons, all
 * built as one list of Groupie groups in buildDetailItems. Values come from the inherited
 * viewModel and loader. When no product or proposal is present, defaultType, defaultName and
 * defaultPremium fill in. Confirming posts an InsuranceHomeSignUpRequest to the proposal
 * response's next link. A reply goes to handleRestResponse, which tracks the confirmation and
 * shows a confirmation dialog. A sign-up error goes to onErrorResponse, which stores it, sets
 * hasPendingResponse and rebuilds the list with error items at the top.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment.Companion.addErrorItems
import com.xwray.groupie.Group
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceProductInfo
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.AnalyticsPageViewModel
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.addInsuranceProductInfo
import se.belleto.calritix.feature.insurance.extensions.addRegistarDocumentsItems
import se.belleto.calritix.feature.insurance.extensions.addStartDocumentsItems
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.extensions.expandSquareMetres
import se.belleto.calritix.feature.insurance.extensions.launchCustomerFeedback
import se.belleto.calritix.feature.insurance.extensions.scheduleAction
import se.belleto.calritix.feature.insurance.extensions.getYesNoText
import se.belleto.calritix.feature.insurance.extensions.registerCustomerFeedbackLauncher
import se.belleto.calritix.feature.insurance.extensions.toFormattedPersonalNumber
import se.belleto.calritix.feature.insurance.extensions.toYearContentDescription
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpRequest
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpResponse
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpApproveButtonsListItem
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpCheckBoxListItem
import se.belleto.calritix.feature.insurance.view.createDetailListItem
import se.belleto.calritix.feature.insurance.view.createLabelListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Adds its own list content, analytics and sign-up submission on top of
 * InsuranceSignUpHomeFragment. It relies on the base class for viewModel, loader, adapter,
 * binding, setLoading, sendRequest and navigateToRoot.
 */
internal class InsurancesSignUpApproveFragment : InsuranceSignUpHomeFragment(), TrackableContext {

    /**
     * Each view model has a different lifetime. commonViewModel lives with this fragment,
     * customerInformationViewModel with the activity, and overviewViewModel with the insurance
     * overview navigation graph. That is why the last two are cleared explicitly on finish or
     * cancel, so their data does not carry over into the screens navigated to.
     */
    private val commonViewModel: InsuranceCommonViewModel by viewModels { viewModelFactory }
    private val analyticsViewModel: AnalyticsPageViewModel by viewModels()
    private val customerInformationViewModel : InsuranceCustomerInformationViewModel by activityViewModels { viewModelFactory }
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) { viewModelFactory }

    /**
     * Decides whether buildDetailItems puts error items at the top of the list. It starts true, so
     * the first build also asks addErrorItems for items using whatever general error the loader
     * holds. refreshListener sets it to false and onErrorResponse sets it back to true.
     */
    private var hasPendingResponse = true

    /**
     * Runs when the error items are clicked. It drops the error state and rebuilds the list
     * without error items and without scrolling.
     */
    private val refreshListener: () -> Unit = {
        hasPendingResponse = false
        buildDetailItems(false)
    }

    /**
     * Kept as a field and created with the fragment, so it exists before launchFeedback passes it
     * to launchCustomerFeedback.
     */
    private val proposalFeedbackLauncher = registerCustomerFeedbackLauncher()

    /**
     * Picks the analytics context from the current product type. Only the two home types get a
     * named context. Any other type, or no product at all, gives EventContext.Unset.
     */
    override fun getEventContext(): EventContext {
        return when (viewModel.product()?.type) {
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceApproval")
            InsuranceType.TENANT_OWNERSHIP_HOME -> EventContext.NamedContext("NewTenantOwnershipHomeInsuranceApproval")
            else -> EventContext.Unset
        }
    }

    override fun isAnalyticsEnabled(): Boolean {
        return true
    }

    override fun getTrackingClassName(): String {
        return "se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpApproveFragment"
    }

    override fun setupItemDecoration() {
        // Intentionally empty.
    }

    /**
     * The decoration turns off the default separators and registers only the header layout, so
     * only OakHeaderItem rows get decorated.
     */
    override fun createItemDecoration(): OakItemDecoration {
        val builder = OakItemDecoration.Builder(requireContext())
        builder.showDefaultDecoration(false)
        builder.addLayout(R.layout.oak_header_layout)
        return builder.decoration
    }

    /**
     * analyticsViewModel is scoped to this fragment, so its flag lives as long as the fragment
     * instance. Repeated resumes, such as returning from the feedback screen, therefore send the
     * Approve page view only once.
     */
    override fun onResume() {
        super.onResume()
        if (!analyticsViewModel.isPageViewTracked) {
            analyticsViewModel.isPageViewTracked = true
            InsuranceAnalyticsStep.HomeSignUpStep.Approve().track(dataModel, viewModel)
        }
    }

    /**
     * The view is rebuilt every time it is recreated, including after a configuration change.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation a confirmation dialog shown earlier can still be in the parent fragment
        // manager under CONFIRMATION_FRAGMENT_TAG, but it has lost its lambdas. They are attached
        // again here so that feedback and Done keep working. The safe cast yields null when no
        // dialog is present, and then nothing is attached.
        val dialog = parentFragmentManager.findFragmentByTag(CONFIRMATION_FRAGMENT_TAG) as? OakConfirmationDialog
        dialog?.feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { feedbackResult, _ -> launchFeedback(feedbackResult) }
        dialog?.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
            dialog?.dismiss()
            overviewViewModel.clearData()
            customerInformationViewModel.clearData()
            navigateToRoot(R.id.action_approve_navigate_to_list)
        }

        // The terms checkbox always starts unchecked whenever the view is created, so the user has
        // to accept again after returning to this step.
        viewModel.termsAccepted.value = false

        updateContent()
    }

    override fun initContent() {
        buildDetailItems(false)
    }

    /**
     * Appends one title/value row. A missing context gives an empty title and a null text gives an
     * empty value, so a row is still added for absent data. contentDescription, when given,
     * replaces the visible text for screen readers.
     */
    fun addDetailRow(titleRes: Int, text: String?, contentDescription: String?, items: ArrayList<Group>) {
        items.add(createDetailListItem(context?.getString(titleRes).orEmpty(), text.orEmpty(), null, null, contentDescription))
    }

    /**
     * Builds all list items of this page.
     *
     * @param showError If there is a pending error to be shown.
     */
    fun buildDetailItems(showError: Boolean) {
        // The whole list is rebuilt from scratch on every call and then handed to adapter.update
        // at the end, so the order of the adds below is the order shown on screen.
        val items = ArrayList<Group>()

        if (hasPendingResponse) {
            // Shows the general message of the stored error response. Clicking the error items
            // runs refreshListener.
            items.addErrorItems(loader.editErrorResponseEvent.value?.errorMessages?.getGeneral(), View.OnClickListener { refreshListener() })
        }

        // The first matching branch wins. A quote always gets the quote counter, even in the
        // proposal flow, and the proposal flow with more than property gets the property counter
        // before the product type is checked.
        val titleStepCounter = when {
            viewModel.quote != null -> R.integer.insurance_quotes_step_counter_approve
            (isProposalFlow && !viewModel.isPropertyOnly()) -> R.integer.insurance_sign_up_step_counter_approve_property
            viewModel.product()?.type == InsuranceType.TENANT_OWNERSHIP -> R.integer.insurance_sign_up_step_counter_approve
            else -> R.integer.insurance_sign_up_step_counter_approve_home
        }
        items.addPageTitleSteps(R.string.spim_insurance_sign_up_approve_title, titleStepCounter)

        // When there is no product, type and name fall back to the view model defaults.
        val product = viewModel.product()
        val type: InsuranceType? = product?.type
                ?: viewModel.defaultType
        val productName: String? = product?.name
                ?: viewModel.defaultName

        // Tenant ownership shows the product name alone. Every other type, including a null type,
        // adds a space and the package name, falling back to defaultPremium. For example, name "X"
        // with package "Y" gives the title "X Y".
        val suffix: String = when (type) {
            InsuranceType.TENANT_OWNERSHIP -> ""
            else -> {
                val premium = viewModel.proposal.value?.packageName ?: viewModel.defaultPremium
                " $premium"
            }
        }

        val title = "$productName$suffix"

        addInsuranceProductInfo(
            items,
            InsuranceProductInfo(viewModel.address.value, title).description(),
            viewModel.proposal.value
        )

        // product
        val insuranceType = viewModel.product()?.type ?: viewModel.defaultType
        // The whole "about insurance" section, with package, add-on, co-insured, rented out and
        // boats, is left out for TENANT_OWNERSHIP.
        if (insuranceType != InsuranceType.TENANT_OWNERSHIP) {
            val signUpProduct = viewModel.product()
            items.add(OakHeaderItem(OakText(R.string.sni_insurance_detail_about_insurance)))
            val premium = viewModel.proposal.value?.packageName ?: viewModel.defaultPremium
            addDetailRow(R.string.sni_insurance_sign_up_package, premium, null, items)

            if (insuranceType?.isHomeOrTenantOwnerHomeInsuranceType == true) {
                // The add-on row reads yes for TENANT_OWNERSHIP_HOME and no for HOME. Any other
                // type passes null, which addDetailRow shows as empty text.
                val addon: String? = when (insuranceType) {
                    InsuranceType.TENANT_OWNERSHIP_HOME -> getYesNoText(true)
                    InsuranceType.HOME -> getYesNoText(false)
                    else -> null
                }
                addDetailRow(
                    R.string.sni_insurance_detail_home_tenant_ownership_add_on,
                    addon,
                    null,
                    items
                )
            }

            // Each optional row below appears if either the product type or the default type
            // allows it, so it still shows when no product is loaded.
            if (signUpProduct?.type?.isCoInsurePartnerPossible() == true || viewModel.defaultType?.isCoInsurePartnerPossible() == true) {
                val coInsurePartner = getYesNoText(false)
                // The pair holds the visible text and the screen reader text. With a co-insured
                // name, the formatted personal number is shown and read through
                // ContentDescription.formatPersonalNumber. Without one, both parts are the "no"
                // text.
                val coInsured = viewModel.coInsuredName()?.let { name ->
                    val personalNumber = name.toFormattedPersonalNumber()
                    Pair(
                        personalNumber,
                        personalNumber?.run { ContentDescription.formatPersonalNumber(this) }
                    )
                } ?: Pair(coInsurePartner, coInsurePartner)
                addDetailRow(
                    R.string.sni_insurance_detail_home_co_insured_partner,
                    coInsured.first,
                    coInsured.second,
                    items
                )
            }
            if (signUpProduct?.type?.canHaveProtectionWhenSubletting == true || viewModel.defaultType?.canHaveProtectionWhenSubletting == true) {
                addDetailRow(
                    R.string.sni_insurance_home_is_rented_out_label_text,
                    // Not asked (the other-choices step is out): not rented out, as the bank takes it.
                    getYesNoText(viewModel.isRentedOut == true),
                    null,
                    items
                )
            }
            if (signUpProduct?.type?.isAddBoatPossible() == true || viewModel.defaultType?.isAddBoatPossible() == true) {
                addDetailRow(
                    R.string.spim_insurance_home_insured_small_boats,
                    (viewModel.numberOfBoats() ?: 0).toString(),
                    null,
                    items
                )
            }
        }

        // Residence
        items.add(OakHeaderItem(OakText(R.string.sni_insurance_detail_home_residential_information)))

        // The residential id row is shown only in the proposal flow. The address and zip code rows
        // are added only when their values are present and non-empty.
        if (isProposalFlow) {
            addDetailRow(
                R.string.sni_insurance_sign_up_home_enter_address_residential_id,
                viewModel.residentialId.value,
                null,
                items
            )
        }
        viewModel.address.value?.run {
            if (isNotEmpty()) {
                addDetailRow(R.string.sni_insurance_detail_home_address, this, null, items)
            }
        }
        viewModel.zipCode()?.run {
            if (isNotEmpty()) {
                addDetailRow(
                    R.string.sni_insurance_sign_up_home_enter_address_zip_code,
                    this,
                    null,
                    items
                )
            }
        }

        val municipality = viewModel.municipalityId
        val productType = viewModel.product()?.type
        // The first branch shows the municipality only when it is non-empty and the product type
        // requires it. The second branch shows it whenever the default type requires it, even if
        // municipalityId is null or empty. In that case addDetailRow renders an empty value.
        if (!municipality.isNullOrEmpty() && productType?.isMunicipalityValueRequiresToSend() == true) {
            addDetailRow(R.string.sni_insurance_sign_up_home_municipality, municipality, null, items)
        } else if (viewModel.defaultType?.isMunicipalityValueRequiresToSend() == true) {
            addDetailRow(R.string.sni_insurance_sign_up_home_municipality, municipality, null, items)
        }

        // The formatted area is shown as is, while screen readers get expandSquareMetres of the
        // same string. A missing context makes both null, which shows as empty text.
        val livingSpace = context?.getString(R.string.sni_insurance_detail_home_living_space_formatted, viewModel.livingSpace)
        addDetailRow(
            R.string.sni_insurance_detail_home_living_space,
            livingSpace,
            livingSpace?.expandSquareMetres(),
            items
        )
        // Non-living space and building year are shown only in the proposal flow. A null building
        // year gives null for both the value and the content description.
        if (isProposalFlow) {
            val nonLivingSpace = context?.getString(R.string.sni_insurance_detail_home_living_space_formatted, viewModel.nonLivingSpace)
            addDetailRow(
                R.string.sni_insurance_detail_home_non_living_space,
                nonLivingSpace,
                nonLivingSpace?.expandSquareMetres(),
                items
            )
        }
        if (isProposalFlow) {
            val buildingYear = viewModel.buildingYearLiveData.value
            addDetailRow(
                R.string.sni_insurance_detail_home_building_year,
                buildingYear,
                buildingYear?.toYearContentDescription(),
                items
            )
        }

        // A null bathroom count is shown as "0".
        addDetailRow(
            R.string.spim_insurance_home_number_of_bath_and_shower_rooms,
            (viewModel.bathroomCountLiveData.value ?: 0).toString(),
            null,
            items
        )

        if (viewModel.product()?.type?.canHaveOtherBuildings == true || viewModel.defaultType?.canHaveOtherBuildings == true) {
            addSmallHeader(items, R.string.spim_insurance_home_other_buildings, OakSpacingSize.DEFAULT)
            items.add(OakFullBleedDividerItem())
            val otherBuildings = viewModel.otherBuildings.value
            // A null or empty list shows a single "none" row. Otherwise there is one row per
            // building, and a building without an insurance amount shows the complete-value text
            // instead.
            if (otherBuildings.isNullOrEmpty()) {
                items.add(
                    createLabelListItem(getString(R.string.insurance_none), "", null, null)
                )
            }
            otherBuildings?.forEach { building ->
                items.add(
                    createLabelListItem(
                        building.getDisplayName(context).orEmpty(),
                        building.insuranceAmount ?: getString(R.string.sni_insurance_sign_up_building_complete_value),
                        null,
                        null
                    )
                )
            }
        }

        // Payment
        items.add(OakHeaderItem(OakText(R.string.sni_insurance_detail_payment)))
        addDetailRow(
            R.string.generic_payment_method,
            viewModel.selectedPaymentCategory.value?.name,
            null,
            items
        )

        // The charged account row is skipped when the account or its name is missing or empty.
        val chargedAccount = viewModel.account.value?.name
        chargedAccount?.run {
            if (isNotEmpty()) {
                addDetailRow(
                    R.string.sni_insurance_sign_up_charged_account,
                    this,
                    null,
                    items
                )
            }
        }

        val price = viewModel.proposal.value?.price
        // A missing proposal or price passes null into the format strings. The monthly price
        // becomes the row value and the yearly price goes in the third argument, the one
        // addDetailRow always leaves null.
        val monthlyPrice = context?.getString(R.string.amount_kr_per_month_format, price?.monthly?.formatted)
        val yearlyPrice = context?.getString(R.string.amount_kr_per_year_format, price?.yearly?.formatted)
        items.add(
            createDetailListItem(
                context?.getString(R.string.sni_insurance_detail_cost).orEmpty(),
                monthlyPrice.orEmpty(),
                yearlyPrice,
                null
            )
        )

        addDetailRow(
            R.string.sni_insurance_sign_up_payment_frequency,
            viewModel.selectedPaymentOption.value?.name,
            null,
            items
        )

        items.add(OakHeaderItem(OakText(R.string.sni_insurance_sign_up_insurance_period)))
        addDetailRow(R.string.sni_insurance_sign_up_start_date, viewModel.effectiveDate.value, null, items)

        InsuranceCopyListItem(
            OakText(context?.getString(R.string.sni_insurance_sign_up_insurance_period_explained))
        ).also {
            items.add(it)
        }

        // Add documents
        val allDocs = viewModel.proposalResponse.value?.documents
        val paymentCategory = viewModel.selectedPaymentCategory.value
        val registarDoc: DocumentLink? = paymentCategory?.documentLink
        // The documents header and items are added only when the proposal response has at least
        // one document or the payment category has a document link.
        if ((allDocs?.size ?: 0) > 0 || (registarDoc != null)) {
            items.add(OakHeaderItem(OakText(R.string.sni_insurance_detail_documents)))
            addStartDocumentsItems(items, allDocs, commonViewModel)
            addRegistarDocumentsItems(items, registarDoc, commonViewModel, null, true)
        }

        // The checkbox is bound to termsAccepted. The second argument says whether the payment
        // category has a document link. Toggling it calls updateContent so the rest of the page
        // can react to the new value.
        items.add(
            InsuranceSignUpCheckBoxListItem(
                viewModel.termsAccepted,
                viewModel.selectedPaymentCategory.value?.documentLink != null,
                viewModel.selectedPaymentCategory.value?.paymentMethod,
                false
            ) {
                updateContent()
            }
        )

        items.add(
            InsuranceCopyListItem(OakText(R.string.sni_insurance_sign_up_i_approve_terms))
        )

        // Confirm sends the sign-up. Cancel clears the overview and customer-information view
        // models and navigates back to the insurance overview.
        val confirmOnClickListener = BelletoOnClickListener(this) {
            submitSignUp()
        }
        val cancelOnClickListener = BelletoOnClickListener(this) {
            overviewViewModel.clearData()
            customerInformationViewModel.clearData()
            navigateToRoot(R.id.home_to_insurance_overview_fragment)
        }
        items.add(
            InsuranceSignUpApproveButtonsListItem(
                confirmOnClickListener,
                cancelOnClickListener
            ) {
                updateContent()
            }
        )

        // Chat
        items.add(OakFullBleedDividerItem())
        items.add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))
        items.add(OakFullBleedDividerItem())
        // item padding
        items.add(OakSpaceItem(OakSpacingSize.QUAD))

        // Replaces the adapter's content with the list built above.
        adapter.update(items)

        // When showError is set, the scroll to the top is deferred through scheduleAction so that
        // it runs after the new items are laid out. onErrorResponse also scrolls right away.
        if (showError) {
            binding?.recyclerView?.run {
                scheduleAction(null) {
                    binding?.recyclerView?.scrollToPosition(0)
                }
            }
        }

    }

    /**
     * Clears any earlier error before sending. Without a next link in the proposal response,
     * nothing is sent and no loading state is shown.
     */
    fun submitSignUp() {
        val response: TdeLinksResponse? = viewModel.proposalResponse.value
        val nextLink: Link? = response?.nextLink
        loader.editErrorResponseEvent.value = null
        if (nextLink != null) {
            val request = InsuranceHomeSignUpRequest(nextLink, viewModel)
            // Loading is turned on under the same exchange id that handleRestResponse and
            // onErrorResponse use to turn it off.
            setLoading(SIGN_UP_FOR_INSURANCE_EXCHANGE_ID, true)
            // The callback is created with 201 as its code and with the exchange id that routes
            // the reply back to this fragment's handlers.
            val callback = TdeRestCallback(
                this,
                InsuranceHomeSignUpResponse::class.java,
                201,
                SIGN_UP_FOR_INSURANCE_EXCHANGE_ID
            )
            // Marks 503 and 400 as handled codes on the callback.
            callback.handledErrorCodes = intArrayOf(503, 400)
            sendRequest(request, callback)
        }
    }

    /**
     * The base handling runs first. Then, for request code 201, the sign-up is sent again from the
     * current proposal response's next link.
     */
    override fun onTdeResponseCode(requestCode: Int, bundledData: Bundle) {
        super.onTdeResponseCode(requestCode, bundledData)
        when (requestCode) {
            201 -> {
                submitSignUp()
            }
        }
    }

    /**
     * Loading is turned off for any exchange id, but only the sign-up exchange goes on to show a
     * confirmation.
     */
    override fun handleRestResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        setLoading(exchangeId, false)
        when (exchangeId) {
            SIGN_UP_FOR_INSURANCE_EXCHANGE_ID -> {
                // The safe cast stores null when the response is missing or of another type. In
                // that case the dialog's header and message come out null.
                loader.signUpResponse.value = response as? InsuranceHomeSignUpResponse

                val responseObj = loader.signUpResponse.value
                val startDate = viewModel.effectiveDate.value
                val startDateHeader = context?.getString(
                    R.string.sni_insurance_sign_up_home_confirmation_start_date,
                    startDate
                )
                val congratulatonsHeader = context?.getString(R.string.sni_insurance_sign_up_home_confirmation_congratulations)
                InsuranceAnalyticsStep.HomeSignUpStep.Confirmation().track(dataModel, viewModel)

                // Sets up the feedback question and thank-you text that the confirmation dialog
                // shows.
                val feedbackConfig = FeedbackConfig(
                    0,
                    OakText(R.string.spim_insurance_signup_feedback_widget_question),
                    OakText(R.string.spim_insurance_signup_feedback_widget_thank_you)
                )

                // The dialog shows, in this order: the congratulations text, the start date
                // header, the response's confirmation header and message, and a Done button.
                val dialog = OakConfirmationDialog.newInstanceWithText(
                    OakText(congratulatonsHeader),
                    OakText(startDateHeader),
                    OakText(responseObj?.getConfirmationHeader()),
                    OakText(responseObj?.getConfirmationMessage()),
                    OakText(R.string.generic_done),
                    feedbackConfig
                )

                dialog.apply {
                    feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { feedbackResult, _ -> launchFeedback(feedbackResult) }
                    confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                        // The dialog does not dismiss itself.
                        dismiss()
                        overviewViewModel.clearData()
                        customerInformationViewModel.clearData()
                        navigateToRoot(R.id.action_approve_navigate_to_list)
                    }
                    // Shown in the parent fragment manager under CONFIRMATION_FRAGMENT_TAG, the
                    // same manager and tag that onViewCreated searches to attach the listeners
                    // again after recreation.
                    show(this@InsurancesSignUpApproveFragment.parentFragmentManager.beginTransaction(), CONFIRMATION_FRAGMENT_TAG)
                    // Not cancelable, so the Done button, with its clearing and navigation, is the
                    // way the dialog closes.
                    isCancelable = false
                }

            }
        }
    }

    /**
     * For the sign-up exchange, this stops loading, stores the error where buildDetailItems reads
     * it, and rebuilds the list with error items, scrolled to the top. All other exchanges go to
     * the base class.
     */
    override fun onErrorResponse(response: TdeErrorResponse?, exchangeId: String, bundledData: Bundle) {
        when (exchangeId) {
            SIGN_UP_FOR_INSURANCE_EXCHANGE_ID -> {
                setLoading(SIGN_UP_FOR_INSURANCE_EXCHANGE_ID, false)
                loader.editErrorResponseEvent.value = response
                hasPendingResponse = true
                buildDetailItems(true)
                // Scroll list to top to show the error
                binding?.recyclerView?.layoutManager?.scrollToPosition(0)
            }
            else ->
                super.onErrorResponse(response, exchangeId, bundledData)
        }
    }

    /** The customer's answer to the confirmation's question on the sign-up, handed to the feedback screen. */
    private fun launchFeedback(feedbackResult: Int) {
        launchCustomerFeedback(proposalFeedbackLauncher, "insurance", "home-sign-up", feedbackResult)
    }

    companion object {
        /**
         * Used both to show the confirmation dialog and to find it again after recreation.
         */
        private const val CONFIRMATION_FRAGMENT_TAG = "OAK_CONFIRMATION_DIALOG"
        /**
         * Connects the sign-up request with its loading state, its reply and its error.
         */
        private const val SIGN_UP_FOR_INSURANCE_EXCHANGE_ID = "exchangeIdSignUpForInsurance"
    }
}
