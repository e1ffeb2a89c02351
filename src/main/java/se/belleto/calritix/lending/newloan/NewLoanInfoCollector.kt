/*
 * Turns each ChooseNewLoanState emission into list items for the fragment's loan sections. When
 * the base info is present, it decides which products to offer from view-model checks, feature
 * flags, link switches, bank config and base-info fields. It then sets each touched section's
 * header and replaces its items, and a section with no items hides. It reads and writes the
 * fragment's fields directly, so it must run while the fragment's view is alive, which
 * onViewCreated ensures by collecting on the view lifecycle scope. Last, it rebuilds the chip
 * group from whichever sections now hold items.
 */
package se.belleto.calritix.lending.newloan

import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.util.ResourcesUtil.resolveString
import se.belleto.calritix.common.util.ResourcesUtil.resolveStringWithArg
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.loan.common.section.FilterChipGroupItem
import se.belleto.calritix.loan.common.section.numberedTitle
import se.belleto.calritix.loan.common.util.newLoanContentItem
import se.belleto.calritix.loan.common.viewmodels.ChooseNewLoanState
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.oakcomponentsitems.OakTextViewListItem
import se.belleto.calritix.ui.listitems.TextConfig
import textconfig.TextConfigFactory

/**
 * Keeps the fragment so every emission can reach its sections, view model and adapter.
 */
