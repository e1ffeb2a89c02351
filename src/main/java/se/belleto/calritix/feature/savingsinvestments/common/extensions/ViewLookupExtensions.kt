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
