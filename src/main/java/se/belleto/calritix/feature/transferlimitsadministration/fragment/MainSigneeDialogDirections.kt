/*
 * Holds the navigation actions leaving the main signee dialog: one to the cancel dialog carrying
 * the screen it was asked from, and one to the main signee sheet carrying no arguments.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class MainSigneeDialogDirections private constructor() {
  data class ToCancelDoubleSigningDialog(
    val sourceScreen: OngoingSecurityControlsSourceScreen
  ) : NavDirections {
    public override val actionId: Int = R.id.toCancelDoubleSigningDialog

    /**
     * Builds a new Bundle on every read, with sourceScreen stored as Serializable.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putSerializable("sourceScreen", this.sourceScreen)
        return result
      }
  }

  companion object {
    fun toCancelDoubleSigningDialog(sourceScreen: OngoingSecurityControlsSourceScreen): NavDirections =
        ToCancelDoubleSigningDialog(sourceScreen)

    fun toMainSigneeBottomSheet(): NavDirections = ActionOnlyNavDirections(R.id.toMainSigneeBottomSheet)
  }
}
