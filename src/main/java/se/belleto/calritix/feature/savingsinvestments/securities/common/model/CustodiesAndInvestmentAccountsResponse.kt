package se.belleto.calritix.feature.savingsinvestments.securities.common.model

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The customer's custody and investment accounts, as the session keeps them (nothing in the build reads them). */
class CustodiesAndInvestmentAccountsResponse : TdeRestResponse()
