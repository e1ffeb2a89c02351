package se.belleto.calritix.feature.advisory.savingsgoal

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import org.robolectric.Shadows.shadowOf
import se.sparbankerna.calritix.R

/** Touches the middle of the shown text, as a finger would, once the page's loading indicator (which takes taps) is gone. */
internal fun tap(root: View, text: String) {
    await(root) { views(root).none { it.id == R.id.loadingIndicator && it.isShown } }
    val view = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
    val rect = Rect().also { view.getGlobalVisibleRect(it) }
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, rect.exactCenterX(), rect.exactCenterY(), 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

/** Runs the main looper until the shown texts satisfy [done] (at most AWAIT_MILLIS), letting the bank server answer. */
internal fun await(root: View, done: (List<String>) -> Boolean): List<String> {
    val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        texts().takeIf(done)?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("not shown in ${texts()}")
}
