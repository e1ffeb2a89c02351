package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

/** What the customer does on a health or life sign-up's contact step. */
sealed class SignUpLifeContactAction {
    /** "Fortsätt": the e-mail address and phone number are checked before the next step. */
    object ValidateContactInfo : SignUpLifeContactAction()
}
