package se.belleto.calritix.paymenttransfer.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.payment.model.NotAllowedMessage
import se.belleto.calritix.lib.payment.model.Status

/**
 * The payment base info as the payment service agreement reads it: whether the customer [isEligible] to activate
 * the service, its [status], the bank's [notAllowedMessage] when not, and the [postLink] that orders it.
 */
class GetPaymentTransferBaseInfoResponse : TdeRestResponse() {
    val isEligible: Boolean? = null
    val status: Status? = null
    val notAllowedMessage: NotAllowedMessage? = null
    val postLink: Link? = null
}
