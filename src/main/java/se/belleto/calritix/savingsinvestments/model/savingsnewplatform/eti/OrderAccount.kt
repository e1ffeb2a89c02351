package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An account an order on a share can be placed on: its number, name and currency. */
@Parcelize
data class OrderAccount(
    val accountNumber: String = "",
    val name: String = "",
    val currency: String = "SEK"
) : Parcelable

/** How an order's price is given: an amount of money a share, or a percentage (bonds). */
enum class PriceType {
    MONETARY,
    PERCENT
}
