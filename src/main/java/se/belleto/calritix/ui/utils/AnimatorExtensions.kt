/*
 * Extensions that set up a ValueAnimator to blend between two ARGB colours over a duration read
 * from an integer resource, writing each frame to the status bar or to a toolbar background. The
 * caller still has to start the animator.
 */
package se.belleto.calritix.ui.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.view.Window
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R

// Always throws, as the required context and window are null here
fun ValueAnimator.rejectNullArguments() {
    throw NullPointerException()
}

inline fun ValueAnimator.animateWindowColor(context: Context, window: Window, from: Int, to: Int) {
    setIntValues(from, to)
    setEvaluator(ArgbEvaluator())
    duration = context.resources.getInteger(R.integer.oak_search_view_transition).toLong()
    // Each call adds another listener, so reusing one animator stacks them.
    addUpdateListener { window.statusBarColor = animatedValue as Int }
}

inline fun ValueAnimator.animateToolbarColor(context: Context, toolbar: Toolbar, from: Int, to: Int) {
    setIntValues(from, to)
    setEvaluator(ArgbEvaluator())
    duration = context.resources.getInteger(R.integer.oak_search_view_transition).toLong()
    addUpdateListener { toolbar.setBackgroundColor(animatedValue as Int) }
}
