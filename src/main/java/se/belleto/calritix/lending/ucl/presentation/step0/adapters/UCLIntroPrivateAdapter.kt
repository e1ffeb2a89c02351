/*
 * Fills the scrollable loan intro list for UCLIntroPrivateAdapter from one UCLIntroState,
 * rebuilding it from scratch on each loadView call. The intro variant and showHighlights choose
 * between two layouts. They decide where the amount description and content header sit, which
 * bullet list is shown, whether the minutes-to-apply text appears and how many FAQ rows are
 * listed. hasStickyApplyButton decides whether the apply button is drawn in the list or left out,
 * with bottom spacing to match. Every click goes to a constructor callback, and most of them are
 * passed the state the list was built from.
 */
package se.belleto.calritix.lending.ucl.presentation.step0.adapters

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.createBulletListItem
import se.belleto.calritix.common.extensions.toGroupedItems
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.presentation.step0.UCLIntroState
import se.belleto.calritix.lending.ucl.presentation.step0.UCLIntroVariant
import se.belleto.calritix.lending.util.extensions.withAccessibilityText
import se.belleto.calritix.lending.util.extensions.withRangeSeparator
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * Holds only click callbacks. Each callback that takes a state receives the state from the
 * loadView call that built its row, so a row keeps reporting that state until the list is rebuilt.
 */
