package se.belleto.calritix.lib.component.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Insets every page by [horizontalMargin] on both sides, so the neighbouring pages show beside it. */
class HorizontalMarginItemDecoration(private val horizontalMargin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalMargin
        outRect.right = horizontalMargin
    }
}
