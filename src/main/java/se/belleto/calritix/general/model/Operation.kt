package se.belleto.calritix.general.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Something the bank allows on an account, such as a deposit, at [href]. */
@Parcelize
data class Operation(val type: Type?, val href: String?) : Parcelable {
    enum class Type {
        DEPOSIT_ET,
        DEPOSIT_ISK,
        DEPOSIT_INSURANCE_DEPA,
        ORDERSTATUS_FUNDTRANSFER,
        ORDERSTATUS_FUND,
        ORDERSTATUS_SECURITY,
        REGULARYSAVING,
        VIEW_ALLOCATION,
        BUY_ALLOCATION,
    }
}
