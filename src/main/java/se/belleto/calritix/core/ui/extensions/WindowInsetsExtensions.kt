package se.belleto.calritix.core.ui.extensions

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads this view by the system bars (and display cutout) on all sides, on top of the padding it
 * has, for screens drawn edge to edge.
 */
fun View.applyWindowInsets() = applySystemBarInsets(left = true, top = true, right = true, bottom = true)

fun View.handleWindowInsets() = applyWindowInsets()

fun View.applyWindowInsetsExceptTop() = applySystemBarInsets(left = true, top = false, right = true, bottom = true)

fun View.applyTopWindowInsets() = applySystemBarInsets(left = false, top = true, right = false, bottom = false)

fun View.applyBottomWindowInsets() = applySystemBarInsets(left = false, top = false, right = false, bottom = true)

private fun View.applySystemBarInsets(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
    val start = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val bars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        view.setPadding(
            start[0] + if (left) bars.left else 0,
            start[1] + if (top) bars.top else 0,
            start[2] + if (right) bars.right else 0,
            start[3] + if (bottom) bars.bottom else 0
        )
        windowInsets
    }
    ViewCompat.requestApplyInsets(this)
}
