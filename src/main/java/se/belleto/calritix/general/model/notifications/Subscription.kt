package se.belleto.calritix.general.model.notifications

/**
 * One notification the customer can subscribe to, as the bank's monitor service lists it: whether it is
 * offered ([available]) and whether the customer has it ([subscribed]).
 */
data class Subscription(
    val type: Type = Type.UNDEFINED,
    val subscribed: Boolean = false,
    val available: Boolean = false,
) {
    enum class Type(
        /** The Spara och investera notifications, which need a custody account. */
        val isSniSubscription: Boolean = false,
    ) {
        REJECTED_PAYMENTS,
        INCOMING_E_INVOICE,
        SWISH_INCOMING_PAYMENTS,
        RECEIVED_KONTAKTEN_MESSAGE,
        FRAUD_SECURITY_INFORMATION,
        CBPR,
        FINISHED_ORDER(true),
        TRIGGER_STOP_LOSS(true),
        RATE_EVENT(true),
        SECURITIES_RESEARCH(true),
        UNDEFINED;

        fun requiresValidCustody(): Boolean = isSniSubscription
    }
}
