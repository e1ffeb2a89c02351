/*
 * Renders the fourth onboarding page. It fills an OnboardingContent with the fourth animation and
 * localized strings, enables the start button with its label, and forwards onStartClick to
 * onboardingCommon as startClick.
 */
package se.belleto.calritix.feature.onboarding.page

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R

@Composable
fun onboardingPageFour(onStartClick: () -> Unit) = onboardingCommon(
    content = OnboardingContent(
        animationResId = R.raw.onboarding_animation_04,
        headingText = stringResource(id = R.string.onboarding_page_four_heading),
        descriptionText = stringResource(id = R.string.onboarding_page_four_description),
        contentDescription = stringResource(id = R.string.onboarding_page_four_animation_description),
        showOnStartButton = true,
        startButtonText = stringResource(id = R.string.onboarding_button_to_start_page)
    ),
    startClick = onStartClick
)
