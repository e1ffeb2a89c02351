/*
 * Renders the third onboarding page through onboardingCommon, using the third animation and
 * strings resolved with stringResource. It passes no start-button values, so those come from the
 * defaults of OnboardingContent and onboardingCommon.
 */
package se.belleto.calritix.feature.onboarding.page

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R

@Composable
fun onboardingPageThree() = onboardingCommon(
    content = OnboardingContent(
        animationResId = R.raw.onboarding_animation_03,
        headingText = stringResource(id = R.string.onboarding_page_three_heading),
        descriptionText = stringResource(id = R.string.onboarding_page_three_description),
        contentDescription = stringResource(id = R.string.onboarding_page_three_animation_description)
    )
)
