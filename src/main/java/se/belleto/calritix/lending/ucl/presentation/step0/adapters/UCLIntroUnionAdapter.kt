/*
 * Fills the scrollable loan intro list for UCLIntroUnionAdapter from one UCLIntroState, rebuilding
 * it from scratch on each loadView call. Unlike the private adapter it has no variant or highlight
 * logic. The only state-driven parts are the sanction alert at the top, the amount text, the phone
 * number and the state handed to callbacks. The apply button is always part of the list. The FAQ
 * rows, including a payment-protection row, are added one by one, with dividers chosen per row.
 */
package se.belleto.calritix.lending.ucl.presentation.step0.adapters

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.createBulletListItem
import se.belleto.calritix.common.extensions.withDivider
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.presentation.step0.UCLIntroState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

class UCLIntroUnionAdapter(
    private val onRedeemAnyLoansClick: (UCLIntroState) -> Unit,
    private val onSomeoneElseClick: (UCLIntroState) -> Unit,
    private val onPaymentProtectionClick: (UCLIntroState) -> Unit,
    private val onHowProcessedClick: (UCLIntroState) -> Unit,
    private val onMoneyPaidOutClick: (UCLIntroState) -> Unit,
    private val onHowWeProcessInformationClick: () -> Unit,
    private val onCallUsClick: (UCLIntroState) -> Unit,
    private val onApplyClick: () -> Unit,
    private val onWarningClick: (OakText) -> Unit
) :
    ScrollViewAdapter() {
    /**
     * Clears before adding, so repeated calls replace rather than append. While showLoading is
     * true the list stays empty.
     */
    fun loadView(state: UCLIntroState) {
        val minMaxAvailable = state.minMaxAvailable
        clear()
        if (!state.showLoading) {
            // The alert is added only when sanctionTestFailed is true, with its own DEFAULT spacer
            // before it. The DOUBLE spacer below follows in both cases.
            if (state.sanctionTestFailed) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(
                    OakAttentionLargeItem(
                        type = OakAttention.Variant.PROMINENT,
                        title = OakTextConfig(OakText(R.string.loan_ucl_intro_alert_lo_union_title), null),
                        body = OakTextConfig(OakText(R.string.loan_ucl_intro_alert_lo_union_description), null)
                    )
                )
            }
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // The bullets pass resource IDs straight to OakText rather than resolved strings, and
            // none is formatted with amounts. The min, max and years appear only in the union
            // content text further down.
            add(
                createBulletListItem(
                    listOf(
                        R.string.loan_ucl_floating_interest_rate,
                        R.string.loan_ucl_payment_protection,
                        R.string.loan_ucl_loan_without_collateral,
                        R.string.loan_ucl_add_co_applicant
                    )
                        .map { OakProminentBulletList.BulletText(OakText(it), null) }
                )
            )
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(createWarningItem(onWarningClick))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // Always added: there is no hasStickyApplyButton check here, and no extra bottom
            // spacing at the end for a sticky button.
            add(
                OakButtonItem(
                    buttonType = Button.PRIMARY,
                    text = OakText(R.string.generic_apply),
                    clickListener = onApplyClick::invoke
                )
            )
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakCopyTextItem(text = OakText(R.string.loan_ucl_takes_minutes_apply)))
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakHeaderItem(OakText(R.string.loan_ucl_union_content_header)))
            add(OakSpaceItem(OakSpacingSize.HALF))
            // Fills loan_ucl_union_content with min amount, max amount and max years, in that
            // order. Unlike the matching text in the private adapter, it is not wrapped with
            // withAccessibilityText.
            add(
                OakCopyTextItem(
                    OakText(
                        ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_union_content,
                            minMaxAvailable.minAmount,
                            minMaxAvailable.maxAmount,
                            minMaxAvailable.maxYears
                        )
                    )
                )
            )
            add(OakHeaderItem(text = OakText(text = ResourcesUtil.getString(R.string.loan_ucl_faq_header))))
            // Divider placement differs per row. Redeem, someone else and how processed are
            // wrapped with withDivider; payment protection and money paid out are not; and a
            // full-bleed divider follows the last row. Reordering rows means revisiting which ones
            // are wrapped.
            add(
                withDivider(
                    OakListItem(
                        title = TextConfigFactory.fromStringRes(R.string.loan_ucl_redeem_any_loans_title),
                        callToAction = { onRedeemAnyLoansClick(state) }
                    )
                )
            )
            add(
                withDivider(
                    OakListItem(
                        title = TextConfigFactory.fromStringRes(R.string.loan_ucl_someone_else_title),
                        callToAction = { onSomeoneElseClick(state) }
                    )
                )
            )
            // Only this adapter has the payment-protection row, placed between someone else and
            // how processed.
            add(
                OakListItem(
                    title = TextConfigFactory.fromStringRes(R.string.loan_ucl_payment_protection_title),
                    callToAction = { onPaymentProtectionClick(state) }
                )
            )
            add(
                withDivider(
                    OakListItem(
                        title = TextConfigFactory.fromStringRes(R.string.loan_ucl_how_processed_title),
                        callToAction = { onHowProcessedClick(state) }
                    )
                )
            )
            add(
                OakListItem(
                    title = TextConfigFactory.fromStringRes(R.string.loan_ucl_money_paid_out_title),
                    callToAction = { onMoneyPaidOutClick(state) }
                )
            )
            // Added once, after the money-paid-out row, closing the FAQ rows before the DOUBLE
            // spacer.
            add(OakFullBleedDividerItem())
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
            // Same call-us row as the private adapter. The lambda captures this call's state, so
            // onCallUsClick receives the state whose phone number is shown.
            add(
                OakListItem(
                    leftImageDrawableRes = R.drawable.oak_ic_smartphone,
                    title = MaxTextConfig.from(OakText(R.string.loan_ucl_context_menu_call_us)),
                    subtitle = MaxTextConfig.from(OakText(state.phoneNumber.number)),
                    callToAction = { onCallUsClick(state) }
                )
            )
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
    }
}
