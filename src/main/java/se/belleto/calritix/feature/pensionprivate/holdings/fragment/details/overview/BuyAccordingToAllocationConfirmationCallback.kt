/*
 * Fills a fund purchase confirmation screen and reacts to the result of placing the order,
 * choosing the branch from an integer action code fixed at construction. Action 0 ignores the
 * invoked value, reads the fragment's current UI state and hands the fragment adapter's section
 * one flat list of rows: amount, the allocated funds, costs and cut-off links, account details and
 * an approve button. Any other code expects the invoked value to be a PostFundOrderResponse and,
 * on success only, shows a confirmation dialog. Both branches call fragment.uiState() when
 * invoked, so they reflect the state at that moment.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.common.extension.appendPercent
import se.belleto.calritix.feature.pensionprivate.common.extension.appendValueSuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.describe
import se.belleto.calritix.feature.pensionprivate.holdings.model.PostFundOrderResponse
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * Acts as a one-argument function; the same class serves both the list-building code and the
 * order-result code, told apart only by action.
 */
class BuyAccordingToAllocationConfirmationCallback(
    val fragment: BuyAccordingToAllocationConfirmationFragment,
    val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (action) {
            // Builds the confirmation list from the current allocations
            0 -> {
                // The adapter is also handed to every click action created below, so those actions
                // work against the same adapter.
                val adapter = fragment.adapter
                val uiState = fragment.uiState()
                val selectedState = uiState.selectedState
                val allocationsState = uiState.allocationsState
                val saveAccountName = uiState.saveAccountName
                val saveAccountNumber = uiState.saveAccountNumber
                // The withdraw account may be null; the safe calls further down then pass null
                // texts to its row.
                val account = selectedState.withdrawAccount

                // The whole list is passed in one call to the section's update, with true as the
                // second argument.
                adapter.section.update(
                    buildList<Group> {
                        add(OakHeaderItem(OakText(R.string.sni_generic_label_amount)))
                        add(
                            OakHeaderCopyItem(
                                OakText(
                                    text = selectedState.amount.appendValueSuffix()
                                ),
                                OakText(
                                    text = selectedState.describe()
                                )
                            ).withFormattedDescription()
                        )
                        add(OakSpaceItem())
                        addAll(
                            buildList<Group> {
                                // Each fund yields a divider, its row, a divider, a fact-sheet
                                // link with its own divider for funds that are not depa, and a
                                // QUAD space. Example: one non-depa and one depa fund give 6 + 4 =
                                // 10 items. An empty allocation list adds nothing here.
                                for (fundItem in allocationsState.allocations) {
                                    add(OakFullBleedDividerItem())
                                    // The fund row and its fact-sheet link get the same kind of
                                    // click action for the same fundItem. A null percentage
                                    // becomes a null right-hand text.
                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig(
                                                OakText(
                                                    text = fundItem.fundName
                                                )
                                            ),
                                            rightValueConfig = MaxValueConfig(
                                                OakText(
                                                    text = fundItem.percentage?.appendPercent()
                                                )
                                            ),
                                            onItemClick = AllocationEntryClickAction(fundItem, adapter)
                                        ).withFormattedDescription()
                                    )
                                    add(OakFullBleedDividerItem())
                                    // Depa funds get no fact-sheet link, so their block has two
                                    // dividers instead of three.
                                    if (!fundItem.isDepa) {
                                        add(
                                            OakLinkItem(
                                                linkType = OakLink.LinkType.INTERNAL,
                                                text = OakText(
                                                    textRes = R.string.sni_generic_fact_sheet
                                                ),
                                                onClick = AllocationEntryClickAction(fundItem, adapter)
                                            )
                                        )
                                        add(OakFullBleedDividerItem())
                                    }
                                    add(
                                        OakSpaceItem(
                                            size = OakSpacingSize.QUAD
                                        )
                                    )
                                }
                            }
                        )
                        add(OakSpaceItem())
                        // With no allocations, or only depa ones, the costs row below is left out
                        // and this divider sits directly above the one after the check.
                        add(OakFullBleedDividerItem())
                        // Costs and charges are only shown when some fund is not a depa entry
                        if (allocationsState.allocations.any { !it.isDepa }) {
                            // Section actions are told apart by index: 0 for this costs row, 1 for
                            // the cut-off link and 2 for the approve button.
                            add(
                                OakListItem(
                                    firstLineConfig = TextConfigFactory.fromResId(
                                        R.string.sni_generic_costs_and_charges_new
                                    ),
                                    onItemClick = AllocationSectionAction(adapter, 0)
                                )
                            )
                        }
                        add(OakFullBleedDividerItem())
                        add(OakSpaceItem())
                        // Marked EXTERNAL, unlike the INTERNAL fact-sheet links above, and uses
                        // section index 1.
                        add(
                            OakLinkItem(
                                linkType = OakLink.LinkType.EXTERNAL,
                                text = OakText(
                                    textRes = R.string.pension_portfolio_buy_according_to_allocation_one_time_purchase_cut_off_times
                                ),
                                onClick = AllocationSectionAction(adapter, 1)
                            )
                        )
                        add(OakHeaderItem(OakText(R.string.sni_generic_account_details)))
                        addAll(
                            buildList<Group> {
                                add(
                                    OakSubHeaderItem(
                                        OakText(
                                            textRes = R.string.sni_generic_label_account_to_save
                                        )
                                    )
                                )
                                add(OakFullBleedDividerItem())
                                add(
                                    OakListItem(
                                        firstLineConfig = MaxTextConfig(OakText(saveAccountName)),
                                        secondLineConfig = MaxTextConfig(OakText(saveAccountNumber))
                                    ).withFormattedDescription()
                                )
                                add(OakFullBleedDividerItem())
                                add(OakSpaceItem())
                                add(
                                    OakSubHeaderItem(
                                        OakText(
                                            textRes = R.string.pension_portfolio_buy_according_to_allocation_withdraw_account
                                        )
                                    )
                                )
                                add(OakFullBleedDividerItem())
                                // Same layout as the save-account row, but fed from the nullable
                                // withdraw account, so both lines may be null.
                                add(
                                    OakListItem(
                                        firstLineConfig = MaxTextConfig(
                                            OakText(
                                                text = account?.name
                                            )
                                        ),
                                        secondLineConfig = MaxTextConfig(
                                            OakText(
                                                text = account?.fullyFormattedNumber
                                            )
                                        )
                                    ).withFormattedDescription()
                                )
                                add(OakFullBleedDividerItem())
                            }
                        )
                        add(
                            OakSpaceItem(
                                size = OakSpacingSize.DOUBLE
                            )
                        )
                        // Approve uses section index 2; the order result then comes back through
                        // the else branch of this callback.
                        add(
                            OakButtonItem(
                                button = Button.PRIMARY,
                                text = OakText(
                                    textRes = R.string.generic_approve
                                ),
                                onClick = AllocationSectionAction(adapter, 2)
                            )
                        )
                    },
                    true
                )
            }
            // Shows the confirmation dialog once the fund order has been placed
            else -> {
                // The cast fails with a ClassCastException if any other value arrives here. An
                // unsuccessful response shows nothing at all.
                val response = value as PostFundOrderResponse
                if (response.successful) {
                    // Declared var so that a null text from the response can be replaced by the
                    // default content string below.
                    var businessDaysText = response.businessDaysText
                    val title = OakText(
                        textRes = R.string.pension_portfolio_buy_according_to_allocation_confirmation_title
                    )
                    // The raw amount is formatted into the string resource, unlike the list
                    // header, which uses appendValueSuffix.
                    val subtitle = OakText(
                        text = fragment.getString(
                            R.string.pension_portfolio_buy_according_to_allocation_confirmation_subtitle,
                            fragment.uiState().selectedState.amount
                        )
                    )
                    val description = OakText(
                        text = fragment.uiState().selectedState.describe()
                    )
                    // Only a null text is replaced; an empty string from the response is shown as
                    // it is.
                    if (businessDaysText == null) {
                        businessDaysText = fragment.getString(
                            R.string.pension_portfolio_buy_according_to_allocation_confirmation_content
                        )
                    }
                    val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                        title,
                        subtitle,
                        description,
                        OakText(text = businessDaysText),
                        OakText(textRes = R.string.generic_done)
                    )
                    // The done action is bound to the same fragment with index 0.
                    dialog.confirmListener = ConfirmationDoneAction(fragment, 0)
                    // As a DialogFragment setting, this stops back presses and outside taps from
                    // dismissing the dialog.
                    dialog.isCancelable = false
                    // Shown on the child fragment manager under a fixed tag, so it belongs to this
                    // fragment.
                    dialog.show(fragment.childFragmentManager, "OAK_CONFIRMATION_DIALOG")
                }
            }
        }
    }
}
