package se.belleto.calritix.core.runtime.session

import se.belleto.calritix.core.datamodels.Link

/** The signed-in customer's session and the server links ([links], by name) its profile was given. */
data class UserSession(
    val links: Map<String, Link> = emptyMap(),
    val isLoggedIn: Boolean = false,
) {
    /** The link the server gave this session under [name], or null. */
    fun resolveLink(name: String): Link? = links[name]
}
