/*
 * A pull-to-refresh container that sets its spinner's arrow and background colors from two app
 * color resources when it is constructed.
 */
package se.belleto.calritix.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import se.sparbankerna.calritix.R

class OakSwipeRefreshLayout(
    context: Context,
    attrs: AttributeSet?
) : SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeResources(
            R.color.swiperefresh_indicator
        )
        setProgressBackgroundColorSchemeResource(
            R.color.swiperefresh_background
        )
    }

}
