package se.belleto.calritix.lib.kyclib.model

/**
 * One possible answer of a [KycQuestion]: the stored [key] and the [value] shown; [selected] once the
 * user picked it, [extra] what the bank attaches to it (such as the product it asks for).
 */
data class Answer(
    val key: String?,
    val value: String?,
    var selected: Boolean? = null,
    val extra: String? = null
)
