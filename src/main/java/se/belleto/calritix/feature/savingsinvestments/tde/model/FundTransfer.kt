package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A move of fund shares from another bank (or fund company) to the customer's fund account, as the
 * bank lists it: where it comes from, the fund, the account it goes to, its date and how far it has come.
 */
@Parcelize
data class FundTransfer(
    val fromBank: String? = null,
    val fromAccount: String? = null,
    val fundCompany: String? = null,
    val fundName: String? = null,
    val toAccount: String? = null,
    val date: String? = null,
    val status: String? = null,
) : Parcelable
