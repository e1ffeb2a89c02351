package se.belleto.calritix.general.util

import se.belleto.calritix.core.datamodels.Link

object LinkUtil {
    /** Sets [name]'s value (a `{name}` placeholder or a `name=` query value of [link]) to [value]. */
    @JvmStatic
    fun replaceParameter(name: String, value: String, link: Link) {
        link.url = link.url.replace("{$name}", value)
            .replace(Regex("([?&]" + Regex.escape(name) + "=)[^&]*"), "$1" + value)
    }
}
