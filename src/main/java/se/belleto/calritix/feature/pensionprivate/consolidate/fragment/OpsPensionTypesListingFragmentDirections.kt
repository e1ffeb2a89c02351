/*
 * Describes the single navigation action from the pension types listing to the guides screen,
 * carrying the chosen pension type as one string argument.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class OpsPensionTypesListingFragmentDirections {
  public data class ActionOpsPensionTypesListingFragmentToOpsGuidesFragment(
    public val opsType: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_OpsPensionTypesListingFragment_to_opsGuidesFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The guides screen must read the value under the key "opsType". A new Bundle is built on
        // each access of arguments.
        result.putString("opsType", this.opsType)
        return result
      }
  }

  companion object {
  }
}
