/*
 * Gathers the lazy builders and click callbacks of the child sign-up date-and-payment step into
 * one Function0, with caseIndex choosing the branch to run. Builder cases return page sections,
 * the list adapter, the view model factory or the price bottom sheet fragment. Handler cases
 * navigate and return Unit. Instances refer to each other by index: case 11 builds a price section
 * whose click runs case 7, which opens a bottom sheet whose content comes from case 8, and case 13
 * and the else branch wire in cases 6 and 1. Renumbering a case means updating every constructor
 * call that passes that index.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesChildSignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModelFactory
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.view.PaymentMethodSection
import se.belleto.calritix.feature.insurance.activity.signup.view.PeriodicitySection
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.uimodel.AccountSectionUiData
import se.belleto.calritix.feature.insurance.view.AccountSection
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.DateSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.view.ErrorDisplayingGroup
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

// caseIndex selects which of the fragment's section builders or click handlers this instance runs.
class ChildDatePaymentLambda(val fragment: InsuranceSignUpChildDateAndPaymentFragment, val caseIndex: Int) : Function0<Any>{
    /**
     * Any index outside 0 to 13, including negative ones, falls through to the else branch and
     * builds an account section, so a wrong index gives a section instead of an error.
     */
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                // Reads buttonsState when the section is built. Continue and cancel are bound as
                // method references to this fragment. The cast throws if the managed view model is
                // of another type.
                return ButtonsSection(
                    (fragment.managedViewModel.value as InsuranceManagedViewModel).buttonsState,
                    null,
                    fragment::onContinueButtonClicked,
                    fragment::onCancelButtonClicked
                )
            }
            1 -> {
                // The hard cast throws if the account state is still null or holds another type,
                // so this click handler depends on the account section having received its data
                // first.
                val accountSectionState = fragment.childViewModel().accountSectionState.value as AccountSectionUiData

                // The picker receives the account items followed by the optional copy text item as
                // one array. For example, two accounts plus a copy text give three entries, and
                // two accounts without one give two.
                fragment.navigate(
                    InsuranceSignUpChildDateAndPaymentFragmentDirections.ToAccountPicker(
                        accountSectionState.items.toMutableList().also { list ->
                            val copyTextField = accountSectionState.copyTextItem
                            if (copyTextField != null) list.add(copyTextField)
                        }.toTypedArray()
                    )
                )

                return Unit
            }
            2 -> {

                // The periodicity section is handed ChildSignUpLambda with index 7 from the
                // sibling class.
                return PeriodicitySection(ChildSignUpLambda(fragment, 7));
            }
            3 -> {

                // Items are added in display order: title, price, spacing, the four input
                // sections, buttons, then a footer of divider-separated rows. Each section is read
                // from the fragment's holders rather than built here, so the adapter shows the
                // same objects the fragment keeps.
                return GroupAdapter<GroupieViewHolder>().apply {
                    add(fragment.pageTitle.value as OakPageTitleStepsItem)
                    add(fragment.priceSection.value as PriceSection)
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    add(fragment.dateSection.value as DateSection)
                    add(fragment.headerCopy.value as OakHeaderCopyItem)
                    add(fragment.paymentMethodSection.value as PaymentMethodSection)
                    add(fragment.accountSection.value as AccountSection)
                    add(fragment.periodicitySection.value as PeriodicitySection)
                    add(fragment.buttonsSection.value as ButtonsSection)

                    add(OakSpaceItem(OakSpacingSize.QUAD))

                    add(OakFullBleedDividerItem())

                    // The terms row reuses case 5 as its click handler, which opens the terms page
                    // for the child product.
                    add(
                        OakListItem(
                            textConfig = TextConfig(
                                OakText(R.string.spim_insurance_terms_and_about_intermediary),
                                null
                            ),
                            clickListener = ChildDatePaymentLambda(fragment, 5)
                        )
                    )


                    add(OakFullBleedDividerItem())

                    add(fragment.createPersonalInsuranceChatItem())


                    add(OakFullBleedDividerItem())

                    // Bottom space is appended after the last divider, so it is the final item in
                    // the adapter.
                    ListItemUtils.addBottomSpace(OakSpacingSize.QUAD, 0L, 2, this)
                }
            }
            4 -> {
                // Lists the three input sections typed as ErrorDisplayingGroup, in the same order
                // they appear in the adapter built by case 3.
                return listOf<ErrorDisplayingGroup>(
                    fragment.paymentMethodSection.value as PaymentMethodSection,
                    fragment.accountSection.value as AccountSection,
                    fragment.periodicitySection.value as PeriodicitySection
                )
            }
            5 -> {
                // The product type CHILD is passed so the shared terms destination shows the child
                // insurance terms.
                fragment.navigate(
                    NavGraphInsurancesChildSignUpDirections.toTermsAndAboutIntermediary(
                        InsuranceProductType.CHILD
                    )
                )

                return Unit
            }
            6 -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toAboutDirectDebitFragment))

                return Unit
            }
            7 -> {
                // The tag string names the bottom sheet. A new case 8 instance is passed to supply
                // its content fragment.
                fragment.showBottomSheet("INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG", ChildDatePaymentLambda(fragment, 8))

                return Unit
            }
            8 -> {

                // Passes copy() of the current price state rather than the view model's own
                // object. The cast throws if the price state is still null.
                return InsurancePriceFragment2.newInstance(
                    (fragment.childViewModel().priceSectionState.value as PriceSectionUiData)
                        .copy()
                )
            }
            9 -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.cancel))

                return Unit
            }
            10 -> {
                // The factory is tied to the back stack entry of the child sign-up graph.
                // NavController.getBackStackEntry throws IllegalArgumentException when that graph
                // is not on the back stack.
                return InsuranceSignUpChildViewModelFactory(
                    NavHostFragment.findNavController(fragment).getBackStackEntry(R.id.nav_graph_insurances_child_sign_up),
                    fragment.documentsViewModel.value as InsuranceRelatedDocumentsViewModel
                )
            }
            11 -> {

                // The price section's click runs case 7, which opens the price bottom sheet.
                return PriceSection(ChildDatePaymentLambda(fragment, 7));
            }
            12 -> {

                // Only the date flow from the child view model is supplied, and the other three
                // arguments are null.
                return DateSection(null, fragment.childViewModel().dateFlow, null, null);
            }
            13 -> {

                // The first callback is case 6, which opens the direct debit information page. The
                // second is index 8 of ChildSignUpLambda.
                return PaymentMethodSection(
                    ChildDatePaymentLambda(fragment, 6),
                    ChildSignUpLambda(fragment, 8)
                )
            }
            else -> {

                // Reached for every index not matched above. The section's click runs case 1,
                // which opens the account picker.
                return AccountSection(ChildDatePaymentLambda(fragment, 1))
            }
        }
    }
}
