package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel
import se.belleto.calritix.feature.insurance.analytics.AnalyticsError
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.analytics.reportError
import se.belleto.calritix.feature.insurance.analytics.reportLocalErrors
import se.belleto.calritix.feature.insurance.analytics.toAnalyticsError
import se.belleto.calritix.feature.insurance.extensions.addPriceListItem
import se.belleto.calritix.feature.insurance.extensions.callCustomerService
import se.belleto.calritix.feature.insurance.extensions.navigateToInsuranceOverview
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog
import se.belleto.calritix.feature.insurance.extensions.showCancelFlowConfirmation
import se.belleto.calritix.feature.insurance.extensions.addProposalFormItems
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpCategoriesResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpBottomButtonsListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakText

/** The key under which the municipality picker hands back the municipality chosen. */
internal const val resultKeyMunicipalityPickerFragment = "selectedItemId"

internal abstract class InsuranceSignUpHomeFragment : InsuranceListFragment() {

    /**
     * The data model is scoped to the insurance overview navigation graph, so every screen in that
     * graph shares one instance.
     */
    private val dataModelLazy = navGraphViewModels<InsurancesDataModel>(R.id.insuranceOverviewNavigation)
    private val viewModelLazy = insuranceNavGraphViewModels<InsurancesSignUpHomeViewModel>()
    val viewModel: InsurancesSignUpHomeViewModel get() = viewModelLazy.value

    private val buttonViewModelLazy = insuranceNavGraphViewModels<AnalyticsButtonViewModel>()

    val isProposalFlow get() = viewModel.isProposalFlow

    /**
     * The loader is created lazily because requireContext() throws until the fragment is attached.
     */
    private val loaderLazy = lazy {
        InsuranceSignUpLoader(requireContext()).also { it.dataModel = dataModel }
    }
    val loader: InsuranceSignUpLoader get() = loaderLazy.value

    val dataModel: InsurancesDataModel get() = dataModelLazy.value

    /** True while the step waits for an answer (its loading indicator shows): taps that change it wait. */
    val isBusy: Boolean get() = loader.isLoading

    /** Cancel: tracked as the step's abort click, then, once the customer confirms, back to the overview. */
    fun trackAbort() {
        trackUserAction("abort")
        showCancelFlowConfirmation { navigateToInsuranceOverview() }
    }

    /** Offers to call customer service about the sign-up. */
    fun showCallUsDialog() {
        showAlertDialog(
            title = OakText(R.string.sni_insurance_sign_up_call_us_title),
            message = OakText(R.string.sni_insurance_sign_up_call_us_text),
            positiveButtonText = OakText(R.string.sni_insurance_sign_up_call_us_button),
            negativeButtonText = OakText(R.string.generic_cancel),
            onPositiveButtonClicked = { callCustomerService("call-us") }
        )
    }

    /** Shows the step's title in the host. */
    fun updateToolbar() {
        getTitle()?.let { activity?.title = it }
    }

    /** Back: to the step before. */
    fun osBackButtonPressed() {
        findNavController().navigateUp()
    }

    /** Asks the bank for the residence at the address entered; the step goes on when it is found. */
    fun calculatePrice() {
        viewModel.lookUpProperty()
    }

    /**
     * The municipality picker: shown only where the bank's base information names the municipality, which it does
     * for no kind of residence the bank offers here, so nothing opens it.
     */
    fun navigateToMunicipalityPicker() = Unit

    /** Another kind of residence: back to the first step, where it is chosen. */
    fun navigateToSwitchProduct() {
        findNavController().popBackStack(R.id.insurance_home_sign_up_select_residence_type_fragment, false)
    }

    /** Keeps the residence the bank proposed: back to the step before. */
    fun cancelSwitchProduct() {
        findNavController().navigateUp()
    }

    /** Tells what a protected identity means for the sign-up. */
    fun openInsuranceSavingsInfoPage(view: View) {
        showAlertDialog(
            title = OakText(R.string.sni_insurance_sign_up_protected_identity_title),
            message = OakText(R.string.sni_insurance_sign_up_home_protected_identity_info_text),
            positiveButtonText = OakText(R.string.generic_ok),
            onPositiveButtonClicked = {}
        )
    }

    /** An event of the host (see observeAwesomeEvents): the step shows itself anew. */
    fun awesomeEventReceived(event: Any) {
        initContent()
    }

    /** Shows the step anew after its errors were dismissed. */
    fun refreshData() {
        initContent()
    }

    /** Sends the application anew, with the facts as they stand now (the answer to the one sent before has come). */
    fun startNewFlow() {
        viewModel.sendApplication()
    }

    /** Builds the step anew (its choices changed). */
    fun updateContent() = initContent()

