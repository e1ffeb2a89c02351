package se.belleto.calritix.feature.swish.onboarding

import se.belleto.calritix.core.datamodels.Link

/** The two steps of the registration screen: the mobile number, then the SMS code. */
enum class SwishOnboardingStep { ONE, TWO }

/** The request the registration screen sent last, for a retry to repeat. */
enum class APICallInProgress { NONE, MOBILE_VERIFICATION, SMS_VERIFICATION }

/** The answer to the SMS code: on success, the link the settings step goes on with. */
sealed class NewSwishRegistrationVerifyCodeResult {
    data class Success(val signupLink: Link) : NewSwishRegistrationVerifyCodeResult()
}
