/*
 * Builds the navigation from step 4 to the fund information screen for one optional
 * FundInformationData. The companion's toFundInformationFragment wraps it for the
 * toFundInformationFragment action. Reading arguments packs it under "fundInformationData".
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.domain.model.FundInformationData

public class BoostSavingsStep4FragmentDirections private constructor() {
  private data class ToFundInformationFragment(
    public val fundInformationData: FundInformationData?,
  ) : NavDirections {
    public override val actionId: Int = R.id.toFundInformationFragment

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // A null value is still stored, as null, under the key. If the type is neither Parcelable
        // nor Serializable, there is no else branch, so an empty Bundle is returned instead of an
        // error.
        if (Parcelable::class.java.isAssignableFrom(FundInformationData::class.java)) {
          result.putParcelable("fundInformationData",
              this.fundInformationData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(FundInformationData::class.java)) {
          result.putSerializable("fundInformationData", this.fundInformationData as Serializable?)
        }
        return result
      }
  }

  public companion object {
    public fun toFundInformationFragment(fundInformationData: FundInformationData?): NavDirections =
        ToFundInformationFragment(fundInformationData)
  }
}
