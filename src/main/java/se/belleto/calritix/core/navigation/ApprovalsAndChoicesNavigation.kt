package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Approvals and choices: the customer's consents, opened from the settings (Godkännanden och val). */
object ApprovalsAndChoicesNavigation {

    const val APPROVALS_AND_CHOICES_ACTIVITY = "se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesActivity"

    fun createIntent(context: Context): Intent = Navigator.createIntent(context, APPROVALS_AND_CHOICES_ACTIVITY)
}
