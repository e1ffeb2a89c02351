package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout

/** The first [AppBarLayout] in this view's hierarchy, or null. */
fun View.findAppBarLayout(): AppBarLayout? = when (this) {
    is AppBarLayout -> this
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findAppBarLayout() }
    else -> null
}

/** Shows or hides the child view [id] of this view, where there is one. */
fun View.setChildVisible(id: Int, visible: Boolean) {
    findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
}
