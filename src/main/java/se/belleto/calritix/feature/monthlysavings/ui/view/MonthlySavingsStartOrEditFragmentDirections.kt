/*
 * Defines the navigation actions that leave the monthly-savings start-or-edit screen. Each nested
 * data class pairs a fixed action id with an arguments getter that builds a new Bundle on every
 * read. For object arguments, the getter checks the declared class at runtime: it uses
 * putParcelable if the class is Parcelable, otherwise putSerializable if it is Serializable, and
 * otherwise leaves the key out. The outer class has a private constructor and an empty companion,
 * so it only groups the actions.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.domain.model.FundInformationData
import se.belleto.calritix.feature.monthlysavings.model.SearchFundData

/**
 * Never instantiated; callers build the nested classes directly, e.g.
 * ToHumanFondenDialog(accountId).
 */
class MonthlySavingsStartOrEditFragmentDirections private constructor() {
  public data class ToSearchFundFragment(
    val searchFundData: SearchFundData? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.toSearchFundFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is on SearchFundData's class, not the value, so a null searchFundData is still
        // stored under the key as a null entry.
        if (Parcelable::class.java.isAssignableFrom(SearchFundData::class.java)) {
          result.putParcelable("searchFundData", this.searchFundData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SearchFundData::class.java)) {
          result.putSerializable("searchFundData", this.searchFundData as Serializable?)
        }
        return result
      }
  }

  /**
   * Unlike its siblings, editAllocationData has no default, so every caller must pass a value,
   * even if it is null.
   */
  public data class ToEditAllocationFragment(
    val editAllocationData: EditAllocationData?
  ) : NavDirections {
    public override val actionId: Int = R.id.toEditAllocationFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(EditAllocationData::class.java)) {
          result.putParcelable("editAllocationData", this.editAllocationData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(EditAllocationData::class.java)) {
          result.putSerializable("editAllocationData", this.editAllocationData as Serializable?)
        }
        return result
      }
  }

  public data class ToFundInformationFragment(
    val fundInformationData: FundInformationData? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.toFundInformationFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(FundInformationData::class.java)) {
          result.putParcelable("fundInformationData", this.fundInformationData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(FundInformationData::class.java)) {
          result.putSerializable("fundInformationData", this.fundInformationData as Serializable?)
        }
        return result
      }
  }

  public data class ToHumanFondenDialog(
    val accountId: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toHumanFondenDialog

    /**
     * accountId is a non-null String, so this Bundle always holds the key with a real value.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("accountId", this.accountId)
        return result
      }
  }

  public companion object
}
