/*
 * Shows one string resource in a row whose root view is a MaterialTextView; any other root type is
 * left untouched.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

class AdvisoryCopyTextItem(
        private val textResId: Int
) : Item<ViewHolder>() {
    override fun getLayout(): Int = R.layout.advisory_copy_text_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as? MaterialTextView)?.setText(textResId)
    }
}
