/*
 * Adds to the RecyclerView an item decoration built from oak_header_layout, with its background
 * drawing turned off; each call adds one more decoration.
 */
package se.belleto.calritix.feature.accountmanager.common

import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.decorator.OakItemDecoration

fun RecyclerView.addHeaderDecoration() {
    OakItemDecoration.Builder(context)
        .apply {
            addLayout(R.layout.oak_header_layout)
        }
        .decoration
        .also {
            it.drawBackground = false
            addItemDecoration(it)
        }
}
