package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One fund of an insurance's fund allocation and its share, in percent as the bank formats it. */
@Parcelize
class Allocation(private val fundName: String? = null, private val percentage: String? = null) : Parcelable {
    fun getFundName(): String? = fundName
    fun getPercentage(): String? = percentage
}
