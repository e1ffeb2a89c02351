/*
 * Fills one onboarding page from a page-number argument: page 0 gets the first image and texts,
 * and any other or missing number gets the second set. It looks up its child views by id inside
 * the root ScrollView and throws at once if one is absent. It then positions the content by
 * orientation and font scale, wires the read-more button to move on to account retrieval, and on
 * first creation only sends one analytics event. That event goes through the Adobe flow when the
 * flag is on and through the older aggregation analytics otherwise.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.viewbinding.ViewBindings
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.startStepEventKey
import se.belleto.calritix.analytics.adobe.container.stepEventKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalytics
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalyticsStep
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.ui.button.OakButton

internal class OnboardingPageFragment :
    Fragment(R.layout.fragment_onboarding_page) {
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // If arguments is null, pageNumber is null and the second page is shown; a bundle without
        // this key gives 0 from getInt, so it shows the first page.
        val pageNumber = arguments?.getInt(PAGE_NUMBER)
        val resImage: Int
        val resDescriptionId: Int
        val resHeaderId: Int
        val resTextId: Int
        if (pageNumber == 0) {
            resImage = R.drawable.onboarding_page_1
            resDescriptionId = R.string.aggregation_onboarding_page_1_content_description
            resHeaderId = R.string.aggregation_onboarding_page_1_header
            resTextId = R.string.aggregation_onboarding_page_1_text
        } else {
            resImage = R.drawable.onboarding_page_2
            resDescriptionId = R.string.aggregation_onboarding_page_2_content_description
            resHeaderId = R.string.aggregation_onboarding_page_2_header
            resTextId = R.string.aggregation_onboarding_page_2_text
        }

        // The cast throws if the layout root is not a ScrollView; every lookup below searches that
        // root's children.
        with(view as ScrollView) {
            // Each required view is fetched the way generated view bindings do it, failing with
            // the missing id's resource name instead of handing back null.
            val contentLayout =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.contentLayout)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.contentLayout),
                    )
            val pageHeader =
                ViewBindings.findChildViewById<MaterialTextView>(view, R.id.page_header)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.page_header),
                    )
            val pageImage =
                ViewBindings.findChildViewById<ImageView>(view, R.id.page_image)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.page_image),
                    )
            val pageText =
                ViewBindings.findChildViewById<MaterialTextView>(view, R.id.page_text)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.page_text),
                    )
            val button =
                ViewBindings.findChildViewById<OakButton>(view, R.id.read_more_button)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.read_more_button),
                    )

            with(contentLayout) {
                // ScrollView is a FrameLayout, so its child takes FrameLayout params; only the
                // width and height set here and the gravity below are applied, and other layout
                // attributes from the layout file are replaced.
                val param =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                // Top-align the content in landscape or with a large font scale, otherwise center it
                val configuration = this@OnboardingPageFragment.context?.resources?.configuration
                param.gravity =
                    when {
                        // Example: portrait at font scale 1.3 gives CENTER, portrait at 1.5 gives
                        // TOP, and landscape at any scale gives TOP; with no context, both checks
                        // fail and the content is centered.
                        configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> Gravity.TOP
                        this@OnboardingPageFragment.context?.resources?.configuration?.fontScale?.let { it >= 1.5f } == true -> Gravity.TOP
                        else -> Gravity.CENTER
                    }

                layoutParams = param
                // The page-specific description is set on the whole content layout.
                contentDescription = getText(resDescriptionId)
            }

            // While the fragment has no activity, the lambda is skipped, the drawable is null and
            // the image is cleared.
            pageImage.setImageDrawable(activity?.let { ContextCompat.getDrawable(it, resImage) })

            pageHeader.apply {
                text = getString(resHeaderId)
                // Marks the header as a heading so screen readers can jump to it.
                ViewCompat.setAccessibilityHeading(this, true)
            }

            pageText.text = getText(resTextId)

            button.setOnClickListener {
                findNavController().navigate(
                    R.id.action_pageFragment_to_retrieveAccountInformation,
                    Bundle(),
                    navOptions {
                        // Removing the onboarding destination and everything above it means Back
                        // from account retrieval does not return to these pages.
                        popUpTo(R.id.onboardingFragment) {
                            inclusive = true
                        }
                    },
                )
            }

            // Only on first creation, so a configuration change or state restore does not send the
            // step event again.
            if (savedInstanceState == null) {
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    // One data object is shared by the page and the flow; it marks both a start
                    // event and a step event for step 0.
                    val data = AdobeData(0)
                    data[startStepEventKey] = AdobeValue(1)
                    data[stepEventKey] = AdobeValue(1)
                    data[stepNameKey] = AdobeValue("product-info")
                    val page = AdobePage("accounts/aggregation-add-bank/step0-product-info", data)
                    val flow = AdobeFlow("service:accounts:add-bank", data = data)
                    page.addToFlow(flow, AdobeStep.Step(AdobeValue(0)))
                    AdobeTracker.track(flow)
                    // Returning here skips the older tracker, so one analytics path runs per page
                    // view.
                    return
                }

                // No bank has been chosen at this step, so selectedBank is left empty.
                val analytics =
                    AggregationAnalyticsStep.AddBankStep0(
                        step = Step.STEP_0,
                        onboardingStep = "product-info",
                        selectedBank = "",
                        type = AggregationAnalyticsStep.AggregationType.ADD_BANK,
                    )
                AggregationAnalytics.track(analytics)
            }
        }
    }

    private companion object {
        /**
         * Key that callers must use for the page number in the fragment arguments.
         */
        const val PAGE_NUMBER = "pageNumber"
    }
}
