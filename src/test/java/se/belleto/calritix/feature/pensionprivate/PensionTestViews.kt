/*
 * Drives the pension pages under Robolectric the way a user would. `views` and `texts` walk an
 * activity's view tree depth first. `await` re-reads the shown texts, running the main looper,
 * until a condition holds or `AWAIT_MILLIS` passes. `tap` and `type` find a shown view by its
 * exact text or hint, act on it, then idle the main looper so posted work has run before the next
 * step.
 */
package se.belleto.calritix.feature.pensionprivate

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Shadows.shadowOf

/** The pension pages' tests: what an activity shows, and a tap or typing as a user does it. */

internal fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
    // Polls every 20 ms, idling the main looper each time so work posted by the bank server's
    // answers can reach the views. It returns the last texts read even if `done` never held, so a
    // caller's assertion can print what was on screen.
    val deadline = System.currentTimeMillis() + AWAIT_MILLIS
    var texts = texts(activity.window.decorView)
    while (!done(texts) && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        texts = texts(activity.window.decorView)
    }
    return texts
}

internal fun tap(activity: Activity, text: String) {
    // Takes the first shown `TextView` whose text equals `text` exactly. It then climbs from that
    // view through its parents to the first one with a click listener, or that is a
    // `CompoundButton`, so a label inside a clickable row or a radio button works. With no match,
    // `first` throws `NoSuchElementException`.
    views(activity.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
        .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() || v is android.widget.CompoundButton } }
        .performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun type(activity: Activity, hint: String, value: String) {
    // Matches the `TextInputLayout` by its hint, not the `EditText` inside it, and throws if no
    // shown layout has that hint or it holds no edit text.
    views(activity.window.decorView).filterIsInstance<TextInputLayout>().first { it.isShown && it.hint?.toString() == hint }
        .editText!!.setText(value)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Lists the view itself, then every descendant depth first, whatever their visibility, so callers
 * check `isShown` themselves.
 */
internal fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

internal fun texts(view: View): List<String> = when {
    // A view that is not `VISIBLE` drops its whole subtree, unlike in `views`.
    view.visibility != View.VISIBLE -> emptyList()
    // An input layout gives its error text, if any, followed by the texts of its first child only.
    view is TextInputLayout -> listOfNotNull(view.error?.toString()) + texts(view.getChildAt(0))
    // Amounts are grouped with no-break spaces.
    view is TextView -> listOf(view.text.toString().replace('\u00A0', ' '))
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
