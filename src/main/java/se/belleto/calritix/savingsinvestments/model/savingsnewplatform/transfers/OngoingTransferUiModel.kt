/*
 * Builds the row list for the detail view of an ongoing external transfer from an
 * OngoingTransferUiModel. buildDetailItems lays out the rows in a fixed order. It calls
 * buildStatusTag for the status row and calls buildFundItems once for held securities and once for
 * proposed ones. The rows are list item objects of several types returned as List<Any>, so the
 * consumer must dispatch on their type. Most strings come through ResourcesUtil, while
 * non-percentage fund amounts use the passed Context.
 */
package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers

import android.content.Context
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatPercentage
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.AmountType
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Returns nothing for a null or empty list; otherwise returns a chosen-funds header followed by
 * one dense row per transfer. Proposed transfers are labeled by ISIN through a formatted string,
 * and held ones by fund name. Because each call adds its own header, a model with both lists shows
 * two chosen-funds headers.
 */
internal fun buildFundItems(context: Context, isProposed: Boolean, fundTransfer: List<FundTransfer>?) =
    if (!fundTransfer.isNullOrEmpty()) {
        listOf(OakHeaderItem(R.string.investment_account_external_transfer_detail_chosen_funds)).plus(
            fundTransfer.map { transfer ->
                when(transfer.amountType){
                    // Percentage amounts go through formatPercentage inside the generic percent
                    // format.
                    AmountType.PERCENTAGE -> {
                        OakDenseListItem(
                            firstValueConfig = if (isProposed) OakText(ResourcesUtil.getFormattedString(R.string.investment_account_external_transfer_account_details_isin_variable, transfer.isin)) else OakText(transfer.fundName),
                            secondValueConfig = OakText(ResourcesUtil.getFormattedString(R.string.generic_percent_format, transfer.amount.formatPercentage())),
                        )
                    }else -> {
                        // Every other amount type builds its text with Context, and an amount type
                        // that matches no branch gets empty text.
                        OakDenseListItem(
                            firstValueConfig = if (isProposed) OakText(ResourcesUtil.getFormattedString(R.string.investment_account_external_transfer_account_details_isin_variable, transfer.isin)) else OakText(transfer.fundName),
                            secondValueConfig = OakText(when(transfer.amountType){

                                AmountType.PERCENTAGE -> context.getString(R.string.generic_percent_format, transfer.amount?.toInt().toString())
                                // Amount is formatted like the cash amount; a null
                                // amount shows as empty text.
                                AmountType.CURRENCY -> context.getString(R.string.investment_account_external_transfer_detail_amount_currency, transfer.amount?.formatAmount().orEmpty(), transfer.currency)
                                AmountType.SHARES -> throw NotImplementedError()
                                else -> ""
                            }),
                        )
                    }
                }
            }
        )
    } else {
        emptyList()
    }

/**
 * Rows are added in this order: a spacer, the status row with its colored tag, and a double
 * spacer. Next come an amount row only when cash is present, then the held and proposed fund
 * sections, and another double spacer. Last are the account details header and the from and to
 * rows.
 */
internal fun buildDetailItems(context: Context, model: OngoingTransferUiModel): List<Any> =
    buildList {
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(OakListItem(
            secondLineConfig = TextConfig(firstText = OakText(R.string.investment_account_external_transfer_status)),
            rightTagConfig = buildStatusTag(model)
        ))
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // The cash row joins the formatted amount and the currency through a single formatted
        // string.
        model.cash?.let { cash ->
            add(OakDenseListItem(
                firstValueConfig = R.string.investment_account_external_transfer_detail_amount.toOakTextOrEmpty(),
                secondValueConfig =
                    ResourcesUtil.getFormattedString(
                        R.string.investment_account_external_transfer_detail_amount_currency,
                        cash.amount.formatAmount(),
                        cash.currency
                    ).toOakText(),
            ))
        }
        addAll(buildFundItems(context = context, isProposed = false, model.securities))
        addAll(buildFundItems(context = context, isProposed = true, model.proposedSecurities))
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakHeaderItem(R.string.investment_account_external_transfer_account_details))
        // The from row shows the registration number as the right sub value and the transfer id on
        // the third line.
        add(OakListItem(
            secondLineConfig = TextConfig(firstText = R.string.investment_account_external_transfer_from_account.toOakTextOrEmpty()),
            rightSubValueConfig = ValueConfig(value = OakText(model.registrationNumber)),
            thirdLineConfig = ValueConfig(value = model.id.toOakText())
        ))
        // A null accountNumber still adds the to row, with both of its values built from null.
        val to = model.accountNumber
        add(OakListItem(
            secondLineConfig = TextConfig(firstText = R.string.investment_account_external_transfer_to_account.toOakTextOrEmpty()),
            rightSubValueConfig = ValueConfig(value = OakText(to?.name)),
            thirdLineConfig = ValueConfig(value = to?.accountNumber.toOakText())
        ))
    }

/**
 * Maps the status to a label and a feedback background color: info for pending, success for
 * completed and error for cancelled, with a fixed text color. Neither when has an else, so a new
 * ExternalTransferStatus value must get branches here before the code compiles.
 */
fun buildStatusTag(
    model: OngoingTransferUiModel
) = TagConfig(
    text = OakText(when (model.status) {
        ExternalTransferStatus.PENDING -> R.string.investment_account_external_transfer_pending
        ExternalTransferStatus.COMPLETED -> R.string.investment_account_external_transfer_completed
        ExternalTransferStatus.CANCELLED -> R.string.investment_account_external_transfer_cancelled
    }),
    textColorRes = R.color.oak_alias_text_high_onlight,
    backgroundColorRes = when (model.status) {
        ExternalTransferStatus.PENDING -> R.color.oak_alias_feedback_info_bright
        ExternalTransferStatus.COMPLETED -> R.color.oak_alias_feedback_success_bright
        ExternalTransferStatus.CANCELLED -> R.color.oak_alias_feedback_error_bright
    }
)
