/*
 * Dispatches on id to build a piece of the child amount sign-up screen or to run a navigation
 * action for InsuranceSignUpChildAmountFragment. Several branches create more ChildAmountLambda
 * instances with other ids and hand them to views as callbacks. The default branch gives
 * PriceSection the id 5 action, id 5 opens a bottom sheet whose content comes from id 7, id 3
 * wires id 1 into RadioButtonSection, and id 4 wires id 6 into the terms row. Id 4 assembles the
 * screen adapter by reading the fragment's lazy sections, so building the adapter initializes
 * those lazies in the order they are added.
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
import se.belleto.calritix.feature.insurance.activity.signup.model.AboutAmountData
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.view.RadioButtonSection
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Lazy initializers and actions of [InsuranceSignUpChildAmountFragment], selected by [id].
 */
class ChildAmountLambda(
    val fragment: InsuranceSignUpChildAmountFragment,
    val id: Int
) : Function0<Any?> {

    /**
     * The result type depends on the id: a section, adapter, fragment, list or factory, or Unit
     * for branches that only navigate.
     */
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                // Reading managedViewModelLazy.value initializes that view model if needed, so the
                // buttons bind to its state.
                val state = fragment.managedViewModelLazy.value.state
                ButtonsSection(
                    state,
                    null,
                    fragment::onContinueButtonClicked,
                    fragment::onCancelButtonClicked
                )
            }
            1 -> {
                // Restores the AboutAmountData stored under "savedAboutAmountData" in the child
                // view model's SavedStateHandle. When nothing is stored, a placeholder with an
                // empty list and OakText(null, 0) is passed, so the navigation argument is never
                // null.
                var data = fragment.childViewModel.savedStateHandle.get<AboutAmountData>("savedAboutAmountData")
                if (data == null) {
                    val text = OakText(null, 0)
                    data = AboutAmountData(emptyList(), text)
                }
                fragment.navigate(InsuranceSignUpChildAmountFragmentDirections.ToAboutAmountFragment(data))
                Unit
            }
            2 -> {
                // Navigates by the R.id.cancel action with no arguments.
                val directions = ActionOnlyNavDirections(R.id.cancel)
                fragment.navigate(directions)
                Unit
            }
            3 -> {
                // The radio section gets two callbacks: ChildAmountActionHandler id 0 handles
                // selection changes, and this class's id 1 opens the about-amount screen.
                val selectionHandler = ChildAmountActionHandler(fragment, 0)
                val aboutAmountAction = ChildAmountLambda(fragment, 1)
                RadioButtonSection(aboutAmountAction, selectionHandler)
            }
            4 -> {
                // Items appear in the order they are added: title, price, double spacing, copy
                // text, radio buttons and buttons, then a divider-framed terms row and chat item,
                // then quad spacing.
                val adapter = GroupAdapter<GroupieViewHolder>()
                adapter.add(fragment.titleLazy.value)
                adapter.add(fragment.priceSectionLazy.value)
                val size = OakSpacingSize.DOUBLE
                adapter.add(OakSpaceItem(size, 0L))
                adapter.add(fragment.copyTextLazy.value)
                adapter.add(fragment.radioButtonSectionLazy.value)
                adapter.add(fragment.buttonsLazy.value)
                val size1 = OakSpacingSize.QUAD
                adapter.add(OakSpaceItem(size1, 0L))
                adapter.add(OakFullBleedDividerItem())
                val text = OakText(R.string.spim_insurance_terms_and_about_intermediary)
                val config = TextConfig(text, null)
                // Id 6 is the click action of the terms row and opens terms and intermediary for
                // the CHILD product type.
                val termsAction = ChildAmountLambda(fragment, 6)
                adapter.add(
                    OakListItem(
                        null, null, null, null, config, null, null, null, null, null, null, null,
                        0L, null, termsAction
                    )
                )
                adapter.add(OakFullBleedDividerItem())
                adapter.add(fragment.createPersonalInsuranceChatItem())
                adapter.add(OakFullBleedDividerItem())
                // Reuses size1, so the closing spacer matches the QUAD spacing above the first
                // divider.
                adapter.add(OakSpaceItem(size1, 0L))
                adapter
            }
            5 -> {
                // Opens a bottom sheet under a fixed tag and passes id 7 to supply its content.
                fragment.showBottomSheet("INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG", ChildAmountLambda(fragment, 7))
                Unit
            }
            6 -> {
                val type = InsuranceProductType.CHILD
                val directions = NavGraphInsurancesChildSignUpDirections.toTermsAndIntermediary(type)
                fragment.navigate(directions)
                Unit
            }
            // Builds the price fragment from copy() of the price section value current at the
            // moment the sheet opens.
            7 -> InsurancePriceFragment2.newInstance(fragment.childViewModel.priceSectionFlow.value.copy())
            // Returns a one-item list with the radio button section, which creates that section if
            // its lazy has not run yet.
            8 -> listOf(fragment.radioButtonSectionLazy.value)
            9 -> {
                // The factory is tied to the back stack entry of
                // nav_graph_insurances_child_sign_up, so its view models outlive this fragment for
                // as long as that graph stays on the back stack. getBackStackEntry throws
                // IllegalArgumentException if the graph is not on the back stack.
                val entry = NavHostFragment.findNavController(fragment)
                    .getBackStackEntry(R.id.nav_graph_insurances_child_sign_up)
                val value = fragment.documentsLazy.value
                InsuranceSignUpChildViewModelFactory(entry, value)
            }
            else -> PriceSection(ChildAmountLambda(fragment, 5))
        }
    }
}
