/*
 * Gives a view's bounds in screen coordinates.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.graphics.Rect
import android.view.View

/** The view's bounds on the screen. */
fun View.getRect(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    // For example, a view at (10, 50) that is 100 by 40 gives Rect(10, 50, 110, 90).
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}
