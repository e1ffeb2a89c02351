package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import se.belleto.calritix.feature.insurance.model.DocumentLink

/** One-off effects of a health or life insurance sign-up's need step. */
sealed class SignUpHealthLifeNeedEffect {
    /** All is confirmed: on to the next step. */
    object ShowNextScreen : SignUpHealthLifeNeedEffect()

    object ShowCompensationBottomSheet : SignUpHealthLifeNeedEffect()

    data class ShowDocumentsScreen(val documents: List<DocumentLink>) : SignUpHealthLifeNeedEffect()

    object NavigateToAboutScreen : SignUpHealthLifeNeedEffect()

    /** The customer leaves the sign-up: back to the overview. */
    object Close : SignUpHealthLifeNeedEffect()

    /** A sign-up of the product is already waiting for the customer's signature ([orderRef]). */
    data class ShowOngoingEsigningDialog(val orderRef: String) : SignUpHealthLifeNeedEffect()
}
