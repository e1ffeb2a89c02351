package se.belleto.calritix.recommendations.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A listener set on a page's scrolling view to see which recommendations come into view, kept to be taken off again. */
sealed class NbaRootViewScrollListener {
    class RecyclerviewScrollListener(val scrollListener: RecyclerView.OnScrollListener) : NbaRootViewScrollListener()

    class NestedScrollViewListener(val scrollListener: View.OnScrollChangeListener) : NbaRootViewScrollListener()
}
