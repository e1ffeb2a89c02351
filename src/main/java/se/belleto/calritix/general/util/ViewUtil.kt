package se.belleto.calritix.general.util

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Small helpers on views of the older screens. */
object ViewUtil {

    /** Readies a form's list: rows one under the other (where no layout manager is set), focusable as a whole. */
    @JvmStatic
    fun prepare(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.isFocusableInTouchMode = true
    }

    /** Scrolls the scrolling views around [view] until it shows. */
    @JvmStatic
    fun scrollToView(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), false)
    }

    /** Enables or disables each of [views]; a null one is left out. */
    @JvmStatic
    fun setEnabled(enabled: Boolean, vararg views: View?) {
        views.forEach { it?.isEnabled = enabled }
    }

    /** [px] pixels in density-independent pixels of [displayMetrics]. */
    @JvmStatic
    fun pxToDp(displayMetrics: DisplayMetrics, px: Int): Float = px / displayMetrics.density
}
