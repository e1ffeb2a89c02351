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
        Analytics.trackClick(AnalyticsClickData("abort", ClickType.BUTTON, groupName = javaClass.simpleName))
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
