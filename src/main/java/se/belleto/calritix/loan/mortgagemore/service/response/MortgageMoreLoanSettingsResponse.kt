package se.belleto.calritix.loan.mortgagemore.service.response

import se.belleto.calritix.loan.mortgage.model.AccommodationType

/** The least and most that may be borrowed on a home of each type, and the phone number of the bank's loan advisers. */
data class MortgageMoreLoanSettingsResponse(val limits: List<MinMax>? = null, val contactPhoneNumber: String? = null) {
    data class MinMax(val type: AccommodationType? = null, val min: Long? = null, val max: Long? = null)
}
