/*
 * Extension that adds a vertical divider decoration; when the drawable resolves to null, the
 * decoration keeps its default drawable.
 */
package se.belleto.calritix.ui.utils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R

/**
 * Adds a built-in divider that matches Oak specifications.
 */
inline fun RecyclerView.addDivider() {
    val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    ContextCompat.getDrawable(context, R.drawable.oak_divider)?.also { drawable ->
        divider.setDrawable(drawable)
    }

    // Each call adds another decoration, which draws duplicate dividers.
    addItemDecoration(divider)
}
