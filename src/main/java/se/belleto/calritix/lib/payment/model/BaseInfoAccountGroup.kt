package se.belleto.calritix.lib.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A named group of the base info's accounts (e.g. the customer's own accounts). */
@Parcelize
class BaseInfoAccountGroup(
    private val name: String? = null,
    private val accounts: List<BaseInfoAccount>? = null,
) : Parcelable {
    fun getName(): String? = name
    fun getAccounts(): List<BaseInfoAccount>? = accounts
}
