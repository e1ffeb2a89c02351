/*
 * Gives the need step one function object whose integer action chooses a branch: build the buttons
 * or price section, navigate, show the price bottom sheet, or create a view-model factory. The
 * price section built by the else branch calls back action 2, which shows a sheet whose fragment
 * comes from action 4. NeedFragmentUpdater uses actions 1 and 3 as click handlers for its list
 * rows. Branches that navigate or show a sheet return Unit.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesAccidentSignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceSignUpAccidentViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet

/**
 * Providers and click handlers of [InsuranceSignUpAccidentNeedFragment]; [action] selects which one runs.
 */
class NeedFragmentProvider(
    val fragment: InsuranceSignUpAccidentNeedFragment,
    val action: Int
) : () -> Any {
    /**
     * Any action not matched below, including values above 8 and negative values, builds a
     * PriceSection.
     */
    override fun invoke(): Any = when (action) {
        0 -> ButtonsSection(
            fragment.managedViewModel.value.savedData,
            onContinueClickedParam = fragment::onContinueButtonClicked,
            onCancelClickedParam = fragment::onCancelButtonClicked
        )

        // Runs when the terms row built in NeedFragmentUpdater is clicked.
        1 -> {
            fragment.navigate(
                NavGraphInsurancesAccidentSignUpDirections.toTermsAndAboutIntermediary(InsuranceProductType.ACCIDENT)
            )
            Unit
        }

        2 -> {
            fragment.showBottomSheet(
                "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG",
                NeedFragmentProvider(fragment, 4)
            )
            Unit
        }

        3 -> {
            // Runs from the help link in the need list.
            fragment.navigate(ActionOnlyNavDirections(R.id.toAboutAccidentInsuranceFragment))
            Unit
        }

        // The cast throws if priceSectionData is null, and the new fragment receives a copy() of
        // the value.
        4 -> InsurancePriceFragment2.newInstance(
            (fragment.signUpViewModel().priceSectionData.value as PriceSectionUiData).copy()
        )

        5 -> {
            fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
            Unit
        }

        // Wraps the need questions section in a one-element list.
        6 -> listOf(fragment.needQuestionsSection)

        7 -> InsuranceCustomerInformationViewModelFactory(fragment.requireActivity())

        8 -> {
            // The accident sign-up graph must be on the back stack, or getBackStackEntry throws
            // IllegalArgumentException.
            val navBackStackEntry = NavHostFragment.findNavController(fragment)
                .getBackStackEntry(R.id.nav_graph_insurances_accident_sign_up)

            InsuranceSignUpAccidentViewModelFactory(
                navBackStackEntry,
                fragment.relatedDocuments.value
            )
        }

        else -> PriceSection(NeedFragmentProvider(fragment, 2))
    }
}
