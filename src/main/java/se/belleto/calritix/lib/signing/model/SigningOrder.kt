package se.belleto.calritix.lib.signing.model

/**
 * A signing order opened at the bank. A BankID order carries the [autoStartToken] that starts the
 * BankID app; a security-token order carries the [challenge] to key into the token; a [photoTan]
 * order shows its challenge in the photoTAN image. [securityControl] STEP_UP asks for an ID
 * document check in BankID first.
 */
data class SigningOrderResponse(
    val orderRef: String,
    val status: String? = null,
    val autoStartToken: String? = null,
    val qrStartToken: String? = null,
    val challenge: String? = null,
    val photoTan: Boolean = false,
    val securityControl: SecurityControlType? = null
)

/**
 * What a signed order answers. [newSignAt] (epoch millis) is set when the order needs a second
 * signee, who may sign it from then on.
 */
data class SigningResult(val newSignAt: Long? = null)

/**
 * The photoTAN image of an order, a PNG in Base64.
 */
data class PhotoTanImageResponse(val image: String)

/**
 * Where a signing order stands: [status] is "PENDING", "COMPLETE" or "FAILED"; [hintCode] says what
 * the signer is doing or why the order failed.
 */
data class SigningStatusResponse(
    val orderRef: String,
    val status: String,
    val hintCode: String? = null,
    val message: String? = null,
    val result: SigningResult? = null
) {
    val isComplete: Boolean get() = status == "COMPLETE"
    val isFailed: Boolean get() = status == "FAILED"
}

/**
 * The response the customer read off the security token for the challenge.
 */
data class SigningResponseRequest(val response: String)
