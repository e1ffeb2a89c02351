package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What was paid into an endowment insurance: this year, in total, and moved in from elsewhere. */
@Parcelize
class InsuranceInformationIn(
    private val paidInDuringYear: Amount? = null,
    private val paidInTotal: Amount? = null,
    private val movedInTotal: Amount? = null,
) : Parcelable {
    fun getPaidInDuringYear(): Amount? = paidInDuringYear
    fun getPaidInTotal(): Amount? = paidInTotal
    fun getMovedInTotal(): Amount? = movedInTotal
}

/** What was paid out of an endowment insurance: this year and in total. */
@Parcelize
class InsuranceInformationOut(
    private val paidOutDuringYear: Amount? = null,
    private val paidOutTotal: Amount? = null,
) : Parcelable {
    fun getPaidOutDuringYear(): Amount? = paidOutDuringYear
    fun getPaidOutTotal(): Amount? = paidOutTotal
}
