/*
 * Shows a labelled progress bar as one Groupie row. The row's id is hashed from all four
 * constructor values, so two rows built with equal layout, label, value and max get the same id.
 */
package se.belleto.calritix.feature.accountmanager.common.component

import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/** A row with [label] above a bar filled [progressValue] of [max], drawn with [layout]. */
class ListItemWithProgress(
    @LayoutRes private val layout: Int,
    private val label: OakText,
    private val progressValue: Int,
    private val max: Int,
) : Item<ViewHolder>(Objects.hash(layout, label, progressValue, max).toLong()) {

    override fun getLayout(): Int = layout

    /**
     * The label is resolved against the row's context on each bind, so a recycled view shows this
     * item's text and fill.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        viewHolder.itemView.findViewById<TextView>(R.id.progress_label).text = label.resolve(context)
        viewHolder.itemView.findViewById<ProgressBar>(R.id.progress_bar).apply {
            // Max is set before progress because the bar clamps progress to its current max. In
            // the other order, a progress of 150 against the default max of 100 would show as 100.
            max = this@ListItemWithProgress.max
            progress = progressValue
        }
    }
}
