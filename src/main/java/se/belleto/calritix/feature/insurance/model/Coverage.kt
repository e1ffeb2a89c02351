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
    var text: String? = null,
    /** What the coverage insures up to, as the bank words it ("1 500 000 kr"). */
    var amount: String? = null,
    /** The deductible, as the bank words it. */
    var deductible: String? = null,
    /** The points the coverage page lists under [text]. */
    var bullets: List<String>? = null,
    /** True where the coverage level includes it (the level's coverages). */
    var included: Boolean = false
) : Serializable {

    /** The coverage page's reading: its title, value, subtitle and description. */
    fun title(): String? = title

    fun value(): String? = amount

    fun subtitle(): String? = deductible

    fun description(): Description? = if (text == null && bullets == null) null else Description(text, bullets)

    /** What a coverage means: a text and its points. */
    class Description(private val text: String?, private val bullets: List<String>?) : Serializable {
        fun text(): String? = text
        fun bullets(): List<String>? = bullets
    }

    /** A copy of [other], to change without changing it. */
    constructor(other: Coverage) : this(other.header, other.title, other.text, other.amount, other.deductible, other.bullets?.toList(), other.included)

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
