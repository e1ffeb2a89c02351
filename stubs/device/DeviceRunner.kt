// Stand-in for a device: runs the app under Robolectric from the manifest's launcher activity, follows the
// steps given to it, and after each step prints the screen's visible texts and writes a PNG screenshot.
// Started by tools/start.sh (see the README, "Start"); not one of the tests (its name is no *Test).
package device

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.RippleDrawable
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.DragEvent
import android.view.Gravity
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import bankserver.BankServer
import se.belleto.calritix.feature.login.deeplink.preLoginDeeplink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.time.Duration

/**
 * Steps (one a line in the file named by the system property `steps.file`, or in the property `steps`):
 * `tap:<text>` / `tap:<text>#<n>` / `tap:id/<name>` (a finger on the view showing that text, or content description,
 * or on the n-th of those showing it; or on the view with that id), `type:<text or id/name>=<value>` (the field with
 * that hint, text or id), `ime` (the keyboard's action key in the focused field), `scroll:down` / `scroll:up` (`scroll:right` / `scroll:left`: a row of tabs), `back`, `wait:<seconds>`, `link:<path>` (opens the app's deep link `<path>`);
 * first of all, `flag:<name>=on|off` (the bank's pre-login feature flag, set before the app starts).
 *
 * The device is a Swedish phone (sv-SE). Popup windows and menus are shown as a phone shows them: Robolectric's own
 * stand-ins for them only record the call, so the runner puts back the framework's code ([RealPopupWindow]).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "sv-rSE-w411dp-h891dp-port-xhdpi",
    shadows = [DeviceRunner.RealPopupWindow::class, DeviceRunner.RealListPopupWindow::class, DeviceRunner.RealPopupMenu::class]
)
class DeviceRunner {
    /** Shadows with no replaced member: the framework's own popup code runs (it adds the popup's window). */
    @Implements(PopupWindow::class) class RealPopupWindow
    @Implements(ListPopupWindow::class) class RealListPopupWindow
    @Implements(PopupMenu::class) class RealPopupMenu

    /** An activity of the task: created when it first comes on top, as a phone does with activities started together. */
    private class Entry(val cls: Class<out Activity>, var intent: Intent, val requestCode: Int) {
        var controller: ActivityController<out Activity>? = null
        val activity: Activity? get() = controller?.get()
    }

    /** A window on the screen: its root view, its layout, and the dialog that shows it, if one does. */
    private class Window(val root: View, val params: WindowManager.LayoutParams?, val dialog: Dialog?)

    /**
     * A text (or content description) on the screen, its line in the printout (none: not listed), whether a tap on it
     * reaches something that takes taps, and a finger on it.
     */
    private class Shown(val text: String, val line: String?, val tappable: Boolean, val tap: () -> Unit)

    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Entry>()
    /** The entry whose activity is resumed. */
    private var resumed: Entry? = null
    private val screens = File(System.getProperty("screens.dir") ?: "target/screens")
    private var toastsSeen = 0
    private var frame: Bitmap? = null

    @Test
    fun run() {
        val steps = (System.getProperty("steps.file")?.let { File(it).readText() } ?: System.getProperty("steps").orEmpty())
            .lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        screens.mkdirs()
        screens.listFiles { f -> f.name.endsWith(".png") }?.forEach { it.delete() }
        val server = BankServer.start()
        println("[device] bank server at ${server.url}")
        try {
            setFlags(server, steps.takeWhile { it.startsWith("flag:") })
            start()
            report(0, "start")
            steps.dropWhile { it.startsWith("flag:") }.forEachIndexed { i, step ->
                val failure = runCatching { perform(step) }.exceptionOrNull()
                // A screen that failed as it opened leaves none to print.
                if (failure == null || stack.lastOrNull()?.activity != null) report(i + 1, step)
                if (failure != null) throw AssertionError("step ${i + 1} \"$step\" failed: ${failure.message}", failure)
                if (stack.isEmpty()) {
                    println("[device] the app has closed")
                    return
                }
            }
        } finally {
            server.stop()
        }
    }

    /**
     * The leading `flag:<name>=on|off` steps set the bank's pre-login feature flag <name> in its state before the app
     * starts: the app fetches these flags as its login page opens, and reads them from then on.
     */
    private fun setFlags(server: BankServer, flags: List<String>) {
        val prelogin = server.state.data.getAsJsonObject("prelogin")
        val values = prelogin.getAsJsonObject("featureFlags") ?: com.google.gson.JsonObject().also { prelogin.add("featureFlags", it) }
        flags.forEach { step ->
            val name = step.substringAfter(':').substringBefore('=').trim()
            val value = step.substringAfter('=', "").trim()
            if (name.isEmpty() || value !in listOf("on", "off")) throw AssertionError("step \"$step\": give flag:<name>=on or flag:<name>=off")
            values.addProperty(name, value == "on")
            println("[device] the bank's flag $name is $value")
        }
    }

    private fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo
            ?: throw AssertionError(
                "The manifest (src/main/AndroidManifest.xml) names no launcher activity: no <activity> has an " +
                    "<intent-filter> with action android.intent.action.MAIN and category android.intent.category.LAUNCHER."
            )
        push(Intent(launcher).setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        follow()
        settle(1000)
    }

    // ---------------------------------------------------------------------------------------------- steps

    private fun perform(step: String) {
        val verb = step.substringBefore(':').trim()
        val arg = step.substringAfter(':', "").trim()
        when (verb) {
            "tap" -> tap(arg)
            "press" -> touch(findById(arg.removePrefix("id/")), ViewConfiguration.getLongPressTimeout() + 100L)
            "drag" -> drag(arg.substringBefore('>').trim(), arg.substringAfter('>').trim())
            "type" -> type(arg.substringBefore('='), arg.substringAfter('=', ""))
            "ime" -> {
                val field = (windows().last().root.findFocus() ?: top().currentFocus) as? EditText
                    ?: throw AssertionError("no field has the focus")
                field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
            }
            "scroll" -> if (arg == "left" || arg == "right") scrollSideways(if (arg == "left") -1 else 1) else scroll(if (arg == "up") -1 else 1)
            "back" -> back()
            "wait" -> settle(((arg.toDoubleOrNull() ?: 1.0) * 1000).toLong())
            "link" -> openLink(arg)
            "flag" -> throw AssertionError("flag steps go before all others: the app reads the bank's flags as it starts")

            else -> throw AssertionError("unknown step \"$step\" (tap, press, drag, type, ime, scroll, back, wait, link, flag)")
        }
        settle(1000)
    }

    private fun tap(target: String) {
        if (target.startsWith("id/")) {
            touch(findById(target.removePrefix("id/")))
            return
        }
        // Only the topmost window takes touches: a dialog, bottom sheet or menu shown covers the screen below it.
        // tap:<text>#<n>: the n-th of several views showing that text, in the order the screen lays them out.
        Regex("(.+)#(\\d+)").matchEntire(target)?.let { nth ->
            val same = shown(windows().last().root).filter { it.text.equals(nth.groupValues[1], ignoreCase = true) }
            return (same.getOrNull(nth.groupValues[2].toInt() - 1) ?: throw AssertionError("the screen shows ${same.size} \"${nth.groupValues[1]}\"")).tap()
        }
        // A text that is the target wins over one that contains it, and then one that takes taps over one that does not.
        val found = shown(windows().last().root).sortedByDescending { it.tappable }
        val item = found.firstOrNull { it.text.equals(target, ignoreCase = true) } ?: found.firstOrNull { matches(it.text, target) }
            ?: throw AssertionError("nothing on the screen shows \"$target\"${if (windows().size > 1) " (a dialog or menu covers the screen)" else ""}")
        item.tap()
    }

    /**
     * A finger down and up at the middle of what is seen of [view], held down [hold] ms (press:id/<name> holds it
     * for a long press): the touch goes wherever the window sends it.
     */
    private fun touch(view: View, hold: Long = 50) {
        val rect = Rect()
        if (!view.isShown || !ownVisibleRect(view, rect)) throw AssertionError("$view is not on the screen")
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, rect.exactCenterX(), rect.exactCenterY(), 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
            if (action == MotionEvent.ACTION_DOWN) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold))
        }
    }

    /**
     * The part of [view] itself that is on the screen, in its window. Material's text input field reports its whole
     * input layout as its visible part (a page's field in a layout that fills the page: the page); a finger goes
     * where the field is drawn.
     */
    private fun ownVisibleRect(view: View, rect: Rect): Boolean {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return view.getGlobalVisibleRect(rect) && rect.intersect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /**
     * drag:<text>><text>: a finger held on the first text until a long press picks it up, moved onto the second and
     * lifted there. The window hands the drag to its views as the system does: started, location, drop, ended.
     */
    private fun drag(from: String, to: String) {
        val root = windows().last().root
        fun at(text: String): PointF {
            val view = views(root).filter { it is TextView && it.isShown && matches(shownText(it), text) }
                .minByOrNull { shownText(it).length } ?: throw AssertionError("nothing on the screen shows \"$text\"")
            val rect = Rect().also { view.getGlobalVisibleRect(it) }
            return PointF(rect.exactCenterX(), rect.exactCenterY())
        }
        val start = at(from)
        val end = at(to)
        val time = SystemClock.uptimeMillis()
        fun finger(action: Int, point: PointF) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, point.x, point.y, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        finger(MotionEvent.ACTION_DOWN, start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        val clip = ClipData.newPlainText(from, from)
        val obtain = DragEvent::class.java.declaredMethods.first { it.name == "obtain" && it.parameterCount == 12 }
        for ((action, point) in listOf(DragEvent.ACTION_DRAG_STARTED to start, DragEvent.ACTION_DRAG_LOCATION to end,
            DragEvent.ACTION_DROP to end, DragEvent.ACTION_DRAG_ENDED to end)) {
            val event = obtain.invoke(null, action, point.x, point.y, 0f, 0f, 0, null, clip.description,
                clip.takeIf { action == DragEvent.ACTION_DROP }, null, null, action == DragEvent.ACTION_DRAG_ENDED) as DragEvent
            root.dispatchDragEvent(event)
            shadowOf(Looper.getMainLooper()).idle()
        }
        finger(MotionEvent.ACTION_CANCEL, end)
    }

    private fun type(target: String, value: String) {
        val field = if (target.startsWith("id/")) {
            findById(target.removePrefix("id/")).let { it as? EditText ?: views(it).filterIsInstance<EditText>().firstOrNull() }
        } else {
            views(windows().last().root).filterIsInstance<EditText>().firstOrNull {
                matches(it.hint?.toString().orEmpty(), target) || matches(it.text.toString(), target)
            }
        }
        if (field != null) {
            field.requestFocus()
            field.setText(value)
            field.setSelection(field.text.length)
            return
        }
        val node = composeNodes().firstOrNull { it.prop(SemanticsActions.SetText) != null && matches(nodeText(it), target) }
            ?: throw AssertionError("no field \"$target\" on the screen")
        node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
    }

    /** Opens the app's deep link [path] as a link tapped in a mail or a message does, by the app's own rules. */
    private fun openLink(path: String) {
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(DeepLinkParsingUtil.DEEPLINK_DOMAIN + path))
        val deepLink = DeepLinkParsingUtil.parseDeepLink(link) ?: throw AssertionError("\"$path\" is no deep link of the app")
        push(preLoginDeeplink(app, deepLink)?.setData(link.data) ?: throw AssertionError("the app does not follow \"$path\" now (login needed?)"))
        follow()
    }

    /** Scrolls the widest view of the topmost window that scrolls sideways (a row of tabs, a carousel). */
    private fun scrollSideways(direction: Int) {
        val view = views(windows().last().root).filter { it.isShown && it.canScrollHorizontally(direction) }.maxByOrNull { it.width }
            ?: throw AssertionError("nothing on the screen scrolls ${if (direction > 0) "right" else "left"}")
        view.scrollBy(direction * view.width * 7 / 10, 0)
    }

    private fun scroll(direction: Int) {
        val root = windows().last().root
        val view = views(root).filter { it.canScrollVertically(direction) }.maxByOrNull { it.width * it.height }
        if (view != null) {
            view.scrollBy(0, direction * view.height * 7 / 10)
            return
        }
        val node = composeNodes().firstOrNull { it.prop(SemanticsActions.ScrollBy) != null }
            ?: throw AssertionError("nothing on the screen scrolls ${if (direction > 0) "down" else "up"}")
        node.config[SemanticsActions.ScrollBy].action?.invoke(0f, direction * node.size.height * 0.7f)
    }

    /** The back key goes to the topmost window: a dialog, a menu (which closes), else the activity. */
    private fun back() {
        val window = windows().last()
        when {
            window.dialog != null -> window.dialog.onBackPressed()
            window.root !== top().window.decorView -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
                window.root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK))
            }
            else -> top().onBackPressed()
        }
    }

    // ---------------------------------------------------------------------------------------------- activities

    private fun top(): Activity = stack.last().activity!!

    /**
     * Runs the main looper for [millis] of its clock, letting background threads and the server answer meanwhile,
     * and draws the screen as a phone does each frame (views that move as they are drawn, such as a drawer, move).
     */
    private fun settle(millis: Long) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            follow()
            if (stack.isNotEmpty()) draw()
            left -= 50
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the activities the app has started onto the task and closes the ones it has finished; the one on top is
     * then shown (created, or restarted). Activities started together are created only when they come on top.
     */
    private fun follow() {
        while (true) {
            // Robolectric hands the started activities back last first.
            val started = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed()
            started.forEach { push(it.intent, it.requestCode) }
            var changed = started.isNotEmpty()
            while (true) {
                close(stack.lastOrNull { it.activity?.isFinishing == true } ?: break)
                changed = true
            }
            val top = stack.lastOrNull() ?: return
            if (top !== resumed) show(top) else if (!changed) return
        }
    }

    private fun push(intent: Intent, requestCode: Int = -1) {
        val className = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name?.takeIf { intent.`package` == null || intent.`package` == app.packageName }
        val cls = className?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            println("[device] the app started $intent${if (className != null) " ($className is not in the build)" else ", outside the app"}: not followed")
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().asReversed().forEach { close(it, deliver = false) }
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val existing = stack.lastOrNull { it.cls == cls }
            if (existing != null) {
                while (stack.last() !== existing) close(stack.last(), deliver = false)
                existing.controller?.newIntent(intent) ?: run { existing.intent = intent }
                return
            }
        }
        @Suppress("UNCHECKED_CAST")
        stack += Entry(cls as Class<out Activity>, intent, requestCode)
    }

    private fun show(entry: Entry) {
        resumed?.controller?.takeIf { resumed in stack }?.pause()?.stop()
        val controller = entry.controller
        if (controller == null) entry.controller = Robolectric.buildActivity(entry.cls, entry.intent).setup() else controller.restart().resume()
        resumed = entry
    }

    private fun close(entry: Entry, deliver: Boolean = true) {
        val index = stack.indexOf(entry)
        stack.remove(entry)
        val activity = entry.activity
        if (activity != null) {
            if (!activity.isFinishing) activity.finish()
            val windowToken = activity.window.decorView.windowToken
            if (entry === resumed) entry.controller!!.pause().stop()
            entry.controller!!.destroy()
            // As on a phone, the windows the activity left open (its dialogs and popups) go with it.
            listOfNotNull(ReflectionHelpers.getField<IBinder>(activity, "mToken"), windowToken).forEach {
                WindowManagerGlobal.getInstance().closeAll(it, activity.javaClass.name, "Activity")
            }
        }
        if (entry === resumed) resumed = null
        val parent = stack.getOrNull(index - 1)?.activity ?: return
        if (deliver && activity != null && entry.requestCode >= 0) {
            val shadow = shadowOf(activity)
            ReflectionHelpers.callInstanceMethod<Unit>(
                parent, "dispatchActivityResult",
                ClassParameter.from(String::class.java, null),
                ClassParameter.from(Int::class.javaPrimitiveType, entry.requestCode),
                ClassParameter.from(Int::class.javaPrimitiveType, shadow.resultCode),
                ClassParameter.from(Intent::class.java, shadow.resultIntent),
                ClassParameter.from(String::class.java, "device")
            )
        }
    }

    // ---------------------------------------------------------------------------------------------- screen

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && it.window != null }

    /** The windows on the screen, bottom first: the top activity's, then those shown over it (dialogs, menus, popups). */
    private fun windows(): List<Window> {
        val decor = top().window.decorView
        val global = WindowManagerGlobal.getInstance()
        val roots = ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
        val params = ReflectionHelpers.getField<List<WindowManager.LayoutParams>>(global, "mParams").toList()
        val dialogs = dialogs()
        val from = roots.indexOf(decor)
        if (from < 0) return listOf(Window(decor, null, null)) + dialogs.map { Window(it.window!!.decorView, it.window!!.attributes, it) }
        // A dialog that the activity showed while it was created (a dialog fragment as the first destination) was
        // added before the activity's own window; as on a phone, it is over it all the same.
        val early = (0 until from).filter { i ->
            roots[i].visibility == View.VISIBLE && dialogs.any { it.window!!.decorView === roots[i] && owner(it.context) === top() }
        }
        return listOf(Window(decor, params[from], null)) + (early + (from + 1 until roots.size)
            .filter { roots[it].visibility == View.VISIBLE && params[it].type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION })
            .map { i -> Window(roots[i], params[i], dialogs.firstOrNull { it.window!!.decorView === roots[i] }) }
    }

    private fun owner(context: android.content.Context?): Activity? =
        context as? Activity ?: (context as? android.content.ContextWrapper)?.let { owner(it.baseContext) }

    /** The views of [root] that are shown and at least partly on the screen (not scrolled out of it). */
    private fun views(root: View): List<View> {
        val out = mutableListOf<View>()
        val rect = Rect()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE || v.alpha <= 0f || !v.getGlobalVisibleRect(rect)) return
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * What the window [root] shows, in screen order: views' texts, and the texts of Compose content where it is; a
     * text hidden under what is drawn after it (a drawer, an overlapping view) is not seen.
     */
    private fun shown(root: View): List<Shown> {
        val drawn = drawOrder(root)
        return views(root).flatMap { view ->
            if (view is ViewRootForTest) {
                return@flatMap composeNodes(view).filter { node ->
                    !covered(view, node.boundsInWindow.center.let { PointF(it.x, it.y) }, drawn)
                }.map { node ->
                    val text = nodeText(node)
                    Shown(text, text, generateSequence(node) { it.parent }.any { it.prop(SemanticsActions.OnClick) != null }) { tapNode(node, text) }
                }
            }
            val text = shownText(view).replace('\n', ' ').trim()
            if (text.isEmpty() || covered(view, null, drawn)) return@flatMap emptyList()
            val line = when {
                // A filled field of a text input layout still shows its hint, as a label above the text.
                view is EditText -> if (view.text.isNullOrEmpty()) "[field: $text]" else "[field${(view as? TextInputEditText)?.hint?.let { " $it" }.orEmpty()} = $text]"
                (view is TextView && !view.text.isNullOrEmpty()) || view is CollapsingToolbarLayout -> text
                view.isClickable -> "[icon: $text]"
                else -> null
            }
            val tappable = generateSequence(view) { it.parent as? View }.any { it.isClickable || it is AdapterView<*> }
            // A text read out otherwise (its content description) is tapped by that too, unlisted.
            val described = (view as? TextView)?.takeIf { !it.text.isNullOrEmpty() }?.contentDescription?.toString()
            listOfNotNull(Shown(text, line, tappable) { touch(view) }, described?.let { Shown(it, null, tappable) { touch(view) } })
        }
    }

    /** The views of [root] in the order they are drawn (children by elevation, as a view group draws them). */
    private fun drawOrder(root: View): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE || v.alpha <= 0f) return
            out += v
            if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) }.sortedBy { it.z }.forEach { walk(it) }
        }
        walk(root)
        return out
    }

    /**
     * Whether a view drawn after [view] (and not inside it) draws over its [point]: by default the middle of its first
     * line of text, else of its visible part.
     */
    private fun covered(view: View, point: PointF?, drawn: List<View>): Boolean {
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return true
        val text = textArea(view)
        val x = point?.x ?: text?.centerX() ?: rect.exactCenterX()
        val y = point?.y ?: text?.let { it.top + (view as TextView).lineHeight / 2f } ?: rect.exactCenterY()
        return drawn.drop(drawn.indexOf(view) + 1).any { over ->
            generateSequence(over.parent) { it.parent }.none { it === view } && over.getGlobalVisibleRect(rect) &&
                rect.contains(x.toInt(), y.toInt()) && (paints(over.background) || paintsAt(over, x, y))
        }
    }

    /** Whether [view], which has no background that paints, paints its content at ([x], [y]) of the window. */
    private fun paintsAt(view: View, x: Float, y: Float): Boolean = when (view) {
        is ViewGroup -> false
        is TextView -> textArea(view)?.contains(x, y) == true
        is ImageView -> view.drawable != null
        else -> view.javaClass != View::class.java
    }

    /** Where the text of a text view is drawn, in its window (null: no text, or not a text view). */
    private fun textArea(view: View): RectF? {
        val layout = (view as? TextView)?.layout?.takeIf { view.text.isNotEmpty() && it.lineCount > 0 } ?: return null
        val origin = android.graphics.Point()
        view.getGlobalVisibleRect(Rect(), origin)
        val left = origin.x + view.totalPaddingLeft - view.scrollX.toFloat()
        val top = origin.y + view.totalPaddingTop - view.scrollY.toFloat()
        val lines = 0 until layout.lineCount
        return RectF(
            left + lines.minOf { layout.getLineLeft(it) }, top + layout.getLineTop(0),
            left + lines.maxOf { layout.getLineRight(it) }, top + layout.getLineBottom(layout.lineCount - 1)
        )
    }

    /** Whether [drawable] paints as it is now (a ripple paints only while pressed, a state list its current state). */
    private fun paints(drawable: Drawable?): Boolean = when (drawable) {
        null -> false
        is ColorDrawable -> drawable.alpha > 0
        is RippleDrawable -> (0 until drawable.numberOfLayers).any { drawable.getId(it) != android.R.id.mask && paints(drawable.getDrawable(it)) }
        is DrawableContainer -> drawable.current.let { it !== drawable && paints(it) }
        else -> true
    }

    private fun findById(name: String): View {
        val id = listOf(app.packageName, "android").map { app.resources.getIdentifier(name, "id", it) }.firstOrNull { it != 0 }
            ?: throw AssertionError("no id named \"$name\"")
        // The first of that id on the screen: list rows repeat their ids, most of them hidden.
        return views(windows().last().root).firstOrNull { it.id == id }
            ?: windows().last().root.findViewById<View>(id)?.takeIf { it.isShown }
            ?: throw AssertionError("no view with id/$name on the screen${if (windows().size > 1) " (a dialog or menu covers it)" else ""}")
    }

    private fun matches(text: String, target: String) = text.isNotBlank() && text.contains(target, ignoreCase = true)

    /** What a view shows: a field's text, else its hint; a text's text; else a content description. */
    private fun shownText(view: View): String = when (view) {
        is EditText -> view.text?.toString()?.takeIf { it.isNotEmpty() } ?: view.hint?.toString().orEmpty()
        is TextView -> view.text?.toString()?.takeIf { it.isNotEmpty() } ?: view.contentDescription?.toString().orEmpty()
        is CollapsingToolbarLayout -> view.title?.takeIf { view.isTitleEnabled }?.toString().orEmpty()
        else -> view.contentDescription?.toString().orEmpty()
    }

    /** The Compose semantics nodes of the topmost window. */
    private fun composeNodes(): List<SemanticsNode> =
        views(windows().last().root).filterIsInstance<ViewRootForTest>().flatMap { composeNodes(it) }

    /** The semantics nodes with a text that [compose] shows on the screen, in the order of its tree. */
    private fun composeNodes(compose: ViewRootForTest): List<SemanticsNode> {
        val visible = Rect()
        if (!compose.view.getGlobalVisibleRect(visible)) return emptyList()
        fun walk(node: SemanticsNode): List<SemanticsNode> {
            val bounds = node.boundsInWindow
            val onScreen = minOf(bounds.right, visible.right.toFloat()) > maxOf(bounds.left, visible.left.toFloat()) &&
                minOf(bounds.bottom, visible.bottom.toFloat()) > maxOf(bounds.top, visible.top.toFloat())
            return listOfNotNull(node.takeIf { onScreen && nodeText(it).isNotEmpty() }) + node.children.flatMap { walk(it) }
        }
        return walk(compose.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun tapNode(node: SemanticsNode, text: String) {
        generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.prop(SemanticsActions.OnClick)?.action }
            ?.invoke() ?: throw AssertionError("\"$text\" cannot be tapped")
    }

    private fun <T> SemanticsNode.prop(key: SemanticsPropertyKey<T>): T? = if (config.contains(key)) config[key] else null

    private fun nodeText(node: SemanticsNode): String = listOfNotNull(
        node.prop(SemanticsProperties.EditableText)?.text,
        node.prop(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        node.prop(SemanticsProperties.ContentDescription)?.joinToString(" ")
    ).joinToString(" ").trim()

    /** Draws the screen and writes it, then prints the texts of what was drawn. */
    private fun report(index: Int, step: String) {
        val name = "%02d-%s".format(index, step.replace(Regex("[^A-Za-z0-9åäöÅÄÖ_-]+"), "-").trim('-').take(40))
        println()
        println("== ${"%02d".format(index)} $step")
        if (stack.isEmpty()) return
        val file = File(screens, "$name.png")
        file.outputStream().use { draw().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screen: ${top().javaClass.name}")
        windows().forEachIndexed { i, window ->
            if (i > 0) println(if (window.dialog != null) "   -- dialog --" else "   -- popup --")
            shown(window.root).forEach { shown -> shown.line?.let { println("   $it") } }
        }
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            ShadowToast.getTextOfLatestToast()?.let { println("   (toast) $it") }
            toastsSeen = toasts
        }
        println("   screenshot: ${file.path}")
    }

    /** Draws the windows, bottom first, each where its layout puts it on the screen, as a frame of the display. */
    private fun draw(): Bitmap {
        val windows = windows()
        val decor = windows.first().root
        val metrics = app.resources.displayMetrics
        val width = decor.width.takeIf { it > 0 } ?: metrics.widthPixels
        val height = decor.height.takeIf { it > 0 } ?: metrics.heightPixels
        val bitmap = frame?.takeIf { it.width == width && it.height == height } ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        frame = bitmap
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for (window in windows.drop(1)) {
            val view = window.root
            val attributes = window.params ?: WindowManager.LayoutParams()
            if (attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((attributes.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val gravity = Gravity.getAbsoluteGravity(attributes.gravity, view.layoutDirection)
            val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> attributes.x
                Gravity.RIGHT -> width - view.width - attributes.x
                else -> (width - view.width) / 2 + attributes.x
            }
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> attributes.y
                Gravity.BOTTOM -> height - view.height - attributes.y
                else -> (height - view.height) / 2 + attributes.y
            }
            canvas.save()
            canvas.translate(x.toFloat(), y.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
