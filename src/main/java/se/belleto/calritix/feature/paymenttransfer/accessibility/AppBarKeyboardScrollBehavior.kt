package se.belleto.calritix.feature.paymenttransfer.accessibility

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * Collapses [appBar] while the software keyboard is shown, so the list above the keyboard keeps
 * its room, and expands it again when the keyboard hides. Stops listening with [lifecycleOwner].
 */
class AppBarKeyboardScrollBehavior(
    lifecycleOwner: LifecycleOwner,
    private val recyclerView: RecyclerView,
    private val appBar: AppBarLayout
) : DefaultLifecycleObserver {

    private var keyboardShown = false

    private val layoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        val shown = ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        if (shown != keyboardShown) {
            keyboardShown = shown
            appBar.setExpanded(!shown)
        }
    }

    init {
        recyclerView.addOnLayoutChangeListener(layoutListener)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        recyclerView.removeOnLayoutChangeListener(layoutListener)
    }
}