    /** Whether the step tracks its page view itself (the approval does). */
    open fun isAnalyticsEnabled(): Boolean = false

    /** The name the step's events are tracked under. */
    open fun getTrackingClassName(): String = javaClass.name

    /** A status of an exchange the step asked to hear of; none of this build's exchanges reports one. */
    open fun onTdeResponseCode(requestCode: Int, bundledData: Bundle) = Unit

    /** Back to the overview, where the sign-up started, by [actionId] (which leaves the sign-up's steps). */
    fun navigateToRoot(actionId: Int) {
        findNavController().navigate(actionId)
    }

    /** Builds the step from the sign-up as it stands. */
    fun loadContent() {
        initContent()
    }

    /**
     * Changes the sign-up as the step's choices say: a package picked ([discount], its key) becomes the proposal
     * chosen; the start date becomes [effectiveDate] (kept where not given); [conditionAccepted] where given;
     * back where [triggerIsBackPress]. Going on with [product] keeps its package for the price; on the payment step
     * it goes on to the approval once a start date is given (else the date shows its error).
     */
    fun mutateModel(
        product: InsuranceHomeSignUpProposalResponse.PackageProposal? = null,
        effectiveDate: String? = viewModel.effectiveDate.value,
        discount: String? = null,
        conditionAccepted: Boolean? = null,
        triggerIsBackPress: Boolean = false
    ) {
        if (effectiveDate != viewModel.effectiveDate.value) {
            viewModel.startDateValidationError.value = false
            viewModel.effectiveDate.value = effectiveDate
        }
        conditionAccepted?.let { viewModel.conditionsAccepted.value = it }
        if (discount != null) {
            viewModel.proposalRequest.value = viewModel.proposalResponse.value?.proposalFor(discount)
            initContent()
        }
        if (product != null) {
            viewModel.packageName = product.discount
            if (this is InsurancesSignUpPaymentFragment) {
                if (effectiveDate == null) {
                    viewModel.startDateValidationError.value = true
                    initContent()
                } else {
                    findNavController().navigate(R.id.toSignUpApproveFragment)
                }
            }
        }
        if (triggerIsBackPress) findNavController().navigateUp()
    }

    /** What the customer does on a step, tracked as a click of the step. */
    private fun trackUserAction(name: String) {
        Analytics.trackClick(AnalyticsClickData(name, ClickType.BUTTON, groupName = javaClass.simpleName))
    }

    fun trackPolicyConditionsClosedUserAction() = trackUserAction("policy-conditions-closed")

    fun trackBackButtonUserAction() = trackUserAction("back")

    fun trackChangeOfStartDateUserAction() = trackUserAction("change-start-date")

    fun trackLoadingComplete() = trackUserAction("loading-complete")

    /** Tracks the package picked. */
    fun trackSelectPackageUserAction(discount: String) = trackUserAction("select-package-$discount")

    /**
     * On from the package: the bank prices the package chosen, and the more information step (the terms, other
     * buildings) comes before the start date and payment.
     */
    fun openDatesAndPayment() {
        viewModel.sendApplication()
        findNavController().navigate(R.id.toAddMoreInformationFragment)
    }

    fun reportLocalError(step: InsuranceAnalyticsStep.HomeSignUpStep, error: AnalyticsError.LocalAnalyticsError) {
        reportLocalErrors(step, listOf(error), dataModel, viewModel)
    }

    fun reportResponseError(step: InsuranceAnalyticsStep.HomeSignUpStep, error: TdeRestResponse?) {
        reportError(
            step = step,
            error = error?.toAnalyticsError(),
            insuranceDataModel = dataModel,
            insuranceViewModel = viewModel
        )
    }

