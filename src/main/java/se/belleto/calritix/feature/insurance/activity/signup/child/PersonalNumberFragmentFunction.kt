/*
 * Turns one index into one of several behaviours for the child personal-number sign-up fragment:
 * building a UI section, making a view-model factory, navigating, or opening a bottom sheet.
 * Instances serve as click callbacks and as content builders, and some create further instances.
 * Section 8 uses index 3 as its price-explanation click handler, and index 3 opens a bottom sheet
 * whose content comes from index 4. The else branch builds the whole list adapter from the section
 * holders on the fragment. The result is typed Any, so each caller must cast it to the type that
 * its index produces.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesChildSignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.PersonalNumberInputSectionViewModelFactory
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.InputSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class PersonalNumberFragmentFunction(
        val fragment: InsuranceSignUpChildPersonalNumberFragment,
        val index: Int,
) : () -> Any {

    /**
     * Each branch reads fragment state only when invoked, not when the instance is created, so an
     * instance can be built before the values it reads are set.
     */
    override fun invoke(): Any =
            when (index) {
                // Index 0 builds the buttons section from the managed view state and links both
                // buttons to fragment methods by reference.
                0 -> {
                    ButtonsSection(
                            viewState = fragment.managedViewModel.value.viewState,
                            onContinueClicked = fragment::onContinueButtonClicked,
                            onCancelClicked = fragment::onCancelButtonClicked
                    )
                }
                // Index 1 wraps the current input section in a list with one element.
                1 -> {
                    listOf(
                            fragment.inputSection.value,
                    )
                }
                // Index 2 opens the terms screen for the CHILD product and returns Unit. The else
                // branch uses it as the click listener of the terms list item.
                2 -> {
                    fragment.navigate(
                            NavGraphInsurancesChildSignUpDirections.actionToInsuranceTerms(productType = InsuranceProductType.CHILD)
                    )
                    Unit
                }
                // Index 3 opens the price bottom sheet under a fixed tag, and a new instance with
                // index 4 supplies the sheet's content.
                3 -> {
                    fragment.showBottomSheet(
                            tag = "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG",
                            fragment = PersonalNumberFragmentFunction(fragment, 4)
                    )
                    Unit
                }
                // Index 4 uses copy(), which gives the price fragment a new data-class instance of
                // the current price data, a shallow copy of the one the view model holds.
                4 -> {
                    InsurancePriceFragment2.newInstance(
                            priceSectionUiData = fragment.getSignUpChildViewModel().priceSectionUiData.value.copy()
                    )
                }
                // Index 5 navigates with the cancel action id, which carries no arguments.
                5 -> {
                    fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
                    Unit
                }
                // Index 6 builds a factory tied to the back-stack entry of the child sign-up
                // graph. getBackStackEntry throws if that graph is not on the back stack.
                6 -> {
                    InsuranceSignUpChildViewModelFactory(
                            backStackEntry = NavHostFragment.findNavController(fragment).getBackStackEntry(R.id.nav_graph_insurances_child_sign_up),
                            documentsViewModel = fragment.documentsViewModel.value,
                    )
                }
                7 -> {
                    PersonalNumberInputSectionViewModelFactory(
                            fragment = fragment,
                            viewModel = fragment.getSignUpChildViewModel()
                    )
                }
                // Index 8 builds a price section whose explanation click runs a new instance with
                // index 3.
                8 -> {
                    PriceSection(
                            onPriceExplanationClicked = PersonalNumberFragmentFunction(fragment, 3)
                    )
                }
                9 -> {
                    InputSection(
                            viewModel = fragment.personalNumberViewModel.value
                    )
                }
                else -> {
                    // The order of the add calls is the order on screen: title, price, input and
                    // buttons with spacers between them, then the terms link and the chat item,
                    // each set between full-bleed dividers.
                    GroupAdapter<GroupieViewHolder>().apply {
                        add(fragment.titleStepsItem.value)
                        add(fragment.priceSection.value)
                        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                        add(fragment.inputSection.value)
                        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                        add(fragment.buttonsSection.value)
                        add(OakSpaceItem(size = OakSpacingSize.QUAD))
                        add(OakFullBleedDividerItem())
                        add(OakListItem(
                                textConfig = TextConfig(
                                        OakText(R.string.spim_insurance_terms_and_about_intermediary),
                                        null
                                ),
                                onClickListener = PersonalNumberFragmentFunction(fragment, 2)
                        ))
                        add(OakFullBleedDividerItem())
                        add(createPersonalInsuranceChatItem(fragment))
                        add(OakFullBleedDividerItem())
                        add(OakSpaceItem(size = OakSpacingSize.QUAD))
                    }
                }
            }
}
