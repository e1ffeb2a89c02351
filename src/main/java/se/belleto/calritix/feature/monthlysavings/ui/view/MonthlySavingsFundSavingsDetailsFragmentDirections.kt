/*
 * Builds navigation requests from the fund savings details screen to three destinations, each
 * pairing a fixed action id with a Bundle of that destination's arguments. Callers use the
 * companion functions, which return each request as plain NavDirections, and the navigation
 * controller reads actionId and arguments when it navigates. The types share no state, and each
 * read of arguments builds a fresh Bundle from the fields.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.model.SavingInfo
import se.belleto.calritix.feature.monthlysavings.model.SelectedFundInfo

/**
 * The private constructor means no instance can be made, so only the nested types and companion
 * functions are usable.
 */
class MonthlySavingsFundSavingsDetailsFragmentDirections private constructor() {
  public data class ToBoostSavingsFragment(
    public val regularOrderId: String,
    public val isFromOverview: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.toBoostSavingsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // These keys are the names under which the receiving side must look up each value.
        result.putString("regularOrderId", this.regularOrderId)
        result.putBoolean("isFromOverview", this.isFromOverview)
        return result
      }
  }

  public data class ToEditMonthlySavingFragment(
    public val selectedFundInfo: SelectedFundInfo?
  ) : NavDirections {
    public override val actionId: Int = R.id.toEditMonthlySavingFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared class, not the value, so a null selectedFundInfo still
        // takes a branch and is stored as null; if the class were neither Parcelable nor
        // Serializable, no key would be written at all, unlike the human fonden request, which
        // throws.
        if (Parcelable::class.java.isAssignableFrom(SelectedFundInfo::class.java)) {
          result.putParcelable("selectedFundInfo", this.selectedFundInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SelectedFundInfo::class.java)) {
          result.putSerializable("selectedFundInfo",
              this.selectedFundInfo as Serializable?)
        }
        return result
      }
  }

  public data class ToMonthlySavingsEditSavingFragment(
    public val savingsInfo: SavingInfo?,
    public val finishAfterEdit: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.toMonthlySavingsEditSavingFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(SavingInfo::class.java)) {
          result.putParcelable("savingsInfo", this.savingsInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SavingInfo::class.java)) {
          // finishAfterEdit is written after this choice whichever branch runs.
          result.putSerializable("savingsInfo", this.savingsInfo as Serializable?)
        }
        result.putBoolean("finishAfterEdit", this.finishAfterEdit)
        return result
      }
  }

  public companion object {
    /**
     * isFromOverview defaults to false, so toBoostSavingsFragment("42") yields regularOrderId=42
     * and isFromOverview=false.
     */
    public fun toBoostSavingsFragment(regularOrderId: String,
        isFromOverview: Boolean = false): NavDirections =
        ToBoostSavingsFragment(regularOrderId, isFromOverview)

    public fun toEditMonthlySavingFragment(selectedFundInfo: SelectedFundInfo?): NavDirections =
        ToEditMonthlySavingFragment(selectedFundInfo)

    public fun toMonthlySavingsEditSavingFragment(savingsInfo: SavingInfo?,
        finishAfterEdit: Boolean): NavDirections = ToMonthlySavingsEditSavingFragment(savingsInfo,
        finishAfterEdit)
  }
}
