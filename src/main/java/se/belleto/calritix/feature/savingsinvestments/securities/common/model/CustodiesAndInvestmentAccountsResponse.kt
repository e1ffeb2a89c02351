package se.belleto.calritix.feature.savingsinvestments.securities.common.model

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The customer's custody and investment accounts, as the session keeps them (nothing reads them). */
class CustodiesAndInvestmentAccountsResponse : TdeRestResponse()
