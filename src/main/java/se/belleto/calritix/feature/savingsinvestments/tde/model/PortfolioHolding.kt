package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A holding account (portfolio) of the customer as a list names it: its id and name. */
@Parcelize
class PortfolioHolding(val id: String? = null, private val name: String? = null, val accountNumber: String? = null) : Parcelable {
    fun getName(): String? = name
}
