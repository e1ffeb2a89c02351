package se.belleto.calritix.lib.kyclib.model

/** One possible answer of a [KycQuestion]: the stored [key] and the [value] shown. */
data class Answer(
    val key: String?,
    val value: String?
)
