package se.belleto.calritix.oldstartpage.digitalkyc.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The bank's open KYC case for the corporate profile; [authorized]: the user may answer for the company. */
@Parcelize
data class CorpKycResponse(
    val caseId: String? = null,
    val caseType: CaseType? = null,
    val reminderLevel: ReminderLevel? = null,
    val companyName: String? = null,
    val authorized: Boolean = false,
) : Parcelable
