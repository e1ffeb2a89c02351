/*
 * Gives the LEI page one navigation action: a direction with no arguments to the LEI help bottom
 * sheet.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.lei

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class LeiFragmentDirections private constructor() {
  public companion object {
    public fun toLeiHelpBottomSheet(): NavDirections = ActionOnlyNavDirections(R.id.toLeiHelpBottomSheet)
  }
}
