// Stand-in for a device: runs the app under Robolectric from the manifest's launcher activity, follows the
// steps given to it, and after each step prints the screen's visible texts and writes a PNG screenshot.
// Started by tools/start.sh (see the README, "Start"); not one of the tests (its name is no *Test).
package device

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.time.Duration

/**
 * Steps (one a line in the file named by the system property `steps.file`, or in the property `steps`):
 * `tap:<text>` / `tap:id/<name>` (a view showing that text, or content description; or the view with that id),
 * `type:<text or id/name>=<value>` (the field with that hint, text or id), `ime` (the keyboard's action key in
 * the focused field), `scroll:down` / `scroll:up`, `back`, `wait:<seconds>`, `link:<path>` (opens the app's deep link `<path>`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class DeviceRunner {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    /** Activity -> the request code its parent started it with (for results). */
    private val requestCodes = mutableMapOf<Activity, Int>()
    private val screens = File(System.getProperty("screens.dir") ?: "target/screens")
    private var toastsSeen = 0

    @Test
    fun run() {
        val steps = (System.getProperty("steps.file")?.let { File(it).readText() } ?: System.getProperty("steps").orEmpty())
            .lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        screens.mkdirs()
        screens.listFiles { f -> f.name.endsWith(".png") }?.forEach { it.delete() }
        val server = BankServer.start()
        println("[device] bank server at ${server.url}")
        try {
            start()
            report(0, "start")
            steps.forEachIndexed { i, step ->
                val failure = runCatching { perform(step) }.exceptionOrNull()
                report(i + 1, step)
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

    private fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo
            ?: throw AssertionError(
                "The manifest (src/main/AndroidManifest.xml) names no launcher activity: no <activity> has an " +
                    "<intent-filter> with action android.intent.action.MAIN and category android.intent.category.LAUNCHER."
            )
        launch(Intent(launcher).setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        settle(1000)
    }

    // ---------------------------------------------------------------------------------------------- steps

    private fun perform(step: String) {
        val verb = step.substringBefore(':').trim()
        val arg = step.substringAfter(':', "").trim()
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg.substringBefore('='), arg.substringAfter('=', ""))
            "ime" -> {
                val field = top().currentFocus as? EditText ?: throw AssertionError("no field has the focus")
                field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
            }
            "scroll" -> scroll(if (arg == "up") -1 else 1)
            "back" -> back()
            "wait" -> settle(((arg.toDoubleOrNull() ?: 1.0) * 1000).toLong())
            "link" -> openLink(arg)

            else -> throw AssertionError("unknown step \"$step\" (tap, type, ime, scroll, back, wait, link)")
        }
        settle(1000)
    }

    private fun tap(target: String) {
        if (target.startsWith("id/")) {
            val view = findById(target.removePrefix("id/"))
            clickableAncestor(view).performClick()
            return
        }
        // Only the topmost window takes touches: a dialog or bottom sheet shown covers the screen below it.
        val found = views(windows().last()).filter { matches(shownText(it), target) }
        val view = found.firstOrNull { shownText(it).equals(target, ignoreCase = true) } ?: found.firstOrNull()
        if (view != null) {
            tapView(view)
            return
        }
        val node = composeNodes().firstOrNull { matches(nodeText(it), target) }
            ?: throw AssertionError("nothing on the screen shows \"$target\"${if (dialogs().isNotEmpty()) " (a dialog covers the screen)" else ""}")
        generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.prop(SemanticsActions.OnClick)?.action }
            ?.invoke() ?: throw AssertionError("\"$target\" cannot be tapped")
    }

    private fun type(target: String, value: String) {
        val field = if (target.startsWith("id/")) {
            findById(target.removePrefix("id/")).let { it as? EditText ?: views(it).filterIsInstance<EditText>().firstOrNull() }
        } else {
            views(windows().last()).filterIsInstance<EditText>().firstOrNull {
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
        launch(preLoginDeeplink(app, deepLink) ?: throw AssertionError("the app does not follow \"$path\" now (login needed?)"))
    }

    private fun scroll(direction: Int) {

        val root = windows().last()
        val view = views(root).filter { it.canScrollVertically(direction) }.maxByOrNull { it.width * it.height }
        if (view != null) {
            view.scrollBy(0, direction * view.height * 7 / 10)
            return
        }
        val node = composeNodes().firstOrNull { it.prop(SemanticsActions.ScrollBy) != null }
            ?: throw AssertionError("nothing on the screen scrolls ${if (direction > 0) "down" else "up"}")
        node.config[SemanticsActions.ScrollBy].action?.invoke(0f, direction * node.size.height * 0.7f)
    }

    private fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else top().onBackPressed()
    }

    // ---------------------------------------------------------------------------------------------- activities

    private fun top(): Activity = stack.last().get()

    /** Runs the main looper for [millis] of its clock, letting background threads and the server answer meanwhile. */
    private fun settle(millis: Long) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            follow()
            left -= 50
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activities the app has started and closes the ones it has finished. */
    private fun follow() {
        while (true) {
            val started = shadowOf(app).nextStartedActivityForResult ?: break
            launch(started.intent, started.requestCode)
        }
        while (stack.isNotEmpty()) {
            val done = stack.lastOrNull { it.get().isFinishing } ?: break
            close(done)
        }
    }

    private fun launch(intent: Intent, requestCode: Int = -1) {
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
            val existing = stack.lastOrNull { it.get().javaClass == cls }
            if (existing != null) {
                while (stack.last() !== existing) close(stack.last(), deliver = false)
                existing.newIntent(intent).resume()
                return
            }
        }
        stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
        if (requestCode >= 0) requestCodes[controller.get()] = requestCode
        stack += controller
    }

    private fun close(controller: ActivityController<out Activity>, deliver: Boolean = true) {
        val activity = controller.get()
        val wasTop = stack.lastOrNull() === controller
        stack.remove(controller)
        if (!activity.isFinishing) activity.finish()
        controller.pause().stop().destroy()
        val parent = stack.lastOrNull() ?: return
        val requestCode = requestCodes.remove(activity)
        if (deliver && requestCode != null) {
            val shadow = shadowOf(activity)
            ReflectionHelpers.callInstanceMethod<Unit>(
                parent.get(), "dispatchActivityResult",
                ClassParameter.from(String::class.java, null),
                ClassParameter.from(Int::class.javaPrimitiveType, requestCode),
                ClassParameter.from(Int::class.javaPrimitiveType, shadow.resultCode),
                ClassParameter.from(Intent::class.java, shadow.resultIntent),
                ClassParameter.from(String::class.java, "device")
            )
        }
        if (wasTop && !parent.get().isFinishing) parent.restart().resume()
    }

    // ---------------------------------------------------------------------------------------------- screen

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && it.window != null }

    /** The window roots, bottom first: the activity's decor view, then the dialogs shown over it, then popups (menus). */
    private fun windows(): List<View> = listOf(top().window.decorView) + dialogs().map { it.window!!.decorView } + popups()

    /** The roots of the popup windows shown (an overflow menu, a dropdown), as the window manager holds them. */
    private fun popups(): List<View> = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        (global.javaClass.getMethod("getWindowViews").invoke(global) as List<View>)
            .filter { it.javaClass.name.contains("PopupDecorView") && it.isShown }
    }.getOrDefault(emptyList())

    /** The views of [root] that are shown and at least partly on the screen (not scrolled out of it). */
    private fun views(root: View): List<View> {
        val out = mutableListOf<View>()
        val rect = Rect()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(rect)) return
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun findById(name: String): View {
        val id = listOf(app.packageName, "android").map { app.resources.getIdentifier(name, "id", it) }.firstOrNull { it != 0 }
            ?: throw AssertionError("no id named \"$name\"")
        return windows().last().findViewById<View>(id)?.takeIf { it.isShown }
            ?: throw AssertionError("no view with id/$name on the screen${if (dialogs().isNotEmpty()) " (a dialog covers it)" else ""}")
    }

    /** A row of a list (a menu's items) is tapped as its list takes a tap on an item; any other view as clicked. */
    private fun tapView(view: View) {
        val row = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is android.widget.AdapterView<*> }
        val list = row?.parent as? android.widget.AdapterView<*>
        if (row != null && list != null && !row.isClickable) {
            val position = list.getPositionForView(row)
            list.performItemClick(row, position, list.getItemIdAtPosition(position))
        } else {
            clickableAncestor(view).performClick()
        }
    }

    private fun clickableAncestor(view: View): View =
        generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view

    private fun matches(text: String, target: String) = text.isNotBlank() && text.contains(target, ignoreCase = true)

    /** What a view shows: a field's text, else its hint; a text's text; else a content description. */
    private fun shownText(view: View): String = when (view) {
        is EditText -> view.text?.toString()?.takeIf { it.isNotEmpty() } ?: view.hint?.toString().orEmpty()
        is TextView -> view.text?.toString().orEmpty()
        else -> view.contentDescription?.toString().orEmpty()
    }

    /** The Compose semantics nodes of the topmost window ([all]: of every window). */
    private fun composeNodes(all: Boolean = false): List<SemanticsNode> = (if (all) windows() else windows().takeLast(1)).flatMap { root ->
        views(root).filterIsInstance<ViewRootForTest>().flatMap { compose ->
            generateSequence(listOf(compose.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }
                .flatten().toList()
        }
    }

    private fun <T> SemanticsNode.prop(key: SemanticsPropertyKey<T>): T? = if (config.contains(key)) config[key] else null

    private fun nodeText(node: SemanticsNode): String = listOfNotNull(
        node.prop(SemanticsProperties.EditableText)?.text,
        node.prop(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        node.prop(SemanticsProperties.ContentDescription)?.joinToString(" ")
    ).joinToString(" ").trim()

    private fun report(index: Int, step: String) {
        val name = "%02d-%s".format(index, step.replace(Regex("[^A-Za-z0-9åäöÅÄÖ_-]+"), "-").trim('-').take(40))
        println()
        println("== ${"%02d".format(index)} $step")
        if (stack.isEmpty()) return
        println("   screen: ${top().javaClass.name}")
        windows().forEachIndexed { i, root ->
            if (i > 0) println("   -- dialog --")
            views(root).forEach { view ->
                val text = shownText(view).replace('\n', ' ').trim()
                if (text.isEmpty()) return@forEach
                when {
                    view is EditText -> println("   [${if (view.text.isNullOrEmpty()) "field: $text" else "field = $text"}]")
                    view is TextView -> println("   $text")
                    view.isClickable -> println("   [icon: $text]")
                }
            }
        }
        composeNodes(all = true).map { nodeText(it) }.filter { it.isNotEmpty() }.distinct().forEach { println("   $it") }
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            ShadowToast.getTextOfLatestToast()?.let { println("   (toast) $it") }
            toastsSeen = toasts
        }
        val file = File(screens, "$name.png")
        screenshot(file)
        println("   screenshot: ${file.path}")
    }

    private fun screenshot(file: File) {
        val decor = top().window.decorView
        val metrics = app.resources.displayMetrics
        val width = decor.width.takeIf { it > 0 } ?: metrics.widthPixels
        val height = decor.height.takeIf { it > 0 } ?: metrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for (dialog in dialogs()) {
            val window = dialog.window!!
            val view = window.decorView
            val attributes = window.attributes
            if (attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((attributes.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val vertical = attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK
            val x = (width - view.width) / 2f
            val y = when (vertical) {
                Gravity.TOP -> 0f
                Gravity.BOTTOM -> (height - view.height).toFloat()
                else -> (height - view.height) / 2f
            }
            canvas.save()
            canvas.translate(x, y)
            view.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
