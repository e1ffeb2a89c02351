/*
 * Bundles the date-and-payment step's section factories, list builder, navigation handlers and
 * view-model factories into one function object, and the integer action picks which branch invoke
 * runs. Branches that build sections pass new instances of this class, or of
 * DateAndPaymentUpdater, to those sections as callbacks. A later click therefore calls invoke
 * again with another action: the price section's action 7 shows a bottom sheet, and that sheet's
 * fragment comes from action 8. Branches that navigate or show a sheet return Unit, and every
 * other branch returns what it builds, so callers must cast the Any result to the type their
 * action yields.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesAccidentSignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceSignUpAccidentViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.view.PaymentMethodSection
import se.belleto.calritix.feature.insurance.activity.signup.view.PeriodicitySection
import se.belleto.calritix.feature.insurance.uimodel.AccountSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.ItemUiData
import se.belleto.calritix.feature.insurance.view.AccountSection
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.DateSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModelFactory
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet

/**
 * Providers and click handlers of [InsuranceSignUpAccidentDateAndPaymentFragment]; [action] selects which one runs.
 */
class DateAndPaymentProvider(
    val fragment: InsuranceSignUpAccidentDateAndPaymentFragment,
    val action: Int
) : () -> Any {
    /**
     * Every action not matched below reaches the else branch and yields a PeriodicitySection,
     * including negative values and values above 14.
     */
    override fun invoke(): Any = when (action) {
        // Continue and cancel are wired to the fragment's own handlers through method references,
        // and savedData is read when the section is built.
        0 -> ButtonsSection(
            fragment.managedViewModel.value.savedData,
            onContinueClickedParam = fragment::onContinueButtonClicked,
            onCancelClickedParam = fragment::onCancelButtonClicked
        )

        1 -> {
            // Precondition: accountSectionData must already hold an AccountSectionUiData, because
            // a null or other value makes the cast throw.
            val data = fragment.signUpViewModel()
                .accountSectionData.value as AccountSectionUiData

            val items = mutableListOf<ItemUiData>().apply {
                addAll(data.items)

                // The optional copy text is appended after the regular items, so two items plus a
                // copy text give the picker three entries, with the copy text last.
                data.copyTextItem?.also { add(it) }
            }.toTypedArray<ItemUiData>()

            fragment.navigate(InsuranceSignUpAccidentDateAndPaymentFragmentDirections.ToAccountPicker(items))
            Unit
        }

        // Returns a one-element list holding the fragment's account section.
        2 -> listOf(fragment.accountSection.value)

        3 -> {
            // Fills a new adapter in display order: title, price, spacing, date, payment method,
            // account, periodicity and buttons, followed by a footer.
            val groupAdapter = GroupAdapter<GroupieViewHolder>()

            groupAdapter.add(fragment.titleStepsItem.value)

            groupAdapter.add(fragment.priceSection.value)

            groupAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            groupAdapter.add(fragment.dateSection.value)

            groupAdapter.add(fragment.paymentMethodSection.value)

            groupAdapter.add(fragment.accountSection.value)

            groupAdapter.add(fragment.periodicitySection.value)

            groupAdapter.add(fragment.buttonsSection.value)

            groupAdapter.apply {
                add(OakSpaceItem(OakSpacingSize.QUAD))
                add(OakFullBleedDividerItem())
                // The terms row's click runs action 6, which navigates to the terms destination
                // for the accident product.
                add(
                    OakListItem(
                        mainText = TextConfig(OakText(R.string.spim_insurance_terms_and_about_intermediary), null),
                        onClick = DateAndPaymentProvider(fragment, 6)
                    )
                )
                add(OakFullBleedDividerItem())
                add(fragment.createPersonalInsuranceChatItem())
                add(OakFullBleedDividerItem())
                ListItemUtils.addSpaceItem(OakSpacingSize.QUAD, 0L, 2, groupAdapter)
            }

            // Only returns the filled adapter; attaching it to a list is left to the caller.
            groupAdapter
        }

        4 -> {
            fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
            Unit
        }

        5 -> {
            fragment.navigate(ActionOnlyNavDirections(R.id.toAboutDirectDebitFragment))
            Unit
        }

        6 -> {
            fragment.navigate(
                NavGraphInsurancesAccidentSignUpDirections.toTermsAndAboutIntermediary(InsuranceProductType.ACCIDENT)
            )
            Unit
        }

        7 -> {
            // The sheet is given a provider with action 8, which builds the
            // InsurancePriceFragment2 shown in it.
            fragment.showBottomSheet(
                "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG",
                DateAndPaymentProvider(fragment, 8)
            )
            Unit
        }

        // Hands the new fragment a copy() of the view model's price data; a null value makes the
        // cast throw.
        8 -> InsurancePriceFragment2.newInstance(
            (fragment.signUpViewModel().priceSectionData.value as PriceSectionUiData).copy()
        )

        9 -> InsuranceCustomerInformationViewModelFactory(fragment.requireActivity())

        10 -> {
            // getBackStackEntry throws IllegalArgumentException unless the accident sign-up graph
            // is on the back stack, so this branch only works inside that graph.
            val navBackStackEntry = NavHostFragment.findNavController(fragment)
                .getBackStackEntry(R.id.nav_graph_insurances_accident_sign_up)

            InsuranceSignUpAccidentViewModelFactory(
                navBackStackEntry,
                fragment.relatedDocuments.value
            )
        }

        // Clicking the price section runs action 7, the price bottom sheet.
        11 -> PriceSection(DateAndPaymentProvider(fragment, 7))

        12 -> DateSection(null, fragment.signUpViewModel().dateSectionData, null, null)

        // Its callbacks are action 5, which navigates to the about-direct-debit destination, and
        // DateAndPaymentUpdater action 8.
        13 -> PaymentMethodSection(
            DateAndPaymentProvider(fragment, 5),
            DateAndPaymentUpdater(fragment, 8)
        )

        // Clicking the account section runs action 1, the account picker.
        14 -> AccountSection(DateAndPaymentProvider(fragment, 1))

        else -> PeriodicitySection(DateAndPaymentUpdater(fragment, 7))
    }
}
