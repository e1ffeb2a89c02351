package se.belleto.calritix.feature.onboarding.component

import com.google.android.material.tabs.TabLayout

/** A tab chosen on a screen; [kind] 11: the payment confirmation's transaction tab, read out to a screen reader. */
class OnboardingActionHandler(private val kind: Int) : (TabLayout.Tab) -> Unit {

    override fun invoke(tab: TabLayout.Tab) {
        when (kind) {
            11 -> tab.view.announceForAccessibility(tab.text)
        }
    }
}
