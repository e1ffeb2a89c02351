package se.belleto.calritix.feature.swish.model.andromeda.response

/**
 * One of the customer's Swish amount limits as the bank answers it: [type] is a limit type's name
 * (ROLLING_7 the weekly limit, TEMPORARY a raised limit that lasts to and with [validityDate]).
 */
data class Limit(
    val type: String,
    val amountLimit: AmountLimit? = null,
    val validityDate: String? = null,
)

data class AmountLimit(val amount: Long, val currencyCode: String)
