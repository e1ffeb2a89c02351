package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An applicant (or co-applicant) as the bank names them. */
@Parcelize
data class Applicant(val firstName: String? = null, val lastName: String? = null) : Parcelable
