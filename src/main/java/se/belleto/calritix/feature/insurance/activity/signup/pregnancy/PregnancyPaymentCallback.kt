/*
 * PregnancyPaymentCallback is a function object whose invoke picks one branch by caseIndex, and
 * each branch either builds something the payment fragment needs or runs a navigation or UI action
 * and returns Unit. Branches that build things return ButtonsSection, the view model factory, the
 * price bottom sheet content, PriceSection or the page's GroupAdapter, so callers must cast the
 * Any result themselves. The branches also link to each other: the page list from case 5 gives its
 * help link case 2 and its terms row case 8, and the price section from case 4 opens the sheet
 * through case 7, whose content comes from case 3. Every branch reads the fragment's values (view
 * models, sections, page title), so the fragment must be able to resolve them when a branch runs.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.NavGraphInsurancesPregnancySignUpDirections
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel.InsuranceSignUpPregnancyViewModelFactory
import se.belleto.calritix.feature.insurance.extensions.createPersonalInsuranceChatItem
import se.belleto.calritix.feature.insurance.extensions.showBottomSheet
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Lazy initialisers and click callbacks of [InsuranceSignUpPregnancyPaymentFragment], selected by [caseIndex].
 */
class PregnancyPaymentCallback(
    val fragment: InsuranceSignUpPregnancyPaymentFragment,
    val caseIndex: Int
) : () -> Any {
    /**
     * Each call builds a fresh result from the fragment's current values. Any index not matched
     * below, such as the 8 used for the terms row, falls through to the else branch.
     */
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                // Continue and cancel buttons
                return ButtonsSection(
                    buttonType = fragment.paymentViewModel.value.buttonText,
                    continueButtonClicked = fragment::onContinueButtonClicked,
                    cancelButtonClicked = fragment::onCancelButtonClicked
                )
            }
            // getBackStackEntry throws if the pregnancy sign-up graph is not on the back stack, so
            // this factory can only be built while the fragment sits inside that graph.
            1 -> {
                // View model factory scoped to the pregnancy sign-up nav graph
                return InsuranceSignUpPregnancyViewModelFactory(
                    NavHostFragment.findNavController(fragment).getBackStackEntry(R.id.nav_graph_insurances_pregnancy_sign_up),
                    fragment.documentsViewModel.value
                )
            }
            2 -> {
                // Help link about the child insurance
                fragment.navigate(ActionOnlyNavDirections(R.id.toAboutChildInsuranceFragment))
                // Click branches return Unit only to fit the Any return type; their callers ignore
                // the result.
                return Unit
            }
            // The shallow copy gives the bottom sheet its own instance of the current price data,
            // not the very object held by the view model.
            3 -> {
                // Content of the price bottom sheet
                return InsurancePriceFragment2.newInstance(
                    priceData = fragment.pregnancyViewModel.value.priceSection.value.copy()
                )
            }
            4 -> {
                // A click on the price section is handled by case 7, which opens the price bottom
                // sheet.
                return PriceSection(onClicked = PregnancyPaymentCallback(fragment, 7))
            }
            // Items are added in display order, top to bottom, so moving an add call moves that
            // row on screen.
            5 -> {
                // List content of the payment page
                val adapter = GroupAdapter<GroupieViewHolder>()
                // The title steps and price section are read from the fragment, not built here, so
                // the page shows the same instances the fragment holds.
                adapter.add(fragment.pageTitleSteps.value)
                adapter.add(fragment.priceSection.value)
                adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                // About contract period section
                adapter.add(OakHeaderItem(R.string.spim_insurance_sign_up_pregnancy_payment_contract_period_title))
                adapter.add(
                    OakCopyTextItem(
                        text = OakText(R.string.spim_insurance_sign_up_pregnancy_payment_contract_period_text)
                    )
                )

                // payment type section
                adapter.add(OakHeaderItem(R.string.spim_insurance_sign_up_pregnancy_payment_payment_type_title))
                adapter.add(
                    OakCopyTextItem(
                        text = OakText(R.string.spim_insurance_sign_up_pregnancy_payment_payment_type_text)
                    )
                )

                // Child section
                adapter.add(OakHeaderItem(R.string.spim_insurance_sign_up_pregnancy_payment_child_title))
                adapter.add(
                    OakCopyTextItem(
                        text = OakText(R.string.spim_insurance_sign_up_pregnancy_payment_child_text)
                    )
                )
                // The help link is routed to case 2, which navigates to the child insurance info
                // page.
                adapter.add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.spim_insurance_sign_up_pregnancy_payment_child_help),
                        onClicked = PregnancyPaymentCallback(fragment, 2)
                    )
                )

                // The fragment's buttons section is placed after the child section and before the
                // footer rows.
                adapter.add(fragment.buttonsSection.value)

                adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

                adapter.add(OakFullBleedDividerItem())

                // Index 8 has no case of its own, so this row's click reaches the else branch and
                // opens terms and intermediary information.
                adapter.add(
                    OakListItem(
                        text = TextConfig(
                            OakText(
                                textRes = R.string.spim_insurance_terms_and_about_intermediary
                            ),
                            null
                        ),
                        onClicked = PregnancyPaymentCallback(fragment, 8)
                    )
                )

                adapter.add(OakFullBleedDividerItem())

                // The chat item is built with the fragment passed in.
                adapter.add(
                    createPersonalInsuranceChatItem(
                        fragment = fragment
                    )
                )

                adapter.add(OakFullBleedDividerItem())

                adapter.add(OakSpaceItem(OakSpacingSize.QUAD))
                return adapter
            }
            // This branch navigates with the cancel action to leave the sign-up.
            6 -> {
                // Cancel the sign-up
                fragment.navigate(ActionOnlyNavDirections(R.id.cancel))
                return Unit
            }
            // The fragment tag names the sheet, and the sheet's content comes from case 3. Because
            // case 3 copies the price data when it runs, each opening shows the price data current
            // at that moment.
            7 -> {
                // Shows the price bottom sheet
                fragment.showBottomSheet(
                    fragmentTag = "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG",
                    priceSelectionCallback = PregnancyPaymentCallback(fragment, 3)
                )
                return Unit
            }
            else -> {
                // Terms and information about the intermediary
                fragment.navigate(
                    NavGraphInsurancesPregnancySignUpDirections.actionToInsuranceTermsAndIntermediary(
                        InsuranceProductType.PREGNANCY
                    )
                )
                // Returns Unit only to fit the signature.
                return Unit
            }
        }
    }
}
