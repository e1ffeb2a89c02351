/*
 * Builds the package-selection step of the home insurance sign-up. The list holds the title with a
 * step counter, the price, two package chip groups and a nested list of coverage items between
 * them, then the buttons, base info and chat. Choosing a chip sends the discount to mutateModel
 * and tracks it. The next button stores the proposal and effective date, then opens the
 * date-and-payment step.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.eventbucket.EventContext
import se.belleto.calritix.eventbucket.TrackableContext
import se.belleto.calritix.feature.insurance.activity.signup.view.CoverageItem
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.createChatListItem
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.view.InsurancesOakChipGroupListItem
import se.belleto.calritix.feature.insurance.view.RecyclerViewItem
import com.xwray.groupie.Group
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class InsurancesSignUpSelectPackageFragment : InsuranceSignUpHomeFragment(), TrackableContext {

    override fun getScreenName(): String = InsurancesSignUpSelectPackageFragment::class.java.name

    override fun getEventContext(): EventContext = when (viewModel.selectedProduct?.type) {
            InsuranceType.HOUSE_HOME -> EventContext.NamedContext("NewHouseHomeInsuranceChoosePackage")
            InsuranceType.TENANT_OWNERSHIP_HOME -> EventContext.NamedContext("NewTenantOwnershipHomeInsuranceChoosePackage")
            else -> EventContext.Unset
        }

    /**
     * Turns off the default decoration and registers three layouts with the builder: the plain
     * list item, coverage rows and the nested recycler item.
     */
    override fun createItemDecoration(): OakItemDecoration {
        val builder = OakItemDecoration.Builder(requireContext())
        builder.showDefaultDecoration(false)
        builder.addLayout(R.layout.oak_list_item)
        builder.addLayout(R.layout.list_item_coverage)
        builder.addLayout(R.layout.list_item_insurance_recycler_view)
        return builder.decoration
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadContent()
    }

    override fun onResume() {
        super.onResume()
        InsuranceAnalyticsStep.HomeSignUpStep.SelectPackage().track(dataModel, viewModel)
    }

    override fun initContent() {
        adapter.update(ArrayList<Group>().apply {

            // An unvalidated property in the proposal flow uses the property counter. Every other
            // case uses the plain select-package counter.
            val counter = if (isProposalFlow && !viewModel.isSelectedPropertyValidated()) {
                R.integer.insurance_sign_up_step_counter_select_package_property
            } else {
                R.integer.insurance_sign_up_step_counter_select_package
            }

            addPageTitleSteps(R.string.sni_insurance_sign_up_select_package, counter)

            addPriceItem()
            addProtectedIdentityInfo()

            // Package chips

            addPackageItems(1)

            add(OakSpaceItem(OakSpacingSize.HALF))

            // The coverages collect into their own list, which is then wrapped in one
            // RecyclerViewItem. They are rendered inside that nested list, not as rows of the main
            // adapter.
            val coverageItemList = ArrayList<Group>()

            // General coverages
            addCoverageItems(
                coverageItemList,
                viewModel.proposalResponse.value?.generalCoverages,
                true,
                this@InsurancesSignUpSelectPackageFragment::onCoverageClicked)

            // Plus package coverages, marked as selected when the chosen proposal matches the plus package
            val selectedProposal = viewModel.proposalRequest.value
            // The plus proposal is looked up in the response by package. The selected flag
            // compares the discounts. If there is no request and no plus proposal, both sides are
            // null, and the comparison is true.
            val plusProposal = viewModel.proposalResponse.value?.proposalFor(ProductPackage.PLUS)

            addCoverageItems(
                coverageItemList,
                plusProposal?.packageInformation?.coverages,
                selectedProposal?.discount == plusProposal?.discount,
                this@InsurancesSignUpSelectPackageFragment::onCoverageClicked
            )

            add(RecyclerViewItem(coverageItemList))

            // This is the second chip group, index 2. It uses the same selected discount and
            // callback as group 1.
            addPackageItems(2)

            addBottomButtons(
                BelletoOnClickListener(this@InsurancesSignUpSelectPackageFragment) {
                    mutateModel(
                        product = viewModel.proposalRequest.value,
                        effectiveDate = viewModel.effectiveDate.value
                    )
                    // The model is mutated before navigating, so the next step sees the chosen
                    // proposal.
                    openDatesAndPayment()
                },
                null,
                this@InsurancesSignUpSelectPackageFragment::trackAbort
            )

            addBaseInfoItems()

            // Chat
            add(createChatListItem(Router.Target.CHAT_HOME_INSURANCE))
            add(OakSpaceItem(OakSpacingSize.QUAD))
        })
    }

    /**
     * Adds one chip group and its explanation text. Called twice, so the plus-package explanation
     * appears after each group. A missing request turns the selected discount into an empty value
     * through orEmpty.
     */
    private fun ArrayList<Group>.addPackageItems(groupIndex: Int) {
        val selectedPackageDiscount = viewModel.proposalRequest.value?.selectedPackageDiscount.orEmpty()
        InsurancesOakChipGroupListItem(
            viewModel.proposalResponse.value?.packages,
            selectedPackageDiscount,
            groupIndex,
            { discount ->
                mutateModel(discount = discount)
                trackSelectPackageUserAction(discount)
            }
        ).also {
            add(it)
        }
        add(OakExplanationCopyItem(text = OakText(R.string.sni_insurance_sign_up_plus_package_info)))
    }

    companion object
}
