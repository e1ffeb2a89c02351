package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.PermanentTransfer

/** The recurring transfers (regular savings) of a holding account; [monthlySavings] is set where the bank calls them monthly savings. */
@Parcelize
class RecurringTransferResponse(
    private val transfers: ArrayList<PermanentTransfer>? = null,
    private val monthlySavings: String? = null,
) : TdeRestResponse(), Parcelable {
    fun getTransfers(): ArrayList<PermanentTransfer> = transfers ?: ArrayList()
    fun getMonthlySavings(): String? = monthlySavings
}
