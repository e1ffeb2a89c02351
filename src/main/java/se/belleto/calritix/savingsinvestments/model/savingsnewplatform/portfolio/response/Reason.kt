package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Why the bank does not let the customer trade on an account, in the bank's words. */
@Parcelize
data class Reason(
    val title: String?,
    val description: String?,
) : Parcelable
