package se.belleto.calritix.common.extensions

import android.view.View
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.ui.extensions.applyTopWindowInsets
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsExceptTop

/**
 * Lays a screen out edge to edge: the app bar (or, without one, the toolbar) clears the status
 * bar, the content the navigation bar.
 */
fun Fragment.applyEdgeToEdge(content: View?, toolbar: View?, appBar: View?) {
    (appBar ?: toolbar)?.applyTopWindowInsets()
    content?.applyWindowInsetsExceptTop()
}
