package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

/** What the customer does on a health or life sign-up's payment step. */
sealed class SignUpLifePaymentAction {
    /** Another of the customer's accounts pays the insurance. */
    object ChooseAccount : SignUpLifePaymentAction()

    /** "Fortsätt" with the account chosen. */
    object Continue : SignUpLifePaymentAction()
}
