package se.belleto.calritix.oldstartpage

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (at most [millis]), letting the bank server answer. */
internal fun await(millis: Long = AWAIT_MILLIS, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The visible text view below [view] that shows [text]. */
internal fun find(view: View, text: String): View? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

/** Touches the screen at the middle of [view], as a finger does: what is drawn topmost there takes the tap. */
internal fun touch(view: View) {
    val at = IntArray(2).also(view::getLocationInWindow)
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Where [view] is drawn in its window. */
internal fun onScreen(view: View): Rect {
    val at = IntArray(2).also(view::getLocationInWindow)
    return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
}
