package se.belleto.calritix.swidgets

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section

/**
 * One block of a [SwidgetsFragment] page: a groupie [Section] that the fragment adds to its list.
 * The fragment hands it its [action], builds it with [buildItems] when it is shown and calls
 * [startObserving] / [stopObserving] with its view's start and stop.
 */
abstract class Swidget(header: Group? = null) : Section(header) {

    /** The key under which the start page settings list this swidget. */
    abstract val swidgetId: String

    /** The fragment's handle, set before [buildItems] runs. */
    lateinit var action: SwidgetAction

    val lifecycleOwner: LifecycleOwner
        get() = action.fragment.viewLifecycleOwner

    /** Fills the section; called when the swidget is shown and again on refresh. */
    open fun buildItems() {}

    open fun startObserving() {}

    open fun stopObserving() {}

    operator fun Group.unaryPlus() {
        add(this)
    }

    /** Replaces the content with this one item. */
    fun Item<*>.updateItem() {
        update(listOf(this))
    }

    /** The swidget has nothing to show for this customer: it takes no room on the page. */
    fun notAvailable() {
        removeHeader()
        update(emptyList())
    }

    /** A click that opens what this swidget names (see [SwidgetsFragment.onSwidgetAction]). */
    fun action(): () -> Unit = { action.fragment.onSwidgetAction(swidgetId) }
}
