package se.belleto.calritix.core.navigation.loans.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The loan a loan flow is started for; [isUnionFlow] when it is the union's loan; [caseId] its case at the bank. */
@Parcelize
data class NavigationLoanInfo(val isUnionFlow: Boolean? = null, val caseId: String? = null) : Parcelable
