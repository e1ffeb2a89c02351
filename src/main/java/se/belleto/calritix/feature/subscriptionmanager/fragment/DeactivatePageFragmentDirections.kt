package se.belleto.calritix.feature.subscriptionmanager.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class DeactivatePageFragmentDirections private constructor() {
  companion object {
    /** To the question whether to deactivate the subscription manager. */
    fun toDialogConfirmDeactivation(): NavDirections = ActionOnlyNavDirections(R.id.toDialogConfirmDeactivation)
  }
}
