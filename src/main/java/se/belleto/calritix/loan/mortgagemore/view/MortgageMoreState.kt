package se.belleto.calritix.loan.mortgagemore.view

import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreBaseInfo

/** The flow's state that its steps check answers against: the [baseInfo] with its validation ranges loaded. */
data class MortgageMoreState(val baseInfo: MortgageMoreBaseInfo? = null)
