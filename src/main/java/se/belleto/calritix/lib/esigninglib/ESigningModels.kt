package se.belleto.calritix.lib.esigninglib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** A document of an agreement: [link] asks the bank's archive for a ticket to fetch it. */
@Parcelize
data class TermsDocument(
    val documentId: String? = null,
    val name: String? = null,
    val description: String? = null,
    val link: Link? = null
) : Parcelable

/** One act signed within an agreement, with its [termsDocument]. */
@Parcelize
data class SigningCase(val termsDocument: TermsDocument? = null) : Parcelable

/** What approving the agreements of an order gives: the [signLink] that opens the signing order. */
@Parcelize
data class EDocumentSigningResponse(
    val signLink: Link? = null,
    val description: String? = null
) : Parcelable

/**
 * The bank's answer once an order has been signed: the steps approved, or [signingFailed] when the
 * signing did not go through. The e-signing flow hands it back as "resultConfirmationResponse".
 */
@Parcelize
data class EDocumentSigningConfirmResponse(
    val signingFailed: Boolean = false,
    val approvedSigningSteps: List<ApprovedSigningStep>? = null
) : Parcelable {
    fun hasError(): Boolean = signingFailed
}

/**
 * A signing step approved in an order: [completed] when every signatory has signed, [ownStep] when
 * it was this customer's to sign, [verified] when this customer's signature is registered; [isVisible] false for a
 * step not to be listed.
 */
@Parcelize
data class ApprovedSigningStep(
    val id: String? = null,
    val title: String? = null,
    val completed: Boolean? = null,
    val ownStep: Boolean = true,
    val verified: Boolean = false,
    val approvedBy: List<String>? = null,
    val notApprovedBy: List<String>? = null,
    val signingCases: List<SigningCase>? = null,
    val termsDocuments: List<TermsDocument>? = null,
    val additionalDocuments: List<TermsDocument>? = null,
    val isVisible: Boolean? = null
) : Parcelable

/** A ticket to the bank's document archive: the document is fetched by posting [samlTicket] to [nextLink]. */
data class EArchiveTicketResponse(
    val nextLink: Link? = null,
    val samlTicket: String? = null
)
