package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A car of the applicants': owned or leased ([type]), and for a leased one its cost a month ([amount], kronor). */
@Parcelize
data class CarDetail(val type: CarOwnershipType? = null, val amount: String? = null) : Parcelable
