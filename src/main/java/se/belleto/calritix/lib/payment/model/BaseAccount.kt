package se.belleto.calritix.lib.payment.model

/**
 * An own account of the customer. An ISK (investment savings) account is a "profit" account: money
 * reaches it from [getIskStartDate] on.
 */
abstract class BaseAccount : Recipient {
    abstract fun isProfit(): Boolean

    /** The first date (yyyy-MM-dd) a payment to or from the ISK account can be made, null when any. */
    abstract fun getIskStartDate(): String?
}
