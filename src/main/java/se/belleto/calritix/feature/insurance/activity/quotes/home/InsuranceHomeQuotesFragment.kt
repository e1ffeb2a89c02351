package se.belleto.calritix.feature.insurance.activity.quotes.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.navigateToInsuranceOverview
import se.belleto.calritix.feature.insurance.extensions.showCancelFlowConfirmation
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Base of the home insurance quote screens: the quote (price and what it insures) in the home sign-up's view
 * model, shared with the edit screens of the insurance graph, and the rows and steps the screens have in common.
 */
abstract class InsuranceHomeQuotesFragment : InsuranceQuotesFragment() {

    val signUpViewModel: InsurancesSignUpHomeViewModel by insuranceNavGraphViewModels()

    /** The details of the insurance the quote renews, as the insurance graph has them. */
    private val quoteDataModel: InsurancesDataModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    /** True in a sign-up the bank proposed, where leaving asks first. */
    override fun hasSignupFlow(): Boolean = signUpViewModel.isProposalFlow

    open fun getTrackingScreenName(): String = javaClass.name

    override fun getScreenName(): String = getTrackingScreenName()

    /** Builds the screen's list anew from what is loaded. */
    abstract fun rebuildList()

    override fun initContent() = rebuildList()

    /** A row of a label and its value. */
    fun addDetailItem(items: ArrayList<Group>, label: OakText, value: OakText) {
        items.add(OakListItem(firstLineConfig = TextConfig(label), secondLineConfig = TextConfig(value)))
    }

    /** A row of a label and its value, the value read out as [description]. */
    fun addDetailItemWithDescription(items: ArrayList<Group>, label: OakText, value: OakText, description: OakText) {
        items.add(OakListItem(firstLineConfig = TextConfig(label), secondLineConfig = TextConfig(value, description)))
    }

    /** Opens the details page of [info] (the residence, the agreement, the payment or the customer). */
    @Suppress("UNUSED_PARAMETER")
    fun onInformationClicked(info: Any?, isResidentialInformation: Boolean = false) {
        val details = quoteDataModel.detailsLiveData.value ?: return
        val directions = when (info) {
            is InsuranceDetailsResponse.Property -> InsuranceHomeQuotesDetailsFragmentDirections.ToPropertyDetailsFragment(details)
            is InsuranceDetailsResponse.Payment -> InsuranceHomeQuotesDetailsFragmentDirections.ToPaymentDetailsFragment(details)
            is InsuranceDetailsResponse.Customer -> InsuranceHomeQuotesDetailsFragmentDirections.ToCustomerDetailsFragment(details)
            else -> InsuranceHomeQuotesDetailsFragmentDirections.ToAboutDetailsFragment(details)
        }
        findNavController().navigate(directions)
    }

    /** Opens the page of what [cover] insures. */
    fun displayCoverageInfoDialog(cover: InsuranceDetailsResponse.Cover) {
        findNavController().navigate(
            InsuranceHomeQuotesDetailsFragmentDirections.ToDetailsCoverageFragment(
                Coverage(header = cover.type, title = cover.type, text = cover.description, amount = cover.amount, deductible = cover.deductible)
            )
        )
    }

    /** Cancel: once the customer confirms, back to the overview; the quote is left as it is. */
    fun onCancelFlow() {
        showCancelFlowConfirmation { navigateToInsuranceOverview() }
    }

    /** Continue: on to confirming the renewal (where the graph has that step). */
    fun onContinueClicked() {
        navigateSafely(ActionOnlyNavDirections(R.id.toEditConfirmFragment))
    }

}
