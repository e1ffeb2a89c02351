package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A holding account (portfolio) of the customer. */
@Parcelize
data class PortfolioHolding(val id: String?) : Parcelable
