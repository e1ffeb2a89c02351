/*
 * Finds, reads and taps views by their visible text for the securities tests, driving
 * Robolectric's main looper by hand. texts lists the text of each visible TextView, depth-first,
 * and skips hidden subtrees. awaitTexts re-reads that list every 20 ms until the predicate holds
 * or AWAIT_MILLIS passes. clickText taps the first TextView whose text matches exactly.
 */
package se.belleto.calritix.feature.savingsinvestments.securities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import org.robolectric.Shadows.shadowOf

/** The securities tests' taps and waits on what a screen shows. */
internal fun clickText(root: View, text: String) {
    var view: View? = find(root, text) ?: error("no \"$text\" in ${texts(root)}")
    // A matching label is often not clickable itself, so the tap goes to its nearest clickable
    // ancestor.
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

private fun find(view: View, text: String): View? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

internal fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    var texts = texts(root)
    while (!done(texts) && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        texts = texts(root)
    }
    // The list is returned even when the deadline passed first, so callers still assert on it
    // themselves.
    return texts
}

internal fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
