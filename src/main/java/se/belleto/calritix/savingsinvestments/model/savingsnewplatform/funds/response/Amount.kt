package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An amount of money as the savings platform answers it. */
@Parcelize
data class Amount(
    val value: Double?,
    val currency: String?,
) : Parcelable
