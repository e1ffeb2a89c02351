/*
 * Maps each caseIndex to one piece of the pregnancy date sign-up screen. Cases 0, 1, 5, 6, 7, 8
 * and the fallback build a section, a view model factory, a price fragment, a list adapter or a
 * list. Cases 2, 4 and 9 navigate or open a sheet and return Unit, and case 3 hands back the
 * parent fragment manager. Instances point at each other by index, so the price section from case
 * 6 opens the sheet of case 4, which builds its content through case 5.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.insurance.NavGraphInsurancesPregnancySignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel.InsuranceSignUpPregnancyViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.DateSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** Lazy initializers and click handlers of [InsuranceSignUpPregnancyDateFragment], chosen by [caseIndex]. */
class PregnancyDateLambda(
    val fragment: InsuranceSignUpPregnancyDateFragment,
    val caseIndex: Int,
) : Function0<Any> {
    /**
     * Every branch result is returned as Any, so callers must cast it to the type their case
     * produces; any index above 9 falls through to the fallback list holding the date section.
     */
    override fun invoke(): Any = when (caseIndex) {
        // The buttons share the managed view model's state, and the cast fails if that value is
        // not an InsuranceManagedViewModel; null takes the place of the second argument.
        0 -> ButtonsSection(
            (fragment.managedViewModel.value as InsuranceManagedViewModel).state,
            null,
            fragment::onContinueButtonClicked,
            fragment::onCancelButtonClicked
        )

        // The factory is tied to the sign-up graph's back stack entry, so fragments of that graph
        // can obtain the same view model; getBackStackEntry throws if the graph is not on the back
        // stack.
        1 -> InsuranceSignUpPregnancyViewModelFactory(
            NavHostFragment
                .findNavController(fragment)
                .getBackStackEntry(R.id.nav_graph_insurances_pregnancy_sign_up),
            (fragment.relatedDocumentsViewModel.value as InsuranceRelatedDocumentsViewModel)
        )

        // Opens the terms and intermediary screen for the pregnancy product; Unit is returned so
        // the branch still yields a value of type Any.
        2 -> {
            fragment.navigateTo(
                NavGraphInsurancesPregnancySignUpDirections.actionToInsuranceTermsAndIntermediary(
                    InsuranceProductType.PREGNANCY
                )
            )
            Unit
        }

        3 -> fragment.parentFragmentManager

        // The sheet gets case 5 as the function that builds its content, under a fixed tag string.
        4 -> {
            fragment.showBottomSheet(
                "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG",
                PregnancyDateLambda(fragment, 5)
            )
            Unit
        }

        // The price data is copied so the sheet holds its own instance; the cast fails if the
        // value is null.
        5 -> InsurancePriceFragment2.newInstance(
            (fragment.viewModel.priceUiData.value as PriceSectionUiData).copy()
        )

        6 -> PriceSection(PregnancyDateLambda(fragment, 4))

        // The date section gets the current date value, case 3 as the supplier of the parent
        // fragment manager, and CheckedChangeListener index 0 for its checked changes.
        7 -> DateSection(
            (fragment.managedViewModel.value as InsuranceManagedViewModel).state,
            fragment.viewModel.dateValue,
            PregnancyDateLambda(fragment, 3),
            CheckedChangeListener(fragment, 0)
        )

        // Items show in the order added: title, price, date and buttons, then the terms row and
        // chat item between full-bleed dividers. Reading the four section values here resolves
        // them, and the casts fail if they hold other types.
        8 -> GroupAdapter<GroupieViewHolder>().apply {
            add((fragment.pageTitleStepsItem.value as OakPageTitleStepsItem))
            add((fragment.priceSection.value as PriceSection))
            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add((fragment.dateSection.value as DateSection))
            add((fragment.buttonsSection.value as ButtonsSection))
            add(OakSpaceItem(OakSpacingSize.QUAD))

            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    textConfig = TextConfig(
                        OakText(R.string.spim_insurance_terms_and_about_intermediary),
                        null
                    ),
                    onClick = PregnancyDateLambda(fragment, 2),
                )
            )
            add(OakFullBleedDividerItem())
            add(fragment.createPersonalInsuranceChatItem())
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        // Leaves the flow through the cancel action.
        9 -> {
            fragment.navigateTo(
                ActionOnlyNavDirections(R.id.cancel)
            )
            Unit
        }

        else -> listOf((fragment.dateSection.value as DateSection))
    }
}
