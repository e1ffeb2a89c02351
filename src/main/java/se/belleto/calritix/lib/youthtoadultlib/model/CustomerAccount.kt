package se.belleto.calritix.lib.youthtoadultlib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One of the customer's accounts, as the youth-to-adult questionnaire lists them. */
@Parcelize
data class CustomerAccount(
    val accountNumber: String?,
    val accountName: String?,
    val balance: String?
) : Parcelable
