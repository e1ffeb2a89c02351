/*
 * Shows the first screen for cancelling a health or life insurance. The widget from the navigation
 * arguments supplies a product type, and that type picks the toolbar title, the bullet texts and
 * the analytics page prefix. Continue passes the same widget on to the reason screen, cancel
 * closes the whole activity, and the toolbar's back arrow navigates up. Each time the view is
 * created, a start-cancel analytics event is sent.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentCancelHealthLifeDecideBinding
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.actionKey
import se.belleto.calritix.analytics.adobe.container.eventCountKey
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.setTitle
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelHealthLifeAnalytics
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.utils.OakText

internal class CancelHealthLifeInsuranceDecideFragment :
    Fragment(R.layout.fragment_cancel_health_life_decide) {

    /**
     * Read lazily from the fragment's arguments. Its widget carries the product type and is the
     * only argument passed on.
     */
    private val navArgs by navArgs<CancelHealthLifeInsuranceDecideFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentCancelHealthLifeDecideBinding.bind(view)
        val productType = navArgs.widget.productType

        binding.toolbar.apply {
            setTitle(
                when (productType) {
                    ProductType.LIVFORSAKRING -> OakText(R.string.health_life_cancel_life_title)
                    ProductType.SJUKKAPITALFORSAKRING -> OakText(R.string.health_life_cancel_tpd_title)
                    else -> OakText(R.string.health_life_cancel_unemployment_title)
                },
                { findNavController().navigateUp() }
            )
            // Marks the toolbar as a heading, so screen readers treat the title as the screen's
            // heading.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            setAccessibilityHeading()
        }

        binding.bulletList.apply {
            // Life and unemployment show three bullets and the sickness-capital type shows four.
            // The else branch works the same way as it does for the title.
            val bulletItems = when (productType) {
                ProductType.LIVFORSAKRING -> listOf(
                    OakText(R.string.health_life_cancel_life_bullet_1),
                    OakText(R.string.health_life_cancel_life_bullet_2),
                    OakText(R.string.health_life_cancel_life_bullet_3)
                )
                ProductType.SJUKKAPITALFORSAKRING -> listOf(
                    OakText(R.string.health_life_cancel_tpd_bullet_1),
                    OakText(R.string.health_life_cancel_tpd_bullet_2),
                    OakText(R.string.health_life_cancel_tpd_bullet_3),
                    OakText(R.string.health_life_cancel_tpd_bullet_4)
                )
                else -> listOf(
                    OakText(R.string.health_life_cancel_unemployment_bullet_1),
                    OakText(R.string.health_life_cancel_unemployment_bullet_2),
                    OakText(R.string.health_life_cancel_unemployment_bullet_3)
                )
            }
            setBullets(R.color.oak_base_orange_50_swedbankorange, bulletItems)
        }

        binding.continueButton.setOnClickListener {
            // The widget is passed through unchanged, so the reason screen sees the same product
            // type.
            findNavController().navigate(
                CancelHealthLifeInsuranceDecideFragmentDirections.toCancelHealthLifeReasonFragment(navArgs.widget)
            )
        }
        // Finishes the hosting activity instead of popping back, which leaves the whole cancel
        // flow at once.
        binding.cancelButton.setOnClickListener { requireActivity().finish() }

        binding.toolbar.applyEdgeToEdgeScrollView(binding.scrollView)

        // Track the start of the cancel flow
        val pageNamePrefix = InsuranceCancelHealthLifeAnalytics.pageNamePrefix(productType)
        // The same value of 1 goes to both the key returned below and the event-count key.
        val count = 1
        val data = AdobeData(0)
        // putAdobeValue stores "cancel" under the action key and returns a key name, which the
        // next put then fills with the count.
        val countKey = ListItemUtils.putAdobeValue(AdobeValue.ofString("cancel"), data, AdobeKey(actionKey()))
        data.put(AdobeKey(countKey), AdobeValue { count })
        data.put(AdobeKey(eventCountKey()), AdobeValue { count })
        // Runs in onViewCreated, so it fires again whenever the view is recreated, for example on
        // returning here from the reason screen.
        InsuranceCancelHealthLifeAnalytics.track(
            pageNamePrefix + "start-cancel",
            data,
            AdobeStep.Start(),
            productType
        )
    }

    override fun onStart() {
        // Each lifecycle override makes this call before its super call, with a different second
        // argument for each callback.
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }
}
