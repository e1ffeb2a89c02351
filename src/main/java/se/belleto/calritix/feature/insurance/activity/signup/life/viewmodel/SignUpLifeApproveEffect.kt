package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import se.belleto.calritix.feature.insurance.model.DocumentLink

/** What a health or life sign-up's approve step does once, on the view model's word. */
sealed class SignUpLifeApproveEffect {
    /** Lists the insurance's documents. */
    data class ShowDocumentsScreen(val allDocuments: List<DocumentLink>) : SignUpLifeApproveEffect()

    /** The bank has taken the application: the step confirms it. */
    object SignedUp : SignUpLifeApproveEffect()
}
