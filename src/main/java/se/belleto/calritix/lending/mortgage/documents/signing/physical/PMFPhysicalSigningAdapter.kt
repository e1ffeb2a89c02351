package se.belleto.calritix.lending.mortgage.documents.signing.physical

import android.widget.LinearLayout
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/** The physical signing page's texts, drawn into the page's layout. */
class PMFPhysicalSigningAdapter : ScrollViewAdapter() {

    /** Draws the texts into [root], laid out side by side where [isHorizontal]. */
    fun attachToLayout(root: LinearLayout, isHorizontal: Boolean) {
        root.orientation = if (isHorizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        attachTo(root, false)
    }
}
