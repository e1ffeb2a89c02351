package se.belleto.calritix.feature.biometricenrollment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The enrollment the bank opened once the terms were approved: [signingCaseId] is signed in the
 * signing flow, then [enrollmentId] is activated with this device's key. Null ids: none pending.
 */
@Parcelize
data class BiometricActivationData(
    val signingCaseId: String?,
    val enrollmentId: String? = null
) : Parcelable

/** The terms of biometric ID in force: [termsId] is what an enrollment accepts, [pdfUrl] the document. */
@Parcelize
data class BiometricTermsConditionsData(
    val termsId: String?,
    val pdfUrl: String? = null
) : Parcelable
