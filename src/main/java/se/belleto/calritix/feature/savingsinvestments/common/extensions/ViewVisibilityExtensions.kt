package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.view.View

/** Shows the view [viewId] under [root] when [show], else takes it out of the layout (gone). */
fun showOrHideView(root: View, viewId: Int, show: Boolean) {
    root.findViewById<View>(viewId)?.visibility = if (show) View.VISIBLE else View.GONE
}
