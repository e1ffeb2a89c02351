/*
 * Builds the pieces of the accident sign-up amount step on demand. Each instance holds the
 * fragment and an index, and invoke either returns the object for that index or performs its
 * action. Several branches create more instances with other indices, which is how sections get
 * their actions from this same class. For example, the price section gets index 5, which opens a
 * bottom sheet whose content comes from index 7. Branch 3 reads the fragment's lazy sections while
 * filling the adapter, so they are created in list order.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesAccidentSignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceSignUpAccidentViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.model.AboutAmountData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.view.RadioButtonSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** Lazy initializers and click actions of the amount step, selected by [index]. */
class AmountFragmentSupplier(
    val fragment: InsuranceSignUpAccidentAmountFragment,
    val index: Int
) : () -> Any? {
    /**
     * Branches that only navigate or show a sheet return Unit, so indices 1, 4, 5 and 6 give
     * callers Unit. Any index outside 0..10 falls through to a new price section.
     */
    override fun invoke(): Any? = when (index) {
        0 -> ButtonsSection(
            (fragment.managedViewModel.value as InsuranceManagedViewModel).state,
            onPositiveClick = fragment::onContinueButtonClicked,
            onNegativeClick = fragment::onCancelButtonClicked
        )
        1 -> {
            // Takes the data stored under this key in the sign-up view model's saved state. If
            // none was stored, it uses an empty list and empty text, so navigation still happens
            // on a fresh flow.
            val data = fragment.signUpViewModel().savedStateHandle.get<AboutAmountData>("savedAboutAmountData")
                ?: AboutAmountData(emptyList(), OakText())
            fragment.navigate(InsuranceSignUpAccidentAmountFragmentDirections.ToAboutAmountFragment(data))
            Unit
        }
        // The radio section receives a supplier with index 1, which opens the about-amount screen,
        // and a selection handler with index 0.
        2 -> RadioButtonSection(
            AmountFragmentSupplier(fragment, 1),
            AmountFragmentSelectionHandler(fragment, 0)
        )
        3 -> {
            // Items are added in on-screen order: title, price, spacer, copy text, radio options,
            // buttons, then the terms row and the chat row framed by dividers and a closing
            // spacer.
            val adapter = GroupAdapter<GroupieViewHolder>()
            adapter.add(fragment.pageTitleItem.value as OakPageTitleStepsItem)
            adapter.add(fragment.priceSection.value as PriceSection)
            adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            adapter.add(fragment.copyTextItem.value as OakCopyTextItem)
            adapter.add(fragment.radioButtonSection.value as RadioButtonSection<*>)
            adapter.add(fragment.buttonsSection.value as ButtonsSection)
            val size = OakSpacingSize.QUAD
            adapter.add(OakSpaceItem(size))
            adapter.add(OakFullBleedDividerItem())
            // Clicking the terms row runs index 6, which opens the terms screen for the accident
            // product type.
            adapter.add(
                OakListItem(
                    textConfig = TextConfig(OakText(R.string.spim_insurance_terms_and_about_intermediary), null),
                    onClick = AmountFragmentSupplier(fragment, 6)
                )
            )
            adapter.add(OakFullBleedDividerItem())
            adapter.add(fragment.createPersonalInsuranceChatItem())
            adapter.add(OakFullBleedDividerItem())
            adapter.add(OakSpaceItem(size))
            adapter
        }
        4 -> {
            fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
            Unit
        }
        5 -> {
            fragment.showBottomSheet(
                "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG",
                AmountFragmentSupplier(fragment, 7)
            )
            Unit
        }
        6 -> {
            fragment.navigate(
                NavGraphInsurancesAccidentSignUpDirections.actionToTermsAndAboutIntermediary(InsuranceProductType.ACCIDENT)
            )
            Unit
        }
        // Hands the new sheet fragment a copy of the current price data rather than the live
        // value. The cast requires that value to be set.
        7 -> InsurancePriceFragment2.newInstance(
            (fragment.signUpViewModel().priceSectionUiData.value as PriceSectionUiData).copy()
        )
        // Returns only the radio section, in a one-element list.
        8 -> listOf(fragment.radioButtonSection.value as RadioButtonSection<*>)
        9 -> InsuranceCustomerInformationViewModelFactory(
            fragment.requireActivity()
        )
        // Looks up the sign-up nav graph's back-stack entry at call time. The navigation library
        // throws if that graph is not on the back stack.
        10 -> InsuranceSignUpAccidentViewModelFactory(
            NavHostFragment.findNavController(fragment)
                .getBackStackEntry(R.id.nav_graph_insurances_accident_sign_up),
            fragment.relatedDocumentsViewModel.value as InsuranceRelatedDocumentsViewModel
        )
        else -> PriceSection(AmountFragmentSupplier(fragment, 5))
    }
}
