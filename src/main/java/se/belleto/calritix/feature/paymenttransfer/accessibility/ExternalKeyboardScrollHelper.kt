package se.belleto.calritix.feature.paymenttransfer.accessibility

import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView

/** Scrolls a list with an external keyboard's arrow keys and tells whether it is at its top or bottom. */
class ExternalKeyboardScrollHelper {

    enum class ScrollEndState { TOP, MIDDLE, BOTTOM }

    fun onScroll(recyclerView: RecyclerView, keyCode: Int) {
        val step = recyclerView.height / 2
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> recyclerView.smoothScrollBy(0, step)
            KeyEvent.KEYCODE_DPAD_UP -> recyclerView.smoothScrollBy(0, -step)
        }
    }

    fun getScrollEndState(recyclerView: RecyclerView): ScrollEndState = when {
        !recyclerView.canScrollVertically(-1) -> ScrollEndState.TOP
        !recyclerView.canScrollVertically(1) -> ScrollEndState.BOTTOM
        else -> ScrollEndState.MIDDLE
    }
}
