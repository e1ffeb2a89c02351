/*
 * Binds a search field that reports each text change through onQueryChanged and drops focus on
 * submit.
 */
package se.belleto.calritix.savingsinvestments.groupie

import androidx.appcompat.widget.SearchView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The id is hashed from the layout and the hint, so items with the same hint keep one id across
 * updates.
 */
@LocalUiComponent
class SniSearchItem(
    private val queryHint: String,
    private val onQueryChanged: (query: String?) -> Unit
) : Item<ViewHolder>(
    Objects.hash(R.layout.sni_search_item, queryHint).toLong()
) {

    /**
     * Each bind writes this empty query back into the view, so typed text does not survive a
     * rebind.
     */
    private val query = ""

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<SearchView>(R.id.sni_search_item).apply {
            // Reset the query listener to avoid onQueryChanged being triggered when setting the query.
            setOnQueryTextListener(null)

            // Reset the query to its original value
            setQuery(this@SniSearchItem.query, false)

            // Add the query listener again
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning true marks the submit as handled here; the only action is clearing
                // focus, since onQueryTextChange already forwarded the text.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    onQueryChanged(newText)
                    return true
                }
            })

            queryHint = this@SniSearchItem.queryHint
        }
    }

    override fun getLayout(): Int = R.layout.sni_search_item
}
