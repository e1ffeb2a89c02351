package se.belleto.calritix.core.ui.extensions

import android.view.View
import android.view.ViewGroup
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

/** Keeps this view (a toolbar or header) below the status bar. */
fun View.applyStatusBarInsets() = applyTopWindowInsets()

/** A toolbar drawn under the status bar (the alerts and notifications) keeps its content below it. */
fun View.drawAlertsAndNotifications() = applyTopWindowInsets()

fun View.applyBottomWindowInsets() = applySystemBarInsets(left = false, top = false, right = false, bottom = true)

fun View.applyBottomInsets() = applyBottomWindowInsets()

fun View.applyTopInsets() = applyTopWindowInsets()

/** Pads this view by the system bars at its sides and bottom, as a list above the navigation bar. */
fun View.applyWindowInsetsPadding() = applyWindowInsetsExceptTop()

/** Moves this view (a floating button) clear of the system bars at its sides and bottom. */
fun View.applyWindowInsetsMargin() {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val start = intArrayOf(params.leftMargin, params.rightMargin, params.bottomMargin)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = start[0] + bars.left
            rightMargin = start[1] + bars.right
            bottomMargin = start[2] + bars.bottom
        }
        view.requestLayout()
        windowInsets
    }
    ViewCompat.requestApplyInsets(this)
}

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

/** Pads this view (a list) by the navigation bar at its bottom. */
fun View.applyNavigationBarPadding() = applyBottomWindowInsets()

/** Pads this view (a button bar) by the navigation bar at its bottom. */
fun View.applyNavigationBarInsets() = applyBottomWindowInsets()

/** Pads this view (a list under a toolbar) by the system bars at its sides and bottom. */
fun View.applySystemBarInsets() = applyWindowInsetsExceptTop()

/** Stops padding this view by the system bars (a screen whose bars the new navigation's frame keeps clear). */
fun View.clearWindowInsets() = ViewCompat.setOnApplyWindowInsetsListener(this, null)

/** The view of a screen that takes the window insets: the screen's own root view. */
fun View.findContentView(): View? = this
