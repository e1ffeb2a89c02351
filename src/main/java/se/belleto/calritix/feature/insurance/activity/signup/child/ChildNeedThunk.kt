/*
 * Supplies the builders and click handlers of the child need step through one Function0, with
 * caseIndex choosing the branch and Any as the shared result type. Builder cases return the
 * buttons section, the list of error-displaying groups, the bottom sheet fragment, the view model
 * factory and the price section. The remaining cases navigate and return Unit. Case 8's price
 * section opens case 5's bottom sheet, whose content comes from case 6.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesChildSignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

// caseIndex selects which of the fragment's section builders or click handlers this instance runs.
class ChildNeedThunk(val fragment: InsuranceSignUpChildNeedFragment, val caseIndex: Int) : Function0<Any>{
    /**
     * Any index not listed, including negative ones, lands in the else branch and navigates to
     * cancel.
     */
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                return ButtonsSection(
                    (fragment.managedViewModel.value as InsuranceManagedViewModel).buttonsState,
                    null,
                    fragment::onContinueButtonClicked,
                    fragment::onCancelButtonClicked
                )
            }
            1 -> {

                // Wraps the single question section in a list, read directly from the fragment
                // without .value.
                return listOf(fragment.needQuestionsSection)
            }
            2 -> {
                fragment.navigate(
                    NavGraphInsurancesChildSignUpDirections.toTermsAndAboutIntermediary(
                        InsuranceProductType.CHILD
                    )
                )

                return Unit
            }
            3 -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toAboutChildInsuranceFragment))

                return Unit
            }
            4 -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toAboutRulesForAdoptedChildrenFragment))

                return Unit
            }
            5 -> {
                // The tag names the bottom sheet. A new case 6 instance is passed to supply its
                // content.
                fragment.showBottomSheet("INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG", ChildNeedThunk(fragment, 6))

                return Unit
            }
            6 -> {

                // Passes copy() of the current price state rather than the view model's own
                // object. The cast throws if the state is still null.
                return InsurancePriceFragment2.newInstance(
                    fragment.childViewModel().run {
                        priceSectionState.value as PriceSectionUiData
                    }.copy()
                )
            }
            7 -> {
                // NavController.getBackStackEntry throws IllegalArgumentException if the child
                // sign-up graph is not on the back stack.
                return InsuranceSignUpChildViewModelFactory(
                    NavHostFragment.findNavController(fragment).getBackStackEntry(R.id.nav_graph_insurances_child_sign_up),
                    fragment.documentsViewModel.value as InsuranceRelatedDocumentsViewModel
                )
            }
            8 -> {

                return PriceSection(ChildNeedThunk(fragment, 5));
            }
            else -> {
                // Cancel is the default branch, so every unmatched index ends the flow.
                fragment.navigate(ActionOnlyNavDirections(R.id.cancel))

                return Unit
            }
        }
    }
}
