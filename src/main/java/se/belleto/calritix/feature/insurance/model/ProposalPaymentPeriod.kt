package se.belleto.calritix.feature.insurance.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One way of paying a price proposal: how often ([periodicity], e.g. "MONTHLY"), what each payment
 * costs, and whether the chosen payment method allows it (yearly only by invoice, say).
 */
@Parcelize
data class ProposalPaymentPeriod(
    val periodicity: String?,
    val amount: String?,
    val allowed: Boolean?,
    /** The period as the bank names it ("Månadsvis"). */
    val name: String? = null
) : Parcelable {

    companion object {
        /**
         * The period to show as chosen: the [current] one while the proposal still offers it and
         * allows it, else the first allowed one, else none.
         */
        fun select(periods: List<ProposalPaymentPeriod>?, current: ProposalPaymentPeriod?): ProposalPaymentPeriod? {
            val allowed = periods.orEmpty().filter { it.allowed != false }
            return allowed.firstOrNull { it.periodicity == current?.periodicity } ?: allowed.firstOrNull()
        }
    }
}
