/*
 * Shows the subscription manager onboarding landing page. It binds the view, sets a toolbar whose
 * up action navigates up, and makes the get-started button open the agreement page with the
 * agreement link and source from the navigation arguments. On first creation only, it records a
 * start event. A feature flag chooses between building an Adobe page and flow from a shared
 * AdobeData map and calling SubscriptionManagerAnalytics. The binding is held only between
 * onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeStepValue
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.getInfoKeyName
import se.belleto.calritix.analytics.adobe.container.getStartKeyName
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.feature.subscriptionmanager.analytics.SubscriptionManagerAnalytics
import se.belleto.calritix.feature.subscriptionmanager.analytics.SubscriptionManagerAnalyticsStep
import se.belleto.calritix.feature.subscriptionmanager.databinding.FragmentSubscriptionManagerOnboardingLandingPageBinding
import se.belleto.calritix.ui.utils.OakText

class OnboardingLandingPageFragment : Fragment(R.layout.fragment_subscription_manager_onboarding_landing_page) {
    /**
     * Nullable so that onDestroyView can clear it. The fragment can outlive its view, and keeping
     * the binding would keep the old view reachable.
     */
    private var binding: FragmentSubscriptionManagerOnboardingLandingPageBinding? = null

    /**
     * Read lazily from the fragment arguments. The agreement link and source are both passed on
     * unchanged to the agreement page.
     */
    private val args by navArgs<OnboardingLandingPageFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentSubscriptionManagerOnboardingLandingPageBinding.bind(view)
        binding = viewBinding

        setupToolbar(
            viewBinding.toolbar,
            OakText(R.string.generic_subscription_manager),
        ) { findNavController().navigateUp() }

        binding?.getStartedButton?.apply {
            // Window insets are applied to the button only when the edge-to-edge flag is on.
            if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
                applyWindowInsets()
            }
            setOnClickListener {
                findNavController().navigate(
                    OnboardingLandingPageFragmentDirections.ToAgreementPage(
                        args.agreementLink,
                        args.source,
                    )
                )
            }
        }

        // track the landing page
        if (savedInstanceState == null) {
            // This runs only when savedInstanceState is null, so a restored fragment does not
            // track again. A missing source is tracked as an empty string, so both analytics paths
            // get a non-null value.
            val analyticsSource = args.source ?: ""
            // Exactly one of the two analytics paths runs, so the start event is recorded once.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                val adobeData = AdobeData()
                // Keys are chained: the start key gets step 1, the source goes under the info key,
                // and each returned key name is used for the next entry. These calls must stay in
                // this order.
                adobeData.put(AdobeKey(getStartKeyName()), AdobeValue(AdobeStepValue(1)))
                // each helper stores the value under the given key and returns the name of the next key
                val stepKeyName = ListItemUtils.putTextAndGetNextKey(
                    AdobeValue.fromString(analyticsSource),
                    adobeData,
                    AdobeKey(getInfoKeyName()),
                )
                val blockKeyName = ListItemAdder.putNumberAndGetNextKey(
                    AdobeStepValue(1),
                    adobeData,
                    AdobeKey(stepKeyName),
                )
                adobeData.put(AdobeKey(blockKeyName), AdobeValue(AdobeValue.fromString("info")))

                // The page and the flow share the same adobeData instance, so the map must be
                // complete before they are built and tracked.
                val adobePage = AdobePage("my-services/my-services-activate/start-info", adobeData)
                val adobeFlow = AdobeFlow("service:my-services:my-services-activate", data = adobeData)
                adobePage.track(adobeFlow, AdobeStep.Start())
                AdobeTracker.trackFlow(adobeFlow)
            } else {
                SubscriptionManagerAnalytics.track(SubscriptionManagerAnalyticsStep.ActivateStartStep(analyticsSource))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
