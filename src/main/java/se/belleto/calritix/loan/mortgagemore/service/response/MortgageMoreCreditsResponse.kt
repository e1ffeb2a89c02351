package se.belleto.calritix.loan.mortgagemore.service.response

import se.belleto.calritix.loan.mortgagemore.model.Credit

/** The applicants' loans and credits at the bank other than those on the homes of the application. */
data class MortgageMoreCreditsResponse(val credits: List<Credit>? = null)
