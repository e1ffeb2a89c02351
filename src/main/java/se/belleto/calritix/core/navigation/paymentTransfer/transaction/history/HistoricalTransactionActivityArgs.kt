package se.belleto.calritix.core.navigation.paymentTransfer.transaction.history

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The account whose transaction history is shown: its id, names and the balance to display. */
@Parcelize
data class HistoricalTransactionActivityArgs(
    val identifier: String?,
    val displayName: String?,
    val nickname: String? = null,
    val displayBalance: String? = null
) : Parcelable
