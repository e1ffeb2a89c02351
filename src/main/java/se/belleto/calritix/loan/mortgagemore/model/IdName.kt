package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A savings bank as the bank lists it: its [id] (bank number) and [name]. */
@Parcelize
data class IdName(val id: String? = null, val name: String? = null) : Parcelable
