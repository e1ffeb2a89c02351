package se.belleto.calritix.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How the bank's order system knows a security: its ISIN, trading currency and order book (when known). */
@Parcelize
data class SecurityIdentifierForOrders(
    val instrumentId: String?,
    val currency: String?,
    val orderbookId: String?
) : Parcelable
