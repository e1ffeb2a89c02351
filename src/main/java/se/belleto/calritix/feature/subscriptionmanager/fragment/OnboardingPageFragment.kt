/*
 * Renders one onboarding page chosen by an integer page number in the fragment arguments. The
 * number picks the content description, header, image and body text for that page. In landscape or
 * at a large font scale, the content is pinned to the top instead of centred. The header is also
 * marked as an accessibility heading.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.subscriptionmanager.databinding.FragmentSubscriptionManagerOnboardingPageBinding

class OnboardingPageFragment : Fragment(R.layout.fragment_subscription_manager_onboarding_page) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null only when the fragment has no arguments. If the key is absent, getInt returns 0,
        // which selects page 1.
        val pageNumber = arguments?.getInt(ARGS_PAGE_NUMBER)

        // Each when maps 0 and 1 to pages 1 and 2. Every other value falls to page 3, including
        // null, negatives and 2.
        val contentDescriptionId = when (pageNumber) {
            0 -> R.string.subscription_manager_onboarding_page_1_content_description
            1 -> R.string.subscription_manager_onboarding_page_2_content_description
            else -> R.string.subscription_manager_onboarding_page_3_content_description
        }

        val headerId = when (pageNumber) {
            0 -> R.string.subscription_manager_onboarding_page_1_header
            1 -> R.string.subscription_manager_onboarding_page_2_header
            else -> R.string.subscription_manager_onboarding_page_3_header
        }

        val imageRes = when (pageNumber) {
            0 -> R.drawable.subscription_manager_onboarding_page_1
            1 -> R.drawable.subscription_manager_onboarding_page_2
            else -> R.drawable.subscription_manager_onboarding_page_3
        }

        val textId = when (pageNumber) {
            0 -> R.string.subscription_manager_onboarding_page_1_text
            1 -> R.string.subscription_manager_onboarding_page_2_text
            else -> R.string.subscription_manager_onboarding_page_3_text
        }
        FragmentSubscriptionManagerOnboardingPageBinding.bind(view).apply {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                // Example: portrait with fontScale 1.3 centres the content, while fontScale 1.5 or
                // any landscape configuration moves it to the top. A missing context counts as
                // scale 1 and not landscape, so the content is centred.
                gravity = if (
                    context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    (context?.resources?.configuration?.fontScale ?: 1f) >= 1.5f
                ) {
                    Gravity.TOP
                } else {
                    Gravity.CENTER
                }
            }
            contentLayout.layoutParams = layoutParams
            contentLayout.contentDescription = getText(contentDescriptionId)
            // If no activity is attached, a null drawable is set and the image is cleared.
            pageImage.setImageDrawable(activity?.let { ContextCompat.getDrawable(it, imageRes) })
            val header = getString(headerId)
            ViewCompat.setAccessibilityHeading(pageHeader, true)
            pageHeader.text = header
            pageText.text = getText(textId)
        }
    }

    companion object {
        private const val ARGS_PAGE_NUMBER = "pageNumber"
    }

}
