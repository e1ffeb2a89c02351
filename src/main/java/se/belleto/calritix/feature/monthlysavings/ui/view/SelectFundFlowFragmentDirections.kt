/*
 * Describes the two navigation actions leaving the flow selection screen as NavDirections values,
 * each pairing an action id with an argument Bundle. The private constructor leaves the companion
 * functions as the only entry points, and both return the plain NavDirections type. The receiving
 * destinations must read the same argument keys.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.model.SearchFundData
import se.belleto.calritix.savingsinvestments.model.GuideData

class SelectFundFlowFragmentDirections private constructor() {
  data class ToGuideFragment(
    public val guideData: GuideData?,
  ) : NavDirections {
    /**
     * Must match an action id in the navigation graph that holds the selection screen.
     */
    public override val actionId: Int = R.id.toGuideFragment

    /**
     * A new Bundle is built on each read. The value goes in as Parcelable or Serializable
     * depending on which interface the class implements, and a class implementing neither yields
     * an empty Bundle. A null value is stored as null under the key.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(GuideData::class.java)) {
          result.putParcelable("guideData", this.guideData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(GuideData::class.java)) {
          result.putSerializable("guideData", this.guideData as Serializable?)
        }
        return result
      }
  }

  /**
   * The search data defaults to null, which is what onFlowSelected passes for the all funds flow.
   */
  data class ToSearchFundFragment(
    public val searchFundData: SearchFundData? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.toSearchFundFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(SearchFundData::class.java)) {
          result.putParcelable("searchFundData", this.searchFundData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SearchFundData::class.java)) {
          result.putSerializable("searchFundData", this.searchFundData as Serializable?)
        }
        return result
      }
  }

  companion object {
    public fun toGuideFragment(guideData: GuideData?): NavDirections = ToGuideFragment(guideData)

    public fun toSearchFundFragment(searchFundData: SearchFundData? = null): NavDirections =
        ToSearchFundFragment(searchFundData)
  }
}
