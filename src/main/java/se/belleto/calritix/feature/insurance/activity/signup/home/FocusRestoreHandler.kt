package se.belleto.calritix.feature.insurance.activity.signup.home

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the position of the row of [recyclerView] that has focus, and gives focus back to the row at that
 * position when the list has been laid out anew (a step rebuilds its list after each change). [clear] forgets
 * the position, so something else (a snackbar being announced) may keep the focus.
 */
internal class FocusRestoreHandler(private val recyclerView: RecyclerView?) {

    private var focusedPosition = RecyclerView.NO_POSITION

    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        val list = recyclerView ?: return@OnGlobalFocusChangeListener
        val row = newFocus?.let { list.findContainingItemView(it) }
        if (row != null) focusedPosition = list.getChildAdapterPosition(row)
    }

    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val position = focusedPosition
        val list = recyclerView
        if (position != RecyclerView.NO_POSITION && list != null && list.focusedChild == null) {
            list.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
        }
    }

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        }
    }

    init {
        recyclerView?.takeIf { it.isAttachedToWindow }?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)
        recyclerView?.addOnAttachStateChangeListener(attachListener)
        recyclerView?.addOnLayoutChangeListener(layoutListener)
    }

    /** Forgets the focused row: the next layout gives focus to nothing. */
    fun clear() {
        focusedPosition = RecyclerView.NO_POSITION
    }
}
