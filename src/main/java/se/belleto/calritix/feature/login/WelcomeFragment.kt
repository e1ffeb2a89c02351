/*
 * Shows the welcome screen with existing-customer and new-customer buttons. Each click is tracked
 * first, then handed to a new WelcomeClickListener given the fragment and 0 or 1 respectively. The
 * binding lives from onCreateView to onDestroyView, and every access to it is null-safe.
 * trackButtonClick sends each click through exactly one analytics path, chosen by a feature flag.
 */
package se.belleto.calritix.feature.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsExceptTop
import se.belleto.calritix.feature.login.common.view.updateSystemBarsAppearance
import se.belleto.calritix.feature.login.databinding.FragmentWelcomeBinding
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.sparbankerna.calritix.R

@StabilityInferred(parameters = 0)
class WelcomeFragment : Fragment() {

    /**
     * Cleared in onDestroyView so a fragment kept on the back stack does not hold its destroyed
     * view hierarchy.
     */
    private var binding: FragmentWelcomeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view.
        val root = inflater.inflate(R.layout.fragment_welcome, container, false)

        binding = FragmentWelcomeBinding.bind(root)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().window?.updateSystemBarsAppearance(true, true)

        binding?.existingCustomerButton?.setOnClickListener {
            // Tracking runs before the click is handled, so the event is recorded even if the
            // handler navigates away.
            trackButtonClick("login/welcome_continue")
            WelcomeClickListener(this, 0).onClick(it)
        }

        binding?.newCustomerButton?.apply {
            applyWindowInsetsExceptTop()
            setOnClickListener {
                trackButtonClick("login/welcome_not_customer_button")
                WelcomeClickListener(this@WelcomeFragment, 1).onClick(it)
            }
        }

        binding?.existingCustomerButton?.apply {
            // A listener that returns the insets unchanged replaces the view's default inset
            // handling. requestApplyInsets then asks for a fresh dispatch so it takes effect.
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets }
            requestApplyInsets()
        }

        binding?.taglineTextView?.apply {
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets }
            requestApplyInsets()
            // Marks the tagline as a heading, so accessibility services can jump to it.
            ViewCompat.setAccessibilityHeading(this, true)
        }
    }

    companion object {
        @JvmStatic
        fun trackButtonClick(clickName: String) {
            // When the flag is on, a button event stamped with the "login/welcome" page name goes
            // to the V2 tracker. The early return stops the V1 call, so no click is counted twice.
            if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                val event = AdobeEvent(clickName, AdobeClickType.BUTTON.value)
                ListItemUtils.applyPageName("login/welcome", event)
                AdobeTracker.trackEvent(event)
                return
            }
            Analytics.trackClick(AnalyticsClickData(clickName, ClickType.BUTTON))
        }
    }
}
