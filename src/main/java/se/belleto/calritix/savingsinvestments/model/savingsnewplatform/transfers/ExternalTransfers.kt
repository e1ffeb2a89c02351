/*
 * Converts the transfer entries of an ExternalTransfers response into OngoingTransferUiModel
 * values for display. Null entries are dropped, missing fields become empty values, and a missing
 * status becomes CANCELLED.
 */
package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.orZero

fun ExternalTransfers.toOngoingTransferUiModels() =
    transfers.filterNotNull().map { externalTransfer ->
        OngoingTransferUiModel(
            id = externalTransfer.id.orEmpty(),
            type = when {
                // The type label is chosen in this order: a positive cash amount wins even when
                // securities are present, then held securities, then proposed ones. When none of
                // these applies, the label is the generic empty string resource.
                externalTransfer.cash?.amount.orZero() > 0.0 ->
                    R.string.investment_account_external_transfer_type_cash
                !externalTransfer.securities.isNullOrEmpty() ->
                    R.string.investment_account_external_transfer_type_fund_transfer
                !externalTransfer.proposedSecurities.isNullOrEmpty() ->
                    R.string.investment_account_external_transfer_type_sell_fund_transfer
                else -> R.string.generic_empty
            },
            registrationNumber = externalTransfer.registrationNumber.orEmpty(),
            accountNumber = externalTransfer.accountNumber,
            status = externalTransfer.status ?: ExternalTransferStatus.CANCELLED,
            securities = externalTransfer.securities.orEmpty(),
            proposedSecurities = externalTransfer.proposedSecurities.orEmpty(),
            cash = externalTransfer.cash
        )
    }
