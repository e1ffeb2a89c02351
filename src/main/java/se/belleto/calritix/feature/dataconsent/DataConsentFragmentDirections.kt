/*
 * Builds the navigation action from the consent screen to the data settings screen and packs its
 * two boolean options into the argument Bundle that the destination reads.
 */
package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class DataConsentFragmentDirections private constructor() {
  /**
   * Both options default to false, and actionId ties this object to the action of that ID in the
   * navigation graph.
   */
  private data class ToDataSettingsFragment(
    public val canRevertChanges: Boolean = false,
    public val showBackButton: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.toDataSettingsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        // A new Bundle is built on every read, and its keys must match the argument names the
        // destination declares.
        val result = Bundle()
        result.putBoolean("canRevertChanges", this.canRevertChanges)
        result.putBoolean("showBackButton", this.showBackButton)
        return result
      }
  }

  public companion object {
    public fun actionToDataSettingsFragment(canRevertChanges: Boolean = false, showBackButton:
        Boolean = false): NavDirections = ToDataSettingsFragment(canRevertChanges, showBackButton)
  }
}
