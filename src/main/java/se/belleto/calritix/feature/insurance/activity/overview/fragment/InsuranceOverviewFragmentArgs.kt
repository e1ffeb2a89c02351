/*
 * Carries the overview's optional start destination name in a Bundle under startNavData. A missing
 * key and a null value both mean there is no start destination.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The overview's argument: the name of the [se.belleto.calritix.core.navigation.InsuranceNavigation.Destination] to open, or null. */
data class InsuranceOverviewFragmentArgs(
  val startNavData: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("startNavData", this.startNavData)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceOverviewFragmentArgs {
      bundle.setClassLoader(InsuranceOverviewFragmentArgs::class.java.classLoader)
      // A missing key gives null, the same as the default.
      return InsuranceOverviewFragmentArgs(if (bundle.containsKey("startNavData")) bundle.getString("startNavData") else null)
    }
  }
}
