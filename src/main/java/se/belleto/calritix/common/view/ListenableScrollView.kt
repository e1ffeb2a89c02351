package se.belleto.calritix.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A scroll view that tells [onScrollChanged] listeners how far it is scrolled. */
class ListenableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ScrollView(context, attrs) {

    var scrollListener: ((scrollY: Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.invoke(t)
    }
}
