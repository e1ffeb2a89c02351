/*
 * A list item that shows one string resource as a title.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

class AdvisoryTitleItem constructor(private val textResId: Int) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.advisory_title_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // The text is set only when the root view is a MaterialTextView. For any other root,
            // bind leaves the view unchanged.
            if (this is MaterialTextView) {
                setText(textResId)
            }
        }
    }
}
