/*
 * Resolves each caseIndex to a section, a view model factory, a price fragment, a list or a
 * navigation step of the pregnancy need sign-up screen, using other indices than the date screen.
 * Branches 1, 2, 3 and 6 run their side effect and return Unit, and the others return the object
 * they build. The fallback PriceSection opens case 3, which shows a bottom sheet whose content
 * case 4 builds.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.insurance.NavGraphInsurancesPregnancySignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel.InsuranceSignUpPregnancyViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

/** Lazy initializers and click handlers of [InsuranceSignUpPregnancyNeedFragment], chosen by [caseIndex]. */
class PregnancyNeedActionLambda(val fragment: InsuranceSignUpPregnancyNeedFragment, val caseIndex: Int) : Function0<Any> {
  override fun invoke(): Any = when (caseIndex) {
    0 -> ButtonsSection(
        (fragment.managedViewModel.value as InsuranceManagedViewModel).state,
        null,
        fragment::onContinueButtonClicked,
        fragment::onCancelButtonClicked)

    // Terms and intermediary screen, with the product type fixed to pregnancy.
    1 -> {
      fragment.navigateTo(
          NavGraphInsurancesPregnancySignUpDirections.actionToInsuranceTermsAndIntermediary(
              InsuranceProductType.PREGNANCY))
      Unit
    }

    // Target of the help link that the loaded list adds.
    2 -> {
      fragment.navigateTo(
          ActionOnlyNavDirections(R.id.toAboutPregnancyInsuranceFragment))
      Unit
    }

    3 -> {
      fragment.showBottomSheet("INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG", PregnancyNeedActionLambda(fragment, 4))
      Unit
    }

    // Copying gives the sheet its own price data; the cast fails on a null value.
    4 -> InsurancePriceFragment2.newInstance(
        (fragment.viewModel.priceUiData.value as PriceSectionUiData).copy())

    // needQuestionsSection is read directly, not through .value like the other sections.
    5 -> listOf(fragment.needQuestionsSection)

    6 -> {
      fragment.navigateTo(ActionOnlyNavDirections(R.id.cancel))
      Unit
    }

    // Like the date screen, the factory is tied to the sign-up graph's back stack entry, so both
    // screens can reach a shared view model.
    7 -> InsuranceSignUpPregnancyViewModelFactory(
        NavHostFragment
            .findNavController(fragment)
            .getBackStackEntry(R.id.nav_graph_insurances_pregnancy_sign_up), fragment.relatedDocumentsViewModel.value as InsuranceRelatedDocumentsViewModel
    )

    else -> PriceSection(PregnancyNeedActionLambda(fragment, 3))
  }
}
