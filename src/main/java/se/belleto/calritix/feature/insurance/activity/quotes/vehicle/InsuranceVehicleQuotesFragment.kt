package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.os.Bundle
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.activity.overview.InsuranceDetailsFragmentDirections
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel
import se.belleto.calritix.feature.insurance.extensions.callCustomerService
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.navigateToInsuranceOverview
import se.belleto.calritix.feature.insurance.extensions.showCancelFlowConfirmation
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesEditArgsViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesQuotesDataModel

/**
 * Base of the vehicle insurance quote screens: the quote in [models], shared with the
 * other screens of the insurance graph, the pages of the insurance the quote opens, and its steps (on to the
 * renewal's confirmation, or cancel back to the overview).
 */
abstract class InsuranceVehicleQuotesFragment : InsuranceQuotesFragment() {

    val models: InsurancesQuotesDataModel by insuranceNavGraphViewModels()

    val analyticsButtonViewModel: AnalyticsButtonViewModel by insuranceNavGraphViewModels()

    private val quoteArgs: InsuranceQuotesEditArgsViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) { viewModelFactory }

    /** True once the screen has put its information icon in the toolbar. */
    var infoIconAdded = false

    /** True in a quote the bank proposed, where leaving asks first. */
    override fun hasSignupFlow(): Boolean = quoteArgs.selectedVehicleQuoteData?.flow == InsuranceFlow.PROPOSAL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A price the bank gives is the quote's price from then on; a refusal leaves the last one shown.
        models.proposal.observe(viewLifecycleOwner) { if (it?.isSuccess == true) models.selectedProposal.value = it }
    }

    /** Builds the screen's list anew from what is loaded. */
    open fun buildContent() = Unit

    override fun initContent() = buildContent()

    fun defaultTitle(): String = getPageTitle()

    fun setToolbarTitle(title: String) {
        activity?.title = title
    }

    fun openContactUs() = callCustomerService("contact-us")

    fun openCoverageDetails(cover: InsuranceDetailsResponse.Cover) {
        findNavController().navigate(
            InsuranceDetailsFragmentDirections.ToDetailsCoverageFragment(
                Coverage(header = cover.type, title = cover.type, text = cover.description, amount = cover.amount, deductible = cover.deductible)
            )
        )
    }

    fun openAboutInsurance(details: InsuranceDetailsResponse) =
        findNavController().navigate(InsuranceDetailsFragmentDirections.ToAboutDetailsFragment(details))

    fun openAboutVehicle(details: InsuranceDetailsResponse) =
        findNavController().navigate(InsuranceDetailsFragmentDirections.ToVehicleDetailsFragment(details))

    fun openPaymentDetails(details: InsuranceDetailsResponse) =
        findNavController().navigate(InsuranceDetailsFragmentDirections.ToPaymentDetailsFragment(details))

    fun openCustomerDetails(details: InsuranceDetailsResponse) =
        findNavController().navigate(InsuranceDetailsFragmentDirections.ToCustomerDetailsFragment(details))

    /** Continue in a proposal: on to its confirmation. */
    @Suppress("UNUSED_PARAMETER")
    fun proposalOnContinueClickListener(proposal: Any?) {
        navigateSafely(ActionOnlyNavDirections(R.id.toEditConfirmFragment))
    }

    /** Continue in a renewal: on to confirming it. */
    @Suppress("UNUSED_PARAMETER")
    fun editOnContinueClickListener(edit: Any?, baseInfo: Any?) {
        navigateSafely(ActionOnlyNavDirections(R.id.toEditConfirmFragment))
    }

    /** Cancel: once the customer confirms, back to the overview; the quote is left as it is. */
    fun cancelOnClickListener() {
        showCancelFlowConfirmation { navigateToInsuranceOverview() }
    }
}
