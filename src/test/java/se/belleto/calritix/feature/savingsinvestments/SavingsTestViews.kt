/*
 * Taps and waits that go by a screen's shown texts. click finds a visible TextView by exact text
 * and clicks its nearest clickable ancestor; views lists a tree depth-first; await runs the main
 * looper until done holds for the shown texts, or throws after AWAIT_MILLIS.
 */
package se.belleto.calritix.feature.savingsinvestments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import org.robolectric.Shadows.shadowOf

/** The savings tests' taps and waits on what a screen shows. */
internal fun click(root: View, text: String) {
    var view: View? = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
    // Walks up to the first clickable ancestor; if none is, view becomes null and !! throws.
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

internal fun await(root: View, done: (List<String>) -> Boolean): List<String> {
    val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the texts that satisfied done; otherwise sleeps 20 ms and checks again.
        texts().takeIf(done)?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("not shown in ${texts()}")
}
