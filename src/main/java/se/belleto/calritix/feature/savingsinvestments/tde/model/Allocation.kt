package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One fund of an insurance's fund allocation and its share, in percent as the bank formats it (the allocation's
 * change sets it as typed); [id] is the fund's, by which the bank takes a changed allocation.
 */
@Parcelize
class Allocation(private val fundName: String? = null, private var percentage: String? = null, private val id: String? = null) : Parcelable {
    fun getFundName(): String? = fundName
    fun getPercentage(): String? = percentage
    fun setPercentage(percentage: String?) {
        this.percentage = percentage
    }
    fun getId(): String? = id
}
