package se.belleto.calritix.general.util

import se.belleto.calritix.core.datamodels.Link

/** Fills the `{name}` parameters of a link template (e.g. of the session's links); the template stays as it is. */
class LinkBuilder(template: Link) {
    @JvmField
    val link: Link = template.copy()

    /** Adds the query parameter [name]=[value] to the link. */
    fun addQueryParameter(name: String, value: String) {
        link.url += (if ('?' in link.url) "&" else "?") + name + "=" + java.net.URLEncoder.encode(value, "UTF-8")
    }

    fun setParameter(name: String, value: String) {
        LinkUtil.replaceParameter(name, value, link)
    }
}