    /**
     * Each visibility change rebuilds the list so that it shows the latest view model state.
     */
    final override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)

        adapter.notifyDataSetChanged()
    }

    override fun getTitle(): String? {
        // With a product name set, show the header of the insurance details...
        viewModel.productName?.let {
            // Returns null until the details response has arrived, so the title can be empty on
            // the first draw.
            val data = dataModel.detailsLiveData.value
            return data?.headerPrimary
        }

        // ...otherwise show the product type, filled in with the product name.
        val productType = viewModel.selectedProduct?.type
        // Returns null when the fragment is detached; the product name fills the string's
        // placeholder and may itself be null.
        return context?.getString(
            when (productType) {
                InsuranceType.TENANT_OWNERSHIP -> R.string.sni_insurance_title_tenant_ownership_insurance
                InsuranceType.TENANT_OWNERSHIP_HOME -> R.string.sni_insurance_title_tenant_ownership_home_insurance
                else -> R.string.sni_insurance_sign_up_home_enter_address_title
            },
            viewModel.selectedProduct?.name
        )
    }

    final override val isDividerEnabled get() = false

    override fun createItemDecoration(): OakItemDecoration {
        return OakItemDecoration.Builder(requireContext())
            .addItemLayout(R.layout.oak_list_item)
            .decoration
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load the home categories unless they are loading or already loaded.
        if (!loader.isLoading) {
            val categories = loader.dataModel?.categoriesResponse?.value
            if (categories == null) {
                // With no link for this key, nothing is requested and the categories stay null.
                TdeLinkProvider.getLink("InsuranceNonLifeHomeCategories")?.also { link ->
                    loader.load(
                        TdeLinkRequest(link),
                        InsuranceHomeSignUpCategoriesResponse::class.java,
                        { loader.onCategoriesLoaded(it) },
                        { loader.onCategoriesFailed(it) }
                    )
                }
            }
        }

        loader.liveIsLoading.observe(viewLifecycleOwner) { showing ->
            binding?.loadingIndicator?.apply {
                visibility = if (showing) View.VISIBLE else View.GONE
                contentDescription = loader.indicatorText
            }
        }

        // The LiveData replays its current value on observe; comparing by identity skips that
        // replay so only a newly set response is displayed.
        val initialResponse = viewModel.proposalResponse.value
        viewModel.proposalResponse.observe(viewLifecycleOwner) { response ->
            if (response !== initialResponse) initContent()
        }
    }

    fun ArrayList<Group>.addBaseInfoItems() {
        this@InsuranceSignUpHomeFragment.addProposalFormItems(
            this,
            viewModel.baseInfoResponse.value?.proposalForm,
            false
        )
    }

    fun ArrayList<Group>.addBottomButtons(
        primaryClickListener: BelletoOnClickListener,
        secondaryClickListener: BelletoOnClickListener?,
        locator: () -> Unit
    ) {
        add(
            InsuranceSignUpBottomButtonsListItem(
                BelletoOnClickListener(this@InsuranceSignUpHomeFragment) {
                    // The guard stops the locator from running after the fragment has been
                    // removed, for example on a click that arrives late.
                    if (isAdded) locator()
                },
                primaryClickListener,
                secondaryClickListener,
                { findNavController().navigateUp() }
            )
        )
    }

    /**
     * The buttons in the form the address and confirmation steps give them: continue where [primaryButtonClickListener]
     * is given, the [tertiaryButtonClickListener] choice where given, and cancel ([tertiaryButtonDoneClickListener]).
     */
    @JvmName("addBottomButtonsOfAddress")
    fun ArrayList<Group>.addBottomButtons(
        primaryButtonClickListener: BelletoOnClickListener?,
        tertiaryButtonClickListener: BelletoOnClickListener?,
        tertiaryButtonDoneClickListener: () -> Unit
    ) {
        add(
            InsuranceSignUpBottomButtonsListItem(
                BelletoOnClickListener(this@InsuranceSignUpHomeFragment) { if (isAdded) tertiaryButtonDoneClickListener() },
                primaryButtonClickListener,
                tertiaryButtonClickListener,
                { findNavController().navigateUp() }
            )
        )
    }

    fun ArrayList<Group>.addPriceItem() {
        val proposal = viewModel.proposalResponse.value
        addPriceListItem(
            InsurancePriceListItemData(InsurancePriceData(proposal, null)),
            { findNavController().navigateUp() },
            { findNavController().navigateUp() }
        )
    }

    fun ArrayList<Group>.addPageTitleSteps(
        @StringRes titleRes: Int,
        currentStep: Int
    ) {
        val resources = resources
        // currentStep is an integer resource id, not a step number; the count shown comes from
        // that resource.
        val currentSteps = resources.getInteger(currentStep)
        val maxSteps = resources.getInteger(
            when {
                viewModel.productName != null -> R.integer.insurance_quotes_max_steps
                // Guardian proposals for a protected identity skip the property step count and
                // fall through to the type based counts.
                isProposalFlow && !viewModel.isProtectedIdentityGuardianProposal ->
                    R.integer.insurance_sign_up_home_insurance_max_steps_property
                viewModel.selectedProduct?.type ==
                        InsuranceType.TENANT_OWNERSHIP -> R.integer.insurance_sign_up_home_insurance_max_steps_tenant_owner
                else -> R.integer.insurance_sign_up_home_insurance_max_steps_rented_home
            }
        )

        add(OakPageTitleStepsItem(currentSteps, maxSteps, OakText(titleRes)))
    }

    fun ArrayList<Group>.addProtectedIdentityInfo() {
        // Only show protected identity information for guardian proposals.
        if (viewModel.isProtectedIdentityGuardianProposal) {
            add(
                OakInformationAreaItem(
                    OakText(R.string.sni_insurance_sign_up_home_protected_identity_info_text)
                )
            )
        }
    }
}
