package se.belleto.calritix.feature.salesandservices.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The service a form is for: the [type] and [subType] of the bank's intent (e.g. ACCOUNTING / ACCOUNT_STATEMENT). */
@Parcelize
data class FormInfo(
    val type: String?,
    val subType: String?,
) : Parcelable
