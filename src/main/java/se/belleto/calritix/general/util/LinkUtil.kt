package se.belleto.calritix.general.util

import se.belleto.calritix.core.datamodels.Link

object LinkUtil {
    /** Sets [name]'s value (a `{name}` placeholder or a `name=` query value of [link]) to [value]. */
    @JvmStatic
    fun replaceParameter(name: String, value: String, link: Link) {
        val encoded = java.net.URLEncoder.encode(value, "UTF-8")
        link.url = link.url.replace("{$name}", encoded)
            .replace(Regex("([?&]" + Regex.escape(name) + "=)[^&]*"), "$1" + Regex.escapeReplacement(encoded))
    }

    /** [link] with the values of [parameters] added to its query. */
    @JvmStatic
    @Throws(java.io.UnsupportedEncodingException::class)
    fun withQueryParameters(link: Link, parameters: android.os.Bundle): Link {
        val query = parameters.keySet().joinToString("&") { key ->
            java.net.URLEncoder.encode(key, "UTF-8") + "=" + java.net.URLEncoder.encode(parameters.get(key).toString(), "UTF-8")
        }
        if (query.isEmpty()) return link
        return link.copy(url = link.url + (if (link.url.contains('?')) "&" else "?") + query)
    }
}
