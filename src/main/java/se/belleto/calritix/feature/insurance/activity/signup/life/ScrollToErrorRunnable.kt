package se.belleto.calritix.feature.insurance.activity.signup.life

import android.view.View

/** Scrolls the life need step to [errorView], the first statement not confirmed (nothing when it is null). */
internal class ScrollToErrorRunnable(
    private val errorView: View?,
    private val fragment: InsuranceSignUpLifeNeedFragment
) : Runnable {
    override fun run() {
        errorView?.let { fragment.binding?.scrollView?.smoothScrollTo(0, it.top) }
    }
}
