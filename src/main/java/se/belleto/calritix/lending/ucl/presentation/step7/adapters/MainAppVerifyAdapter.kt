package se.belleto.calritix.lending.ucl.presentation.step7.adapters

import com.xwray.groupie.Group
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/**
 * The rows of the verification: the application's summary and its buttons, which call [onSend] and [onCancel].
 */
class MainAppVerifyAdapter(
    val onSend: () -> Unit,
    val onCancel: () -> Unit,
) : ScrollViewAdapter() {

    /** Draws the rows into [container] (see [setContainer]). */
    fun attach(container: android.view.ViewGroup, clearContainer: Boolean) = setContainer(container, clearContainer)

    /** Shows [items] in place of the rows shown. */
    fun setItems(items: List<Group>) = update(items)
}