class UCLIntroPrivateAdapter(
    private val onRedeemAnyLoansClick: (UCLIntroState) -> Unit,
    private val onSomeoneElseClick: (UCLIntroState) -> Unit,
    private val onHowProcessedClick: (UCLIntroState) -> Unit,
    private val onMoneyPaidOutClick: (UCLIntroState) -> Unit,
    private val onHowWeProcessInformationClick: () -> Unit,
    private val onCallUsClick: (UCLIntroState) -> Unit,
    private val onApplyClick: () -> Unit,
    private val onWarningClick: (OakText) -> Unit,
    private val onWhatCanIUseMoneyForClick: () -> Unit,
    private val onCanIRepayEarlyClick: () -> Unit,
) : ScrollViewAdapter() {
    fun loadView(state: UCLIntroState) {
        val showHighlights = state.showHighlights
        val introVariant = state.introVariant
        val minMaxAvailable = state.minMaxAvailable
        // Clearing first makes each call a full rebuild, so calling loadView twice never
        // duplicates rows.
        clear()
        // While loading, the list stays empty after the clear above.
        if (!state.showLoading) {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // This block runs for every variant except ControlA, VariantB and null. That is the
            // exact complement of the check further down, which adds the same content header
            // lower, so each state shows the header once. Example: VariantD puts the top
            // description and header here, while ControlA gets its header and
            // loan_ucl_private_content below the apply section.
            if (introVariant != UCLIntroVariant.ControlA && introVariant != UCLIntroVariant.VariantB && introVariant != null) {
                add(
                    withAccessibilityText(
                        OakCopyTextItem(
                            text = OakText(
                                text = ResourcesUtil.getFormattedString(
                                    R.string.loan_ucl_private_top_description,
                                    minMaxAvailable.minAmount,
                                    minMaxAvailable.maxAmount,
                                    minMaxAvailable.maxYears
                                )
                            )
                        )
                    )
                )
                add(OakSpaceItem(OakSpacingSize.HALF))
                add(
                    OakCopyTextItem(
                        text = OakText(
                            text = ResourcesUtil.getString(
                                R.string.loan_ucl_private_top_description_2
                            )
                        )
                    )
                )
                add(OakSpaceItem(OakSpacingSize.HALF))
                add(OakHeaderItem(OakText(R.string.loan_ucl_private_content_header)))
                add(OakSpaceItem(OakSpacingSize.HALF))
            }
            // The three-step list needs both showHighlights and VariantC or VariantD. For example,
            // VariantC with showHighlights false falls to the else branch: it shows the top
            // description but the plain bullet list. The same test is repeated for the minutes
            // text and two FAQ rows, so all of these must be changed together.
            val item: Item<*> = if (showHighlights &&
                (introVariant == UCLIntroVariant.VariantC || introVariant == UCLIntroVariant.VariantD)
            ) {
                createBulletListItem(
                    listOf(
                        OakProminentBulletList.BulletText(
                            title = OakText(R.string.loan_ucl_how_works_step_1),
                            content = OakText(R.string.loan_ucl_how_works_step_1_support),
                        ),
                        OakProminentBulletList.BulletText(
                            title = OakText(R.string.loan_ucl_how_works_step_2),
                            content = OakText(R.string.loan_ucl_how_works_step_2_support),
                        ),
                        OakProminentBulletList.BulletText(
                            title = OakText(R.string.loan_ucl_how_works_step_3),
                            content = OakText(R.string.loan_ucl_how_works_step_3_support),
                        )
                    )
                )
            } else {
                // In the plain bullets, the second bullet is formatted with the min and max
                // amounts. The wrapper is given the AND middle word from FormatterConfigs for that
                // range.
                withRangeSeparator(
                    createBulletListItem(
                        listOf(
                            ResourcesUtil.getString(R.string.loan_ucl_loan_without_collateral),
                            ResourcesUtil.getFormattedString(
                                R.string.loan_ucl_loan_amount_bullet,
                                minMaxAvailable.minAmount,
                                minMaxAvailable.maxAmount
                            ),
                            ResourcesUtil.getString(R.string.loan_ucl_add_co_applicant)
                        ).map { OakProminentBulletList.BulletText(OakText(it), null) }
                    ),
                    FormatterConfigs.RangeMiddleWord.AND
                )
            }
            add(item)
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(createWarningItem(onWarningClick))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // With a sticky button, neither the in-list apply button nor its DOUBLE spacer is
            // added.
            if (!state.hasStickyApplyButton) {
                add(
                    OakButtonItem(
                        buttonType = Button.PRIMARY,
                        text = OakText(R.string.generic_apply),
                        clickListener = onApplyClick::invoke,
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
            // This is the negation of the highlights test above, so the minutes-to-apply text
            // appears exactly when the plain bullet list was shown.
            if (!showHighlights || (introVariant != UCLIntroVariant.VariantC && introVariant != UCLIntroVariant.VariantD)) {
                add(OakCopyTextItem(text = OakText(R.string.loan_ucl_takes_minutes_apply)))
            }
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // Runs for exactly the variants excluded from the top block. Here the amount text uses
            // loan_ucl_private_content, while the top block uses loan_ucl_private_top_description
            // plus a second paragraph.
            if (introVariant == UCLIntroVariant.ControlA || introVariant == UCLIntroVariant.VariantB || introVariant == null) {
                add(OakHeaderItem(OakText(R.string.loan_ucl_private_content_header)))
                add(OakSpaceItem(OakSpacingSize.HALF))
                add(
                    withAccessibilityText(
                        OakCopyTextItem(
                            text = OakText(
                                text = ResourcesUtil.getFormattedString(
                                    R.string.loan_ucl_private_content,
                                    minMaxAvailable.minAmount,
                                    minMaxAvailable.maxAmount,
                                    minMaxAvailable.maxYears
                                )
                            )
                        )
                    )
                )
            }
            add(OakHeaderItem(text = OakText(text = ResourcesUtil.getString(R.string.loan_ucl_faq_header))))
            // FAQ rows are gathered first and added as one block through toGroupedItems, because
            // two of them depend on the highlights test. With highlights on VariantC the order is:
            // redeem, someone else, use of money, how processed, repay early, money paid out, for
            // six rows. Otherwise the four fixed rows keep the same relative order.
            val faqItems = ArrayList<OakListItem>()
            faqItems.add(
                OakListItem(
                    title = TextConfigFactory.fromStringRes(R.string.loan_ucl_redeem_any_loans_title),
                    callToAction = { onRedeemAnyLoansClick(state) }
                )
            )
            faqItems.add(
                OakListItem(
                    title = TextConfigFactory.fromStringRes(R.string.loan_ucl_someone_else_title),
                    callToAction = { onSomeoneElseClick(state) }
                )
            )
            // Inserted between the someone-else and how-processed rows. Its callback takes no
            // state, unlike its neighbours.
            if (showHighlights &&
                (introVariant == UCLIntroVariant.VariantC || introVariant == UCLIntroVariant.VariantD)
            ) {
                faqItems.add(
                    OakListItem(
                        title = TextConfigFactory.fromStringRes(R.string.loan_ucl_what_can_i_use_money_for_title),
                        callToAction = { onWhatCanIUseMoneyForClick() }
                    )
                )
            }
            faqItems.add(
                OakListItem(
                    title = TextConfigFactory.fromStringRes(R.string.loan_ucl_how_processed_title),
                    callToAction = { onHowProcessedClick(state) }
                )
            )
            // Same test as above. It places the repay-early row between how processed and money
            // paid out.
            if (showHighlights &&
                (introVariant == UCLIntroVariant.VariantC || introVariant == UCLIntroVariant.VariantD)
            ) {
                faqItems.add(
                    OakListItem(
                        title = TextConfigFactory.fromStringRes(R.string.loan_ucl_can_i_repay_early_title),
                        callToAction = { onCanIRepayEarlyClick() }
                    )
                )
            }
            faqItems.add(
                OakListItem(
                    title = TextConfigFactory.fromStringRes(R.string.loan_ucl_money_paid_out_title),
                    callToAction = { onMoneyPaidOutClick(state) }
                )
            )
            addAll(toGroupedItems(faqItems))
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakLinkItem(
                    type = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.loan_ucl_how_we_process_information),
                    callToAction = { onHowWeProcessInformationClick() }
                )
            )
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakSubHeaderItem(
                    text = OakText(ResourcesUtil.getString(R.string.loan_ucl_dialer_flow_dialog_title))
                )
            )
            // The subtitle shows state.phoneNumber.number as given. The lambda captures this
            // call's state, so onCallUsClick sees the same state that supplied the number.
            add(
                OakListItem(
                    leftImageDrawableRes = R.drawable.oak_ic_smartphone,
                    title = MaxTextConfig.from(OakText(R.string.loan_ucl_context_menu_call_us)),
                    subtitle = MaxTextConfig.from(OakText(state.phoneNumber.number)),
                    callToAction = { onCallUsClick(state) }
                )
            )
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // Extra bottom space when the apply button is not part of the list
            if (state.hasStickyApplyButton) {
                // Both spacers are added together, stacking QUAD and TRIPLE spacing at the end of
                // the list.
                add(OakSpaceItem(OakSpacingSize.QUAD))
                add(OakSpaceItem(OakSpacingSize.TRIPLE))
            }
        }
    }
}
