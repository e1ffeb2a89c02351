package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How often a recurring transfer recurs. */
@Parcelize
class Period(private val periodicity: String? = null) : Parcelable {
    fun getPeriodicity(): String? = periodicity
}
