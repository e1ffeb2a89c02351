package se.belleto.calritix.feature.paymenttransfer.common.model

import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.TransactionDetails

/** The bank's answer on a registered payment's link. */
data class GetPaymentTransferResponse(val registeredPaymentTransfer: TransactionDetails?)
