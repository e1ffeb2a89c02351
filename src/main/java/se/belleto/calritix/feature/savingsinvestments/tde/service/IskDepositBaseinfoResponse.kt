package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.lib.payment.model.BaseInfoAccountGroup

/** What a deposit to an investment savings account may be made from and to, and how often it may recur. */
@Parcelize
class IskDepositBaseinfoResponse(
    private val fromAccountGroups: ArrayList<BaseInfoAccountGroup>? = null,
    private val toAccountGroups: ArrayList<BaseInfoAccountGroup>? = null,
    private val periodicities: ArrayList<String>? = null,
) : TdeRestResponse(), Parcelable {
    fun getFromAccountGroups(): ArrayList<BaseInfoAccountGroup>? = fromAccountGroups
    fun getToAccountGroups(): ArrayList<BaseInfoAccountGroup>? = toAccountGroups
    fun getPeriodicities(): ArrayList<String>? = periodicities
}
