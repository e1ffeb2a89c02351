package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.mortgage.model.LegacyEmploymentType
import se.belleto.calritix.loan.mortgage.model.MaritalStatus

/**
 * An applicant (or co-applicant) as the bank names them ([customerNumber] is the personal number), with the answers
 * of the personal information step: [maritalStatus], [employment], [monthlyIncome] (kronor, without separators) and
 * [phoneNumber].
 */
@Parcelize
data class Applicant(
    val firstName: String? = null,
    val lastName: String? = null,
    val customerNumber: String? = null,
    val maritalStatus: MaritalStatus? = null,
    val employment: LegacyEmploymentType? = null,
    val monthlyIncome: String? = null,
    val phoneNumber: String? = null,
) : Parcelable
