package se.belleto.calritix.feature.insurance.model

import android.content.Context
import java.io.Serializable

/**
 * One coverage of an insurance: its heading, title and text. Texts the bank sends as names of the
 * app's strings are shown in the app's language once [localize]d.
 */
class Coverage(
    var header: String? = null,
    var title: String? = null,
    var text: String? = null
) : Serializable {

    /** A copy of [other], to change without changing it. */
    constructor(other: Coverage) : this(other.header, other.title, other.text)

    /** Replaces each text that names a string of the app by that string; other texts stay. */
    fun localize(context: Context?) {
        context ?: return
        header = localized(context, header)
        title = localized(context, title)
        text = localized(context, text)
    }

    private fun localized(context: Context, value: String?): String? {
        if (value.isNullOrEmpty()) return value
        val id = context.resources.getIdentifier(value, "string", context.packageName)
        return if (id != 0) context.getString(id) else value
    }
}
