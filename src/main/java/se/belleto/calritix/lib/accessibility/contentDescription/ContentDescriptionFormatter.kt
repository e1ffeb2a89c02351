/*
 * Wraps a Groupie item. Once the wrapped item binds its row, the wrapper walks the row's visible
 * views, collects their texts and sets them, after the optional title, as the row's content
 * description. Layout, id, unbind and content comparison all defer to the wrapped item.
 */
package se.belleto.calritix.lib.accessibility.contentDescription

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs

/**
 * This item with its row read by a screen reader as one text: the [FormatterConfigs.title], then
 * the row's shown texts, comma separated.
 */
fun Item<*>.formatContentDescription(configs: FormatterConfigs = FormatterConfigs()): Item<*> {
    @Suppress("UNCHECKED_CAST")
    return FormattedContentDescriptionItem(this as Item<ViewHolder>, configs)
}

private class FormattedContentDescriptionItem(
    private val item: Item<ViewHolder>,
    private val configs: FormatterConfigs,
) : Item<ViewHolder>(item.id) {

    override fun getLayout(): Int = item.layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        item.bind(viewHolder, position)
        // This runs after item.bind, so the texts read are the ones just bound. Blank texts are
        // dropped, so a row showing "Rent", "" and "500 kr" reads "Rent, 500 kr".
        val texts = shownTexts(viewHolder.itemView).filter { it.isNotBlank() }
        viewHolder.itemView.contentDescription = (listOfNotNull(configs.title) + texts).joinToString(", ")
    }

    override fun unbind(viewHolder: ViewHolder) = item.unbind(viewHolder)

    /**
     * The configs are compared too, so a changed title counts as changed content.
     */
    override fun hasSameContentAs(other: Item<*>): Boolean =
        other is FormattedContentDescriptionItem && item.hasSameContentAs(other.item) && configs == other.configs

    /**
     * Walks the views depth first in child order. A view that is not visible drops its whole
     * subtree.
     */
    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
