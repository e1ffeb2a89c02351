/*
 * Builds the navigation actions that leave the more-amounts dialog: each factory returns a
 * NavDirections whose actionId names the target and whose arguments Bundle carries the typed
 * parameters. The private constructor leaves the companion factories as the only way in, and the
 * data classes stay private, so callers see plain NavDirections. Both arguments getters pick
 * putParcelable or putSerializable by checking the argument's class at run time.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transferlimitsadministration.analytics.AnalyticsSource
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.IncreaseMoreBottomSheetLaunchingPlace

public class TransferLimitsMoreAmountsDialogDirections private constructor() {
  public companion object {
    public
        
            fun toIncreaseMoreBottomSheet(launchedFrom: IncreaseMoreBottomSheetLaunchingPlace):
        NavDirections {
      return ToIncreaseMoreBottomSheet(launchedFrom)
    }

    public
        
            fun toTransferLimitsTemporaryLimitFragment(analyticsSource: AnalyticsSource):
        NavDirections {
      // launchAsStandalone is not a parameter here, so this route always sends its default of
      // false.
      return ToTransferLimitsTemporaryLimitFragment(analyticsSource = analyticsSource)
    }
  }

  private data class ToIncreaseMoreBottomSheet(
    public val launchedFrom: IncreaseMoreBottomSheetLaunchingPlace
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toIncreaseMoreBottomSheet

    public override val arguments: Bundle
      get() {
        val __result = Bundle()
        // Parcelable is tried first; a Kotlin enum is Serializable through java.lang.Enum, so an
        // enum type takes the second branch. A type that is neither throws when arguments is read,
        // which happens when NavController.navigate builds the bundle.
        if (Parcelable::class.java.isAssignableFrom(IncreaseMoreBottomSheetLaunchingPlace::class.java))
            {
          __result.putParcelable("launchedFrom", this.launchedFrom as Parcelable)
        } else if
            (Serializable::class.java.isAssignableFrom(IncreaseMoreBottomSheetLaunchingPlace::class.java))
            {
          __result.putSerializable("launchedFrom", this.launchedFrom as Serializable)
        } else {
          throw UnsupportedOperationException(IncreaseMoreBottomSheetLaunchingPlace::class.java.name
              + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __result
      }
  }

  private data class ToTransferLimitsTemporaryLimitFragment(
    public val launchAsStandalone: Boolean = false,
    public val analyticsSource: AnalyticsSource
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toTransferLimitsTemporaryLimitFragment

    public override val arguments: Bundle
      get() {
        val __result = Bundle()
        // The flag is always written, so the destination gets a value even when the default of
        // false is used.
        __result.putBoolean("launchAsStandalone", this.launchAsStandalone)
        // Unlike the bottom-sheet action, an AnalyticsSource that is neither Parcelable nor
        // Serializable does not throw; the key is just left out of the bundle.
        if (Parcelable::class.java.isAssignableFrom(AnalyticsSource::class.java)) {
          __result.putParcelable("analyticsSource", this.analyticsSource as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AnalyticsSource::class.java)) {
          __result.putSerializable("analyticsSource", this.analyticsSource as Serializable)
        }
        return __result
      }
  }
}
