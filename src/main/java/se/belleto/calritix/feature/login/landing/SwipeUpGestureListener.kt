/*
 * Turns an upward fling of at least 100 pixels into a call of onSwipeUp.
 */
package se.belleto.calritix.feature.login.landing

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/** Calls [onSwipeUp] for a fling that goes up more than it goes sideways. */
class SwipeUpGestureListener(private val onSwipeUp: () -> Unit) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Returning true claims the touch, so the detector goes on to report the fling.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val start = e1 ?: return false
        // Screen y grows downward, so an upward move is positive. For example, a start at 800 and
        // an end at 650 gives 150, which passes.
        val distanceY = start.y - e2.y
        if (distanceY < MIN_DISTANCE_PX || abs(velocityY) < abs(velocityX)) return false
        onSwipeUp()
        return true
    }

    private companion object {
        const val MIN_DISTANCE_PX = 100
    }
}
