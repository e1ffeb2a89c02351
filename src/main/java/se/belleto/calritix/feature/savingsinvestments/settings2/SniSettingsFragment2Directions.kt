/*
 * Describes the navigation from the settings fragment to your-alerts as a NavDirections value that
 * carries one boolean, showAnalysisAlerts, in its argument bundle. The constructor is private, so
 * toYourAlerts in the companion is the only way to get one.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class SniSettingsFragment2Directions private constructor() {
  /**
   * As a data class, two instances with the same flag are equal.
   */
  private data class ToYourAlerts(
    public val showAnalysisAlerts: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.toYourAlerts

    public override val arguments: Bundle
      get() {
        // A new Bundle is built on each read, so a change to one returned bundle does not affect
        // later reads.
        val result = Bundle()
        // The receiving screen must read this exact key.
        result.putBoolean("showAnalysisAlerts", this.showAnalysisAlerts)
        return result
      }
  }

  public companion object {
    public fun toYourAlerts(showAnalysisAlerts: Boolean = false): NavDirections =
        ToYourAlerts(showAnalysisAlerts)
  }
}
