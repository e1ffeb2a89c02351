package se.belleto.calritix.loan.mortgagemore.service.response

import se.belleto.calritix.loan.mortgagemore.model.IdName

/** The savings banks a loan may be at. */
data class MortgageMoreSavingsBanksResponse(val savingsBanks: List<IdName>? = null)
