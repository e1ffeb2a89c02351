package se.belleto.calritix.oldstartpage.digitalkyc.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the KYC dialog answers to the start page. */
@Parcelize
data class CorpKycResultData(
    val isAuthorized: Boolean,
    val urgencyLevel: ReminderLevel?,
    val caseType: CaseType?,
    val caseId: String?,
    val clickType: ClickType,
) : Parcelable
