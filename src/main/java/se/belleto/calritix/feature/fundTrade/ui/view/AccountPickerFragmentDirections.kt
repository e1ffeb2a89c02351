/*
 * Builds the navigation action from the account picker to the buy screen, carrying the optional
 * fund as the "fundInfo" argument.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundTrade.ui.model.FundUiData

class AccountPickerFragmentDirections private constructor() {
  class ToBuyFragment(
    public val fundInfo: FundUiData?
  ) : NavDirections {
    override public val actionId: Int = R.id.toBuyFragment

    override public val arguments: Bundle
      get() {
        val result = Bundle()
        // The fund is stored as a Parcelable if FundUiData implements Parcelable, otherwise as a
        // Serializable. If it implements neither, the bundle stays empty.
        if (Parcelable::class.java.isAssignableFrom(FundUiData::class.java)) {
          result.putParcelable("fundInfo", this.fundInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(FundUiData::class.java)) {
          result.putSerializable("fundInfo", this.fundInfo as Serializable?)
        }
        return result
      }

    /**
     * Two actions are equal when their fundInfo values are equal; hashCode matches this, and a
     * null fund hashes to 0.
     */
    override public fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToBuyFragment) return false
      if (fundInfo != other.fundInfo) return false
      return true
    }

    override public fun hashCode(): Int = fundInfo?.hashCode() ?: 0

    override public fun toString(): String = "ToBuyFragment(fundInfo=" + "$fundInfo" + ")"
  }

  companion object {
  }
}
