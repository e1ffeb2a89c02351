package se.belleto.calritix.savingsinvestments.session

import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements
import se.belleto.calritix.savingsinvestments.tde.service.GetCustodiesResponse

/** What the savings screens keep for the signed-in session: its custody accounts, once fetched, and its news entitlements. */
object SavingsInvestmentsLibMobileBankSession {
    @JvmField
    var custodies: GetCustodiesResponse? = null

    @JvmField
    var marketDataEntitlements: MarketDataEntitlements? = null
}
