package se.belleto.calritix.common

import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * The TDE links of the signed-in profile, by name, as the server gave them at login. A name the
 * profile was not given has no link: the screens that need it are not offered.
 */
object TdeLinkProvider {

    @JvmStatic
    fun findLink(name: String): Link? = sessionStore.currentSession().resolveLink(name)

    @JvmStatic
    fun getLink(name: String): Link? = findLink(name)

    @JvmStatic
    fun hasLink(name: String): Boolean = findLink(name) != null

    /** The same, for callers that name it so: whether the session was given the link [name]. */
    fun getIdentity(name: String): Boolean = hasLink(name)

    /** A feature the profile was given a link for. */
    @JvmStatic
    fun isFeatureEnabled(name: String): Boolean = hasLink(name)

    @JvmStatic
    fun isEnabled(name: String): Boolean = hasLink(name)

    /** The address of the info page the profile was given under [name], or null. */
    @JvmStatic
    fun getInfoLink(name: String): String? = findLink(name)?.url
}
