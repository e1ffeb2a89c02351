package se.belleto.calritix.feature.transactions.transactiondetails

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which fields of an instant payment's details are shown, so that the help explains those alone. */
@Parcelize
data class RixInstHelpFields(
    val hasRecipientsAlias: Boolean,
    val hasReferenceParty: Boolean,
    val hasSendersAlias: Boolean,
    val hasSendersReferenceParty: Boolean,
    val hasTransactionId: Boolean,
) : Parcelable
