/*
 * Describes navigation to the loanPayment destination as a NavDirections value whose arguments
 * carry the loan id, an optional payment id and a historical flag.
 */
package se.belleto.calritix.lending.upcomingloanpayment.presentation

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class UpcomingLoanPaymentFragmentDirections private constructor() {
    data class LoanPayment(
        val loanId: String,
        val isHistoricalPayment: Boolean = false,
        val loanPaymentId: String? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.loanPayment

        override val arguments: Bundle
            get() {
                // A fresh Bundle is built on every read, and a null loanPaymentId is stored as a
                // null string entry.
                val result = Bundle()
                result.putString("loanId", this@LoanPayment.loanId)
                result.putString("loanPaymentId", this@LoanPayment.loanPaymentId)
                result.putBoolean("isHistoricalPayment", this@LoanPayment.isHistoricalPayment)
                return result
            }
    }

    companion object
}
