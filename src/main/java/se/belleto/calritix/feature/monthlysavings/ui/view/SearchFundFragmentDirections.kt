/*
 * Defines the navigation actions that leave the search-fund screen, in the same pattern as the
 * start-or-edit actions. Each data class gives an action id and builds a new arguments Bundle on
 * each read. For object arguments, the runtime class check picks Parcelable or Serializable, and
 * the key is left out if the class is neither.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.model.SavingInfo
import se.belleto.calritix.feature.monthlysavings.model.SelectedFundInfo

class SearchFundFragmentDirections private constructor() {
  /**
   * The default passes the monthly-savings graph id as an Int under
   * "savedStateHandleBackStackEntry".
   */
  public data class ToFundListFilterFragment(
    val savedStateHandleBackStackEntry: Int = R.id.monthlySavings2NavGraphId
  ) : NavDirections {
    public override val actionId: Int = R.id.toFundListFilterFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("savedStateHandleBackStackEntry", this.savedStateHandleBackStackEntry)
        return result
      }
  }

  /**
   * SearchFundFragment builds this with the default null and passes its arguments to navigate by
   * action id.
   */
  public data class ToMonthlySavingsStartOrEditFragment(
    val selectedFundInfo: SelectedFundInfo? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.toMonthlySavingsStartOrEditFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(SelectedFundInfo::class.java)) {
          result.putParcelable("selectedFundInfo", this.selectedFundInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SelectedFundInfo::class.java)) {
          result.putSerializable("selectedFundInfo", this.selectedFundInfo as Serializable?)
        }
        return result
      }
  }

  public data class ToMonthlySavingsEditSavingFragment(
    val savingsInfo: SavingInfo? = null,
    val finishAfterEdit: Boolean = false
  ) : NavDirections {
    /**
     * Action id of the navigation action to the edit-saving screen.
     */
    public override val actionId: Int = R.id.toMonthlySavingsEditSavingFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(SavingInfo::class.java)) {
          result.putParcelable("savingsInfo", this.savingsInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SavingInfo::class.java)) {
          result.putSerializable("savingsInfo", this.savingsInfo as Serializable?)
        }
        // The Boolean is always put, so the key is present even when savingsInfo is null or left
        // out.
        result.putBoolean("finishAfterEdit", this.finishAfterEdit)
        return result
      }
  }

  public companion object
}
