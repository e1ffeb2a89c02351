package se.belleto.calritix.lending.ucl.presentation.step7.terms

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.lending.ucl.domain.model.UCLCoApplicant
import se.belleto.calritix.lending.ucl.domain.model.UCLForm

/**
 * What the terms are accepted for: the main applicant's application ([form]), or a co-applicant's answer
 * ([coApplicantData]) to the offer [offerId]; [isLastStep] when nothing follows the acceptance.
 */
@Parcelize
data class LoanApproveTermsConfig(
    val title: String? = null,
    val form: UCLForm? = null,
    val coApplicantData: UCLCoApplicant? = null,
    val offerId: String? = null,
    val isLastStep: Boolean = false,
) : Parcelable
