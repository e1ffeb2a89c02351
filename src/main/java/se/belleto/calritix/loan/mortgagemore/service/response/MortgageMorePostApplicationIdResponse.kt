package se.belleto.calritix.loan.mortgagemore.service.response

/** The application sent: the id the bank handles it by. */
data class MortgageMorePostApplicationIdResponse(val applicationId: String? = null)
