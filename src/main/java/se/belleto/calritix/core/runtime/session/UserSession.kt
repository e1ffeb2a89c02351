package se.belleto.calritix.core.runtime.session

import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction

/**
 * The signed-in customer's session: who is signed in, for which profile, how, the server's session
 * [token] (sent with every request), and the server links ([links], by name) and areas
 * ([enforcements]) the profile was granted. [LOGGED_OUT] when nobody is.
 */
data class UserSession(
    val token: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val ssn: String? = null,
    val profileId: String? = null,
    val customerType: CustomerType = CustomerType.PRIVATE,
    val bankId: String? = null,
    val authenticationMethod: AuthenticationMethod? = null,
    val links: Map<String, Link> = emptyMap(),
    val enforcements: Map<EnforcementsCategory, Set<EnforcementsFunction>> = emptyMap(),
    val isLoggedIn: Boolean = false,
    /** Whether the bank offers the customer the balance shown before login (its accounts link, activated in the settings). */
    val isQuickBalanceEnabled: Boolean = false,
    /** The number of banks the customer has an engagement with (profiles to choose between). */
    val accountCount: Int = 1,
    /** Whether the customer may take the goal based investment advice (the funds page remembers closed messages then). */
    val isGoalBasedInvestmentsEnabled: Boolean = false,
    /** An open chat with the virtual assistant. */
    val isVirtualAssistantActive: Boolean = false,
    /** The customer has the agreement (DMI) of the chat with customer service. */
    val hasContractDmi: Boolean = false,
) {
    /** The bank's web address of the site-relative [path]. */
    fun navigateBaseUrl(path: String): String =
        se.belleto.calritix.core.network.BelletoNetworkConfig.baseUrl().trimEnd('/') + path
    val name: String? get() = userName

    /** The customer's date of birth (yyyyMMdd), from the personal identity number. */
    val birthDate: String? get() = ssn?.filter { it.isDigit() }?.takeIf { it.length >= 8 }?.substring(0, 8)

    val sessionAuth: AuthenticationMethod? get() = authenticationMethod

    /** Shown in the debug info as the kind of session. */
    val key: CustomerType get() = customerType

    fun isActive(): Boolean = isLoggedIn

    fun isValid(): Boolean = isLoggedIn

    /** The link the server gave this session under [name], or null. */
    fun resolveLink(name: String): Link? = links[name]

    /** [url] made absolute against the bank server this session is with; null for null. */
    fun getAbsoluteSessionUrl(url: String?): String? = url?.let { se.belleto.calritix.core.network.BelletoNetworkConfig.resolve(it) }

    /** [path] made absolute against the bank server this session talks to; null for no path. */
    fun resolveUrl(path: String?): String? = path?.let(BelletoNetworkConfig::resolve)

    companion object {
        val LOGGED_OUT = UserSession()
    }
}
