package se.belleto.calritix.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import se.sparbankerna.calritix.R

/** The app's pull-to-refresh container, its spinner in the app's colour. */
class BelletoSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    init {
        setColorSchemeColors(ContextCompat.getColor(context, R.color.oak_orange))
    }
}
