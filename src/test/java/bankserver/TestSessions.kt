package bankserver

import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * Starts the app's session as the login leaves it: Anna (19800101-0012, user id 100123) signed in to this
 * bank server by BankID with [profileId] chosen, holding every link of the server's routes.
 */
fun BankServer.startSession(profileId: String, customerType: CustomerType) {
    val customer = state.customerByPersonalNumber("19800101-0012")!!
    val session = state.newSession(customer, "bankid").apply { this.profileId = profileId }
    sessionStore.start(
        UserSession(
            token = session.token, userId = "100123", profileId = profileId, customerType = customerType,
            links = router.links.filter { router.holds(customer.objects("profiles").first { it.str("id") == profileId }, it.key) }.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
        )
    )
}
