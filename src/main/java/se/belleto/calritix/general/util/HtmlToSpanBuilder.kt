package se.belleto.calritix.general.util

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.text.style.URLSpan
import android.view.View

/**
 * Turns a server's simple HTML (a, b/strong, i/em, h1/h2, p, br, li and the like) into styled text.
 * A tag named in [tagStyles] gets that text appearance (a style resource id); b/strong and i/em
 * without one are bold and italic. A link opens its address, or goes to [linkListener] when one is
 * given, and is also told to [tagClickListener].
 */
class HtmlToSpanBuilder(
    private val html: String?,
    private val tagStyles: Map<String, Any>?,
    private val tagClickListener: TagClickListener?,
    private val linkListener: HtmlToSpanLinkListener?
) {

    /** Told of a tap on a clickable tag (a link). */
    interface TagClickListener {
        fun onTagClicked(element: TagElement)
    }

    /** Takes the address of a tapped link instead of opening it. */
    interface HtmlToSpanLinkListener {
        fun onLinkClicked(link: String)
    }

    /** A tapped tag: its name and its address (href), if it has one. */
    class TagElement(val tag: String, val href: String?)

    /** The styled text, as [build] gives it. */
    fun convert(context: Context?): SpannableStringBuilder = SpannableStringBuilder(build(context))

    /** The styled text; without a context the text appearances are left out. */
    fun build(context: Context?): CharSequence {
        val out = SpannableStringBuilder()
        val open = ArrayList<Triple<String, Int, String?>>()
        var last = 0
        for (match in TAG.findAll(html.orEmpty())) {
            out.append(decode(html!!.substring(last, match.range.first)))
            last = match.range.last + 1
            val closing = match.groupValues[1].isNotEmpty()
            val tag = match.groupValues[2].lowercase()
            when {
                tag == "br" -> out.append('\n')
                tag == "li" && !closing -> {
                    newLine(out)
                    out.append("• ")
                }
                !closing && !match.value.endsWith("/>") ->
                    open.add(Triple(tag, out.length, HREF.find(match.groupValues[3])?.groupValues?.get(1)))
                closing -> {
                    val index = open.indexOfLast { it.first == tag }
                    if (index >= 0) {
                        val (_, start, href) = open.removeAt(index)
                        style(context, out, tag, start, href)
                    }
                    if (tag in BLOCKS) newLine(out)
                }
            }
        }
        out.append(decode(html.orEmpty().substring(last)))
        while (out.isNotEmpty() && out[out.length - 1] == '\n') {
            out.delete(out.length - 1, out.length)
        }
        return out
    }

    private fun style(context: Context?, out: SpannableStringBuilder, tag: String, start: Int, href: String?) {
        val end = out.length
        if (start == end) return
        val styleRes = tagStyles?.get(tag) as? Int
        if (styleRes != null && styleRes != 0 && context != null) {
            out.setSpan(TextAppearanceSpan(context, styleRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else when (tag) {
            "b", "strong" -> out.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            "i", "em" -> out.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (tag == "a" && href != null) {
            out.setSpan(LinkSpan(tag, href), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private inner class LinkSpan(private val tag: String, url: String) : URLSpan(url) {
        override fun onClick(widget: View) {
            if (linkListener != null) linkListener.onLinkClicked(url) else super.onClick(widget)
            tagClickListener?.onTagClicked(TagElement(tag, url))
        }
    }

    private fun newLine(out: SpannableStringBuilder) {
        if (out.isNotEmpty() && out[out.length - 1] != '\n') out.append('\n')
    }

    /** Entities (&amp;, &nbsp;...) of a text run, its white space collapsed as HTML shows it. */
    private fun decode(text: String): String =
        if (text.isEmpty()) text
        else Html.fromHtml(text.replace("<", "&lt;"), Html.FROM_HTML_MODE_LEGACY).toString()
            .let { if (text.first().isWhitespace()) " " + it.trimStart() else it }
            .let { if (text.last().isWhitespace() && !it.endsWith(" ")) "$it " else it }

    private companion object {
        val TAG = Regex("<(/?)([a-zA-Z][a-zA-Z0-9-]*)([^>]*)>")
        val HREF = Regex("href\\s*=\\s*[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE)
        val BLOCKS = setOf("p", "div", "h1", "h2", "h3", "ul", "ol", "li")
    }
}
