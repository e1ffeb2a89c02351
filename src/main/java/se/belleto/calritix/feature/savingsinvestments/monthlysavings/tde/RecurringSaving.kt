package se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccountType

/** A monthly saving into an account of [accountType], whose details the bank gives at [accountDetail]. */
@Parcelize
data class RecurringSaving(val accountType: BaseAccountType?, val accountDetail: String?) : Parcelable

/** The monthly transfer of a saving. */
@Parcelize
data class RecurringTransfer(val id: String?) : Parcelable

/** The customer's monthly savings. */
data class RecurringSavingsResponse(val recurringSavings: List<RecurringSaving>?)
