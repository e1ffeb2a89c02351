package se.belleto.calritix.general.service.auth

import com.google.gson.annotations.SerializedName
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link

/** One link of the session: its [name], where it goes and how. */
data class MenuLink(val name: String, val href: String, val method: HttpMethod = HttpMethod.GET)

/** The links the session's profile holds now (the session's `links`, or the profile menu's `menuItems`), as [menuItems] by name. */
class MenuResponse : TdeRestResponse() {
    val links: List<MenuLink>? = null

    @SerializedName("menuItems")
    private val menuLinks: List<MenuLink>? = null

    val menuItems: Map<String, Link>
        get() = (links ?: menuLinks).orEmpty().associate { it.name to Link(it.method, it.href) }
}
