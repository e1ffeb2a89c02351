package se.belleto.calritix.oldstartpage.easybudget

import android.animation.ValueAnimator
import se.belleto.calritix.ui.progress.OakProgressBarView

/** Moves [progressView] from [startValue] to [endValue] as the animator's fraction runs from 0 to 1. */
class ProgressAnimationListener(
    private val progressView: OakProgressBarView,
    private val startValue: Int,
    private val endValue: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        progressView.progress = (startValue + (endValue - startValue) * fraction).toInt()
    }
}
