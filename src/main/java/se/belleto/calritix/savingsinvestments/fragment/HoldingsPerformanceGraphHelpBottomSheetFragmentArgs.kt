/*
 * Passes the help sheet's first available date as a String under "availableFromDate"; toBundle
 * writes it and fromBundle reads it.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the performance graph's help: the first day the graph can show. */
data class HoldingsPerformanceGraphHelpBottomSheetFragmentArgs(
  val availableFromDate: String
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putString("availableFromDate", availableFromDate) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HoldingsPerformanceGraphHelpBottomSheetFragmentArgs {
      // The date is required, so a missing key throws IllegalArgumentException. The string is
      // passed on as given, without parsing.
      val availableFromDate = bundle.getString("availableFromDate")
        ?: throw IllegalArgumentException("Argument \"availableFromDate\" is missing and does not have an android:defaultValue")
      return HoldingsPerformanceGraphHelpBottomSheetFragmentArgs(availableFromDate)
    }
  }
}
