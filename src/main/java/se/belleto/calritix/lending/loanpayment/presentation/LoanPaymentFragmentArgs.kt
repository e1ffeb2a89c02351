package se.belleto.calritix.lending.loanpayment.presentation

import android.os.Bundle
import androidx.navigation.NavArgs

/** A payment of the loan [loanId] (nav_graph_loans' loanPaymentFragment): one made ([isHistoricalPayment]) or the next. */
data class LoanPaymentFragmentArgs(
    val loanId: String,
    val isHistoricalPayment: Boolean = false,
    val loanPaymentId: String? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LoanPaymentFragmentArgs(
            bundle.getString("loanId").orEmpty(),
            bundle.getBoolean("isHistoricalPayment"),
            bundle.getString("loanPaymentId"),
        )
    }
}
