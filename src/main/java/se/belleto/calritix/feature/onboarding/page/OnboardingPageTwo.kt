/*
 * Renders the second onboarding page through onboardingCommon, using the second animation and
 * strings resolved with stringResource. It passes no start-button values, so those come from the
 * defaults of OnboardingContent and onboardingCommon.
 */
package se.belleto.calritix.feature.onboarding.page

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R

@Composable
fun onboardingPageTwo() = onboardingCommon(
    content = OnboardingContent(
        animationResId = R.raw.onboarding_animation_02,
        headingText = stringResource(id = R.string.onboarding_page_two_heading),
        descriptionText = stringResource(id = R.string.onboarding_page_two_description),
        contentDescription = stringResource(id = R.string.onboarding_page_two_animation_description)
    )
)
