/*
 * Builds the navigation action from the intro step to the information step, with isUnionFlow as
 * its only argument.
 */
package se.belleto.calritix.lending.ucl.presentation.step0

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class UCLIntroFragmentDirections private constructor() {
  private data class ActionInformationFragment(
    public val isUnionFlow: Boolean
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_informationFragment

    /**
     * Builds a new Bundle on each read, with "isUnionFlow" as the key the destination reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isUnionFlow", this.isUnionFlow)
        return result
      }
  }

  public companion object {
    public fun actionInformationFragment(isUnionFlow: Boolean): NavDirections =
        ActionInformationFragment(isUnionFlow)
  }
}
