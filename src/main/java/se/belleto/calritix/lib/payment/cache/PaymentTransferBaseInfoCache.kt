package se.belleto.calritix.lib.payment.cache

import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse

/**
 * The base info of the payment flow, fetched once and shared by its screens; cleared (set to null)
 * where the flow starts or ends so the next flow fetches it again.
 */
object PaymentTransferBaseInfoCache {

    var baseInfo: PaymentTransferBaseInfoResponse? = null

    /** When [baseInfo] was fetched (epoch millis), null when it was not. */
    var lastFetched: Long? = null
}