internal class NewLoanInfoCollector(
    private val fragment: ChooseNewLoanTypeFragment,
) : FlowCollector<ChooseNewLoanState> {

    /**
     * A null baseInfo returns without touching any section, so the list keeps whatever an earlier
     * emission built.
     */
    override suspend fun emit(state: ChooseNewLoanState) {
        val newLoanInfo = state.baseInfo

        // Inside run, the base info is the receiver, so getMoveLoanInfo and the other getters are
        // read from it, and isLoanAvailableFor receives it.
        newLoanInfo?.run {
            val mortgageMoreSection = fragment.mortgageMoreSection
            val carLoanSection = fragment.carLoanSection
            val solarPanelLoanSection = fragment.solarPanelLoanSection
            val mortgagesSection = fragment.mortgagesSection
            val privateLoanSection = fragment.privateLoanSection

            // The move and unpledged cards need availability for this info, their own info
            // present, and the merge flag off; with merge on, both are always hidden.
            val isMoveLoanAvailable = fragment.newLoanViewModel.isLoanAvailableFor(this) && getMoveLoanInfo() != null &&
                    !featureFlagStore.isEnabled("DL_Savingsbank_merge")
            val isUnpledgedLoanAvailable = fragment.newLoanViewModel.isLoanAvailableFor(this) && getUnpledgedLoanInfo() != null &&
                    !featureFlagStore.isEnabled("DL_Savingsbank_merge")

            // Comparing with true treats a null eligibility as not eligible.
            val isIncreaseLoanAvailable = (TdeLinkProvider.isEnabled("LendingMortgageMoreBaseInfo") && getIncreaseEligible() == true)

            mortgageMoreSection.setHeader(OakHeaderItem(R.string.new_loan_redesign_section_mortgage_more_header))

            val mortgageMoreItems = mutableListOf<Item<*>>()

            if (isIncreaseLoanAvailable) {
                mortgageMoreItems.add(
                    newLoanContentItem(
                        styleResource = R.style.OakActionCardImageRight_Turquoise,
                        titleText = OakText(R.string.new_loan_redesign_section_mortgage_more_increase_title),
                        descriptionTextResource = R.string.new_loan_redesign_section_mortgage_more_increase_description,
                        actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                        actionClickListener = mortgageMoreSection::onLearnMoreIncreaseClickListener,
                    ),
                )
            }

            if (isMoveLoanAvailable) {
                mortgageMoreItems.add(
                    newLoanContentItem(
                        styleResource = R.style.OakActionCardImageRight_Turquoise,
                        titleText = OakText(R.string.new_loan_redesign_section_mortgage_more_move_title),
                        descriptionTextResource = R.string.new_loan_redesign_section_mortgage_more_move_description,
                        actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                        iconType = OakActionCardButtonIconType.External,
                        actionClickListener = mortgageMoreSection::onLearnMoreMoveClickListener,
                    ),
                )
            }

            if (isUnpledgedLoanAvailable) {
                mortgageMoreItems.add(
                    newLoanContentItem(
                        styleResource = R.style.OakActionCardImageRight_Turquoise,
                        titleText = OakText(R.string.new_loan_redesign_section_mortgage_more_unpledged_title),
                        descriptionTextResource = R.string.new_loan_redesign_section_mortgage_more_unpledged_description,
                        actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                        iconType = OakActionCardButtonIconType.External,
                        actionClickListener = mortgageMoreSection::onLearnMoreUnpledgedClickListener,
                    ),
                )
            }

            // update replaces the earlier items, so repeated emissions never stack duplicates;
            // with no applicable cards the section empties and hides.
            mortgageMoreSection.update(mortgageMoreItems.toList(), true)

            mortgageMoreSection.setHideWhenEmpty(true)

            // The cast throws if the bank config is not a BankRuntimeConfig. getUnprotected() ==
            // false treats null like unprotected, so for example a bank with BankID, an available
            // loan and a null flag still gets no private loan.
            val isPrivateLoanAvailable = ((BankConfigStore.requireBankConfig() as BankRuntimeConfig).hasBankId()
                    && fragment.newLoanViewModel.isLoanAvailable
                    && getUnprotected() == false)

            // When this is false the section is left as it was; on the first emission it is still
            // empty and hidden.
            if (isPrivateLoanAvailable) {
                privateLoanSection.setHeader(OakHeaderItem(R.string.new_loan_redesign_section_private_loan))

                val items = mutableListOf<Item<*>>()

                items += newLoanContentItem(
                    styleResource = R.style.OakActionCardImageRight_Apricot,
                    titleText = OakText(R.string.new_loan_redesign_section_private_loan_apply_title),
                    descriptionTextResource = R.string.new_loan_redesign_section_private_loan_apply_description,
                    actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                    actionClickListener = privateLoanSection::onLearnMoreClickListener,
                )

                items += newLoanContentItem(
                    styleResource = R.style.OakActionCardImageRight_Apricot,
                    titleText = OakText(R.string.new_loan_redesign_section_union_loan_title),
                    descriptionTextResource = R.string.new_loan_redesign_section_union_loan_description,
                    actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                    actionClickListener = privateLoanSection::onLearnMoreApplyListener,
                )

                // The consolidate card appears only with its flag, so the section has two or three
                // cards.
                if (featureFlagStore.isEnabled("DL2_ConsolidateLoan")) {
                    items += newLoanContentItem(
                        styleResource = R.style.OakActionCardImageRight_Apricot,
                        titleText = OakText(R.string.new_loan_redesign_section_consolidate_loan_title),
                        descriptionTextResource = R.string.new_loan_redesign_section_consolidate_loan_description,
                        actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                        actionClickListener = privateLoanSection::onLearnMoreConsolidateListener,
                    )
                }

                privateLoanSection.update(items.toList(), true)

                privateLoanSection.setHideWhenEmpty(true)
            }

            // The mortgages section is rebuilt only when a reapply phone exists; without one it
            // keeps its previous items.
            newLoanInfo.getReapplyPhone()?.let { phoneNumber ->
                val showIcon = state.showIcon
                val showFbLeadsEntry = state.showFbLeadsEntry
                val isLoggedIn = sessionStore.getSession().isLoggedIn
                // A logged-in user needs the commitment link switch on; otherwise, as for a
                // logged-out user, the cards need a protected status and an available loan.
                // Example: logged out, getUnprotected false, loan available gives true.
                val isNewCommitmentAvailable = when {
                    (isLoggedIn && !TdeLinkProvider.isEnabled("LendingMortgageLoanCommitmentBaseInfo")) -> {
                        false
                    }

                    else -> {
                        (getUnprotected() == false)
                                && fragment.newLoanViewModel.isLoanAvailable
                    }
                }

                mortgagesSection.setHeader(OakHeaderItem(R.string.new_loan_redesign_section_mortgage_new))

                // Without merge the calculator card takes number 1, so commitment is 2 and reapply
                // 3; with merge the calculator is left out, so commitment is 1 and reapply 2.
                val newProductNumbering = when {
                    featureFlagStore.isEnabled("DL_Savingsbank_merge") -> 1
                    else -> 2
                }

                val items = buildList {
                    if (featureFlagStore.isEnabled("DL_Savingsbank_merge").not()) {
                        // The calculator card is numbered only when the commitment cards follow it
                        val calculatorTitle = resolveString(R.string.new_loan_redesign_item_mortgage_new_calculator_title)
                        add(
                            newLoanContentItem(
                                styleResource = R.style.OakActionCardImageRight,
                                titleText = OakText(
                                    numberedTitle(1, calculatorTitle).takeIf { isNewCommitmentAvailable } ?: calculatorTitle
                                ),
                                descriptionTextResource = R.string.new_loan_redesign_item_mortgage_new_calculator_description,
                                actionLabel = resolveString(R.string.new_loan_redesign_item_mortgage_new_calculator_link_label),
                                iconType = OakActionCardButtonIconType.External,
                                buttonBackgroundDrawable = mortgagesSection.getBubbleDrawable(1, isNewCommitmentAvailable),
                                actionClickListener = { mortgagesSection.onItemClick(newLoanInfo) }
                            ),
                        )
                    }
                    if (isNewCommitmentAvailable) {
                        add(
                            newLoanContentItem(
                                styleResource = R.style.OakActionCardImageRight,
                                titleText = OakText(
                                    numberedTitle(
                                        newProductNumbering,
                                        resolveString(R.string.new_loan_redesign_item_mortgage_new_commitment_title)
                                    )
                                ),
                                descriptionTextResource = R.string.new_loan_redesign_item_mortgage_new_commitment_description,
                                actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                                iconType = when {
                                    // The external-link icon on the commitment card depends on the
                                    // state's showIcon.
                                    showIcon -> OakActionCardButtonIconType.External
                                    else -> null
                                },
                                buttonBackgroundDrawable = mortgagesSection.getBubbleDrawable(newProductNumbering, true),
                                actionClickListener = { mortgagesSection.onLearnMoreCommitmentClickListener() },
                            ),
                        )
                    }
                    if (isNewCommitmentAvailable) {
                        add(
                            newLoanContentItem(
                                styleResource = R.style.OakActionCardImageRight,
                                titleText = OakText(
                                    numberedTitle(
                                        newProductNumbering + 1,
                                        resolveString(R.string.new_loan_redesign_item_mortgage_new_reapply_confirmation_title)
                                    )
                                ),
                                descriptionTextResource = R.string.new_loan_redesign_item_mortgage_new_reapply_confirmation_description,
                                actionLabel = when {
                                    // The read-more label is used only when the link flag is on
                                    // and a NIB link is non-empty; otherwise the label carries the
                                    // reapply phone number.
                                    featureFlagStore.isEnabled("DL2_Mortgage_New_Link_to_NIB_from_APP") &&
                                            !newLoanInfo.getNibLink().isNullOrEmpty() -> {
                                        resolveString(R.string.new_loan_redesign_section_read_more_link_label)
                                    }

                                    else -> resolveStringWithArg(
                                        R.string.new_loan_redesign_item_mortgage_new_reapply_confirmation_link_label_phone_number,
                                        phoneNumber,
                                    )
                                },
                                iconType = OakActionCardButtonIconType.External,
                                buttonBackgroundDrawable = mortgagesSection.getBubbleDrawable(newProductNumbering + 1, true),
                                actionClickListener = mortgagesSection::onLearnMoreApplyClickListener,
                            ),
                        )
                    }
                    // The leads card depends only on showFbLeadsEntry, apart from the reapply
                    // phone gate above.
                    if (showFbLeadsEntry) {
                        add(
                            newLoanContentItem(
                                styleResource = R.style.OakActionCardImageRight,
                                titleText = OakText(R.string.fb_leads_entry_header),
                                descriptionTextResource = R.string.fb_leads_entry_text,
                                actionLabel = resolveString(R.string.fb_leads_entry_link),
                                actionClickListener = { mortgagesSection.onFbLeadsClicked() },
                            ),
                        )
                    }
                }


                mortgagesSection.update(items, true)

                mortgagesSection.setHideWhenEmpty(true)
            }

            newLoanInfo.getContactPhone()?.let { phoneNumber ->
                val contactUsSection = fragment.contactUsSection
                // Resolved once per emission; when it is null, tapping the call item does nothing.
                val dialIntent = fragment.createDialIntent(phoneNumber)

                val items = buildList {
                    add(OakTextViewListItem(OakText(R.string.new_loan_redesign_section_contact_us_title), R.style.OakT3_Brown, 0))

                    add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

                    // Only a false flag gives the protected description; true or null gives the
                    // unprotected text.
                    if (getUnprotected() == false) {
                        add(OakTextViewListItem(OakText(R.string.new_loan_redesign_section_contact_us_description), R.style.OakC2_Brown_Medium, 0))
                    } else {
                        add(OakTextViewListItem(OakText(R.string.new_loan_redesign_section_contact_us_unprotected_description), R.style.OakC2_Brown_Medium, 0))
                    }

                    add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                    add(OakFullBleedDividerItem())

                    add(
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_smartphone,
                            firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_choose_loan_call),
                            secondLineConfig = TextConfig(OakText(phoneNumber)),
                            onItemClick = { dialIntent?.let { intent -> fragment.startActivity(intent) } },
                        )
                    )

                    add(OakFullBleedDividerItem())

                }

                // Clearing first makes each emission replace the contact items instead of
                // appending to them.
                contactUsSection.clear()
                contactUsSection.addAll(items)
            }

            // Needs the flag and a URL. The section is touched only when a loan is available, and
            // it is emptied if the user is not protected.
            if (featureFlagStore.isEnabled("DL2_SolarPanelLoan") && newLoanInfo.getSolarPanelLoanUrl() != null) {
                val isLoanAvailable = fragment.newLoanViewModel.isLoanAvailable

                if (isLoanAvailable) {
                    solarPanelLoanSection.setHeader(OakHeaderItem(R.string.new_loan_redesign_section_solar_panel_loan))

                    val items = mutableListOf<Item<*>>()

                    // Read into a local so the click lambda captures a non-null URL.
                    val unionLoan = newLoanInfo.getSolarPanelLoanUrl()
                    if (unionLoan != null && getUnprotected() == false) {
                        items += newLoanContentItem(
                            styleResource = R.style.OakActionCardImageRight_Yellow,
                            titleText = OakText(R.string.new_loan_redesign_section_solar_panel_loan_apply_title),
                            descriptionTextResource = R.string.new_loan_redesign_section_solar_panel_loan_apply_description,
                            actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                            iconType = OakActionCardButtonIconType.External,
                            actionClickListener = { solarPanelLoanSection.onLearnMoreApplyClickListener(unionLoan) },
                        )
                    }

                    solarPanelLoanSection.update(items.toList(), true)
                    solarPanelLoanSection.setHideWhenEmpty(true)
                }
            }

            // With the flag on, this section is always rebuilt. It ends empty and hidden when the
            // car-loan switch is off or isPrivateLoanAvailable is false, so car cards follow the
            // same BankID, availability and protection rules.
            if (featureFlagStore.isEnabled("DL2_NewCarLoan")) {
                val isCarLoanAvailable = TdeLinkProvider.isEnabled("LendingCarLoanBaseInfo")
                val items = mutableListOf<Item<*>>()

                if (isCarLoanAvailable && isPrivateLoanAvailable) {
                    val carLoan = newLoanInfo.getPreApprovedCarLoanUrl()
                    if (carLoan != null) {
                        items += newLoanContentItem(
                            styleResource = R.style.OakActionCardImageRight_Turquoise,
                            titleText = OakText(R.string.new_loan_redesign_section_pre_approved_car_loan_apply_title),
                            descriptionTextResource = R.string.new_loan_redesign_section_pre_approved_car_loan_apply_description,
                            actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                            iconType = OakActionCardButtonIconType.External,
                            actionClickListener = { carLoanSection.onApplyCarLoanClickListener(carLoan) },
                        )
                    }

                    val privateLoan = newLoanInfo.getCarLoanUrl()
                    if (privateLoan != null) {
                        items += newLoanContentItem(
                            styleResource = R.style.OakActionCardImageRight_Turquoise,
                            titleText = OakText(R.string.new_loan_redesign_section_car_loan_apply_title),
                            descriptionTextResource = R.string.new_loan_redesign_section_car_loan_apply_description,
                            actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                            iconType = OakActionCardButtonIconType.External,
                            actionClickListener = { carLoanSection.onApplyCarLoanClickListener(privateLoan) },
                        )
                    }

                    // This card needs no URL, so whenever the gate passes the section holds at
                    // least this one.
                    items += newLoanContentItem(
                        styleResource = R.style.OakActionCardImageRight_Turquoise,
                        titleText = OakText(R.string.new_loan_redesign_section_private_loan_to_buy_car_apply_title),
                        descriptionTextResource = R.string.new_loan_redesign_section_private_loan_to_buy_car_apply_description,
                        actionLabel = resolveString(R.string.new_loan_redesign_section_read_more_link_label),
                        actionClickListener = carLoanSection::onApplyPrivateLoanClickListener,
                    )
                }

                carLoanSection.update(items.toList(), true)

                carLoanSection.setHeader(OakHeaderItem(R.string.new_loan_redesign_section_car_loan))
                carLoanSection.setHideWhenEmpty(true)
            }

            // Registered again on each emission and bound to the view lifecycle, so these
            // observers go away with the view; each change refreshes the whole adapter.
            fragment.newLoanViewModel.newLoanInfo.observe(
                fragment.viewLifecycleOwner,
                Observer { fragment.adapter.notifyDataSetChanged() }
            )

            // The counts are read after the updates above, so each chip reflects this emission;
            // the mortgage chip is on if either mortgage section has items. The current selected
            // filter is preselected, and a chip tap applies its filter straight to every loan
            // section.
            val chipGroup = FilterChipGroupItem(
                fragment.newLoanViewModel.selectedFilter.value,
                mortgagesSection.itemCount > 0 || mortgageMoreSection.itemCount > 0,
                privateLoanSection.itemCount > 0,
                carLoanSection.itemCount > 0,
                solarPanelLoanSection.itemCount > 0,
                { filter -> fragment.filterableSections.forEach { section -> section.applyFilter(filter) } })

            // Earlier chip groups are cleared first, so several states in a row leave one chip
            // group.
            fragment.chipsSection.clear()
            fragment.chipsSection.addItem(chipGroup)
        }
    }
}
