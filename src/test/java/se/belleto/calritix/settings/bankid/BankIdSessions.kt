/*
 * Opens a session for a customer on the bank server and installs a matching UserSession in the
 * app's session store, so screens can call the bank without going through the login screens.
 */
package se.belleto.calritix.settings.bankid

import bankserver.BankServer
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * Logs [personalNumber]'s customer in with [loginMethod], allowed to administrate BankID, as the login leaves it:
 * a profile of [customerType], given the bank's links but [withoutLink].
 */
fun BankServer.login(personalNumber: String, loginMethod: String, customerType: CustomerType = CustomerType.PRIVATE, withoutLink: String? = null) {
    // Throws a NullPointerException if the server's data has no customer with this personal
    // number.
    val customer = state.customerByPersonalNumber(personalNumber)!!
    // The app session uses the server's token, so its requests belong to this server-side session.
    val session = state.newSession(customer, loginMethod)
    // The session gets every router link except the one named by withoutLink. Each route's method
    // name goes through HttpMethod.valueOf, which throws for a name it does not know. The
    // profileId is always "p", and the enforcements always allow ADMINISTRATE_BANKID.
    sessionStore.start(
        UserSession(
            token = session.token, userId = customer.get("userId").asString, profileId = "p", customerType = customerType,
            links = (router.links - withoutLink.orEmpty()).mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            enforcements = mapOf(EnforcementsCategory.SECURITY to setOf(EnforcementsFunction.ADMINISTRATE_BANKID)),
        )
    )
}
