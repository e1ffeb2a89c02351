package se.belleto.calritix.lending.loandetails.presentation

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

class LoanDetailsFragmentDirections private constructor() {
    /** The loan's other details, shown from the details the bank gave. */
    data class ToMoreLoanDetailsFragment(val response: LoanDetailResponse) : NavDirections {
        override val actionId: Int = R.id.toMoreLoanDetailsFragment
        override val arguments: Bundle get() = Bundle().apply { putParcelable("response", response) }
    }

    companion object {
        fun toMoreLoanDetailsFragment(response: LoanDetailResponse): NavDirections = ToMoreLoanDetailsFragment(response)
    }
}
