package se.belleto.calritix.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import bankserver.AWAIT_MILLIS
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import java.time.Duration

/** What the settings tests do as a user would: start a screen, read what it shows, tap a text. */
object Screens {

    fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get().also { idle() }

    /** The activity [from] started last, started as its intent says. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val started = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        check(started.component!!.className == type.name) { "started ${started.component!!.className}" }
        return start(type, started)
    }

    /** The roots a user sees: the activity's window and the dialogs shown over it. */
    fun roots(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    fun texts(activity: Activity): List<String> = roots(activity).flatMap { texts(it) }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewRootForTest -> nodes(view).flatMap { node ->
            if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].map { it.text } else emptyList()
        }
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the view or Compose node that shows [text], on top first. */
    fun tap(activity: Activity, text: String) {
        roots(activity).reversed().firstNotNullOfOrNull { tapIn(it, text) }
            ?: throw AssertionError("no $text in ${texts(activity)}")
        idle()
    }

    private fun tapIn(view: View, text: String): Unit? = when {
        !view.isShown -> null
        view is ViewRootForTest -> nodes(view).firstOrNull { node ->
            node.config.contains(SemanticsProperties.Text) && node.config[SemanticsProperties.Text].any { it.text == text }
        }?.let { node ->
            generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
                .config[SemanticsActions.OnClick].action!!.invoke()
            Unit
        }
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() || it is android.widget.CompoundButton }?.performClick()?.let { }
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { tapIn(view.getChildAt(it), text) }
        else -> null
    }

    private fun nodes(root: ViewRootForTest): List<SemanticsNode> =
        generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten().toList()

    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Runs the main looper while the bank server answers, until [done] or AWAIT_MILLIS have passed. */
    fun await(activity: Activity, done: (List<String>) -> Boolean) = waitFor({ texts(activity) }) { done(texts(activity)) }

    /** The intent of [className] that [from] starts for a result, once it has (the bank may answer first). */
    fun awaitStartedForResult(from: Activity, className: String): Intent {
        var found: Intent? = null
        waitFor({ "$className not started" }) {
            generateSequence { shadowOf(from).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == className }?.let { found = it }
            found != null
        }
        return found!!
    }

    private fun waitFor(what: () -> Any, done: () -> Boolean) {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("not reached: ${what()}")
            idle()
            Thread.sleep(10)
        }
    }
}
