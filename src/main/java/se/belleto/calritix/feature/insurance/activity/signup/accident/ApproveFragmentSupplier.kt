/*
 * Builds the parts of the accident sign-up approve step on demand. For its stored index, invoke
 * returns a section, a view model factory, the fragment's context or the assembled list adapter,
 * or performs the cancel navigation. Sections receive further instances or listeners with other
 * indices. For example, the summary section gets index 9, which yields the context, and the
 * checkbox section gets listener index 0. The default branch reads the fragment's lazy sections
 * while filling the adapter, so they are created in list order.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceSignUpAccidentViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.view.SummarySection
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.CheckBoxSection
import se.belleto.calritix.feature.insurance.view.DetailsListItemSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** Lazy initializers and click actions of the approve step, selected by [index]. */
class ApproveFragmentSupplier(
    val fragment: InsuranceSignUpAccidentApproveFragment,
    val index: Int
) : () -> Any? {
    /**
     * Any index outside 0..13 builds the adapter.
     */
    override fun invoke(): Any? = when (index) {
        // Uses the approve label for the positive button. Positive and negative clicks go to the
        // fragment's confirm and cancel handlers.
        0 -> ButtonsSection(
            (fragment.managedViewModel.value as InsuranceManagedViewModel).state,
            OakText(R.string.generic_approve),
            onPositiveClick = fragment::onConfirmButtonClicked,
            onNegativeClick = fragment::onCancelButtonClicked
        )
        // Only the documents section takes a click handler; the three details sections built by
        // indices 6 to 8 show their items without one.
        1 -> DetailsListItemSection(
            fragment.signUpViewModel().documentItems,
            fragment.viewLifecycleOwner,
            onClick = fragment::onDocumentClicked
        )
        2 -> InsuranceCustomerInformationViewModelFactory(
            fragment.requireActivity()
        )
        // Resolves the fragment's customer information view model before creating the overview
        // factory, since the factory takes it as an argument.
        3 -> InsuranceOverviewViewModelFactory(
            fragment.requireActivity(),
            fragment.customerInformationViewModel.value as InsuranceCustomerInformationViewModel
        )
        // Looks up the sign-up nav graph's back-stack entry at call time. The navigation library
        // throws if that graph is not on the back stack.
        4 -> InsuranceSignUpAccidentViewModelFactory(
            NavHostFragment.findNavController(fragment)
                .getBackStackEntry(R.id.nav_graph_insurances_accident_sign_up),
            fragment.relatedDocumentsViewModel.value as InsuranceRelatedDocumentsViewModel
        )
        5 -> SummarySection(
            ApproveFragmentSupplier(fragment, 9),
            fragment.signUpViewModel().summaryItems
        )
        6 -> DetailsListItemSection(
            fragment.signUpViewModel().firstDetailsItems,
            fragment.viewLifecycleOwner
        )
        7 -> DetailsListItemSection(
            fragment.signUpViewModel().secondDetailsItems,
            fragment.viewLifecycleOwner
        )
        8 -> DetailsListItemSection(
            fragment.signUpViewModel().thirdDetailsItems,
            fragment.viewLifecycleOwner
        )
        // Is null when the fragment is not attached; the summary section reads it through its
        // supplier.
        9 -> fragment.context
        10 -> {
            fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
            Unit
        }
        // Returns only the checkbox section, in a one-element list.
        11 -> listOf(fragment.checkBoxSection.value as CheckBoxSection)
        12 -> InsuranceCommonViewModelFactory(fragment)
        // Checkbox changes reach listener index 0, which forwards the checked state to the sign-up
        // view model.
        13 -> CheckBoxSection(ApproveFragmentListener(fragment, 0))
        else -> {
            // Order on screen: title, summary, three details sections, documents, checkbox,
            // buttons, then the chat item between two quad spacers.
            val adapter = GroupAdapter<GroupieViewHolder>()
            adapter.add(fragment.pageTitleItem.value as OakPageTitleStepsItem)
            adapter.add(fragment.summarySection.value as SummarySection)
            adapter.add(fragment.detailsSection1.value as DetailsListItemSection)
            adapter.add(fragment.detailsSection2.value as DetailsListItemSection)
            adapter.add(fragment.detailsSection3.value as DetailsListItemSection)
            adapter.add(fragment.documentsSection.value as DetailsListItemSection)
            adapter.add(fragment.checkBoxSection.value as CheckBoxSection)
            adapter.add(fragment.buttonsSection.value as ButtonsSection)
            val size = OakSpacingSize.QUAD
            adapter.add(OakSpaceItem(size))
            adapter.add(fragment.createPersonalInsuranceChatItem())
            adapter.add(OakSpaceItem(size))
            adapter
        }
    }
}
