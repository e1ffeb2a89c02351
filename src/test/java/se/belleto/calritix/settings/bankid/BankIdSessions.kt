package se.belleto.calritix.settings.bankid

import bankserver.BankServer
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.belleto.calritix.core.runtime.session.sessionStore

/** Logs [personalNumber]'s customer in with [loginMethod], allowed to administrate BankID, as the login leaves it. */
fun BankServer.login(personalNumber: String, loginMethod: String) {
    val customer = state.customerByPersonalNumber(personalNumber)!!
    val session = state.newSession(customer, loginMethod)
    sessionStore.start(
        UserSession(
            token = session.token, userId = customer.get("userId").asString, profileId = "p", customerType = CustomerType.PRIVATE,
            links = router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            enforcements = mapOf(EnforcementsCategory.SECURITY to setOf(EnforcementsFunction.ADMINISTRATE_BANKID)),
        )
    )
}
