package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** Navigation directions from adding a recipient. */
class AddNewRecipientFragmentDirections private constructor() {

  /** To activating the payment service, on its recipients tab when [recipientTab]. */
  data class ActionAddNewRecipientFragmentToActivateServiceFragment(val recipientTab: Boolean = false) : NavDirections {
    override val actionId: Int
      get() = R.id.action_addNewRecipientFragment_to_activateServiceFragment

    override val arguments: Bundle
      get() = Bundle().apply { putBoolean("recipientTab", recipientTab) }
  }

  companion object {
    fun actionAddNewRecipientFragmentToActivateServiceFragment(recipientTab: Boolean = false): NavDirections =
      ActionAddNewRecipientFragmentToActivateServiceFragment(recipientTab)
  }
}
