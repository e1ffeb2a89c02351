package se.belleto.calritix.feature.esigning

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep
import se.belleto.calritix.lib.esigninglib.SigningCase
import se.belleto.calritix.lib.esigninglib.TermsDocument

/**
 * A signing step (one agreement) of an order, as its current status shows it: who has approved it,
 * who has not, whether the bank signs too, and the company's signatory when it is not on file.
 */
abstract class BaseSigningStepDataModel : Parcelable {
    abstract val id: String?
    abstract val title: String?
    abstract val approvedBy: List<String>?
    abstract val notApprovedBy: List<String>?
    abstract val isSignatoryOnFile: Boolean?
    abstract val requiresBankSignature: Boolean?
    abstract val corporateSignatory: String?
}

/**
 * An agreement of an order to sign: its documents (terms, the acts of its signing cases,
 * attachments), whether they must be read first, and whether this customer may sign it with the
 * method they logged in with ([isLoginMethodAllowed], else one of [allowedLoginMethods]).
 */
@Parcelize
data class SigningStepDataModel(
    override val id: String? = null,
    override val title: String? = null,
    val descriptionPrimary: String? = null,
    val descriptionSecondary: String? = null,
    val termsDocuments: List<TermsDocument>? = null,
    val signingCases: List<SigningCase>? = null,
    val attachments: List<TermsDocument>? = null,
    val isReadRequired: Boolean = false,
    val isSigningAllowed: Boolean? = null,
    val isLoginMethodAllowed: Boolean? = null,
    val allowedLoginMethods: List<String>? = null,
    val errorCode: String? = null,
    override val approvedBy: List<String>? = null,
    override val notApprovedBy: List<String>? = null,
    override val isSignatoryOnFile: Boolean? = null,
    override val requiresBankSignature: Boolean? = null,
    override val corporateSignatory: String? = null
) : BaseSigningStepDataModel() {
    fun analyticsName(): String? = title
}

/** A step of a signed order, as the confirmation lists it. */
@Parcelize
data class ApprovedSigningStepDataModel(
    override val id: String? = null,
    override val title: String? = null,
    val isOwnStep: Boolean = true,
    val isVerified: Boolean = false,
    override val approvedBy: List<String>? = null,
    override val notApprovedBy: List<String>? = null,
    override val isSignatoryOnFile: Boolean? = null,
    override val requiresBankSignature: Boolean? = null,
    override val corporateSignatory: String? = null
) : BaseSigningStepDataModel() {
    val displayName: String get() = title.orEmpty()

    companion object {
        fun from(step: ApprovedSigningStep) = ApprovedSigningStepDataModel(
            id = step.id,
            title = step.title,
            isOwnStep = step.ownStep,
            isVerified = step.verified,
            approvedBy = step.approvedBy,
            notApprovedBy = step.notApprovedBy
        )
    }
}

/** An order of agreements to sign, and the links to approve it and to learn how its signing went. */
data class EDocumentSigningOrder(
    val orderId: String? = null,
    val isCorporateSignatory: Boolean = false,
    val signingSteps: List<SigningStepDataModel> = emptyList(),
    val links: Links? = null
)
