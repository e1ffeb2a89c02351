/*
 * Holds the navigation actions that leave the holdings fragment. Companion factories return
 * private NavDirections objects carrying an action id and a Bundle of arguments: the landing
 * action stores one entry under "insurance", and the savings-goal action stores the goal under
 * "savingsGoal" and the entries array under "pensionEntries". Each read of arguments builds a new
 * Bundle, choosing Parcelable or Serializable storage by checking the class at runtime and
 * throwing if it is neither.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry

class PensionHoldingsFragmentDirections private constructor() {
  private data class ToPensionDetailsLandingFragment(
    public val insurance: PensionHoldingUiStateEntry,
  ) : NavDirections {
    /**
     * This action id differs from the one used for the same landing fragment in
     * PensionSavingsGoalDetailsFragmentDirections.
     */
    public override val actionId: Int = R.id.to_pensionDetailsLandingFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(PensionHoldingUiStateEntry::class.java)) {
          result.putParcelable("insurance", this.insurance as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PensionHoldingUiStateEntry::class.java)) {
          result.putSerializable("insurance", this.insurance as Serializable)
        } else {
          // The exception is raised when arguments is read, not when the directions object is
          // built.
          throw UnsupportedOperationException(PensionHoldingUiStateEntry::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ToPensionSavingsGoalDetailFragment(
    public val savingsGoal: AdvisedSavingsGoal,
    public val pensionEntries: Array<PensionHoldingUiStateEntry>,
  ) : NavDirections {
    public override val actionId: Int = R.id.toPensionSavingsGoalDetailFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(AdvisedSavingsGoal::class.java)) {
          result.putParcelable("savingsGoal", this.savingsGoal as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AdvisedSavingsGoal::class.java)) {
          result.putSerializable("savingsGoal", this.savingsGoal as Serializable)
        } else {
          throw UnsupportedOperationException(AdvisedSavingsGoal::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // putParcelableArray takes a Parcelable array, so this line compiles only because the
        // entry type is a Parcelable subtype.
        result.putParcelableArray("pensionEntries", this.pensionEntries)
        return result
      }

    /**
     * Overridden because the generated data-class equals would compare the array by reference,
     * making two directions with equal entries unequal.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ToPensionSavingsGoalDetailFragment

      if (savingsGoal != other.savingsGoal) return false
      // Arrays compare by contents here, matching hashCode.
      if (!pensionEntries.contentEquals(other.pensionEntries)) return false

      return true
    }

    public override fun hashCode(): Int {
      // Combines the goal hash and the array content hash with the usual 31 multiplier, so equal
      // objects by equals get equal hashes.
      var result = savingsGoal.hashCode()
      result = 31 * result + pensionEntries.contentHashCode()
      return result
    }

    /**
     * contentToString lists the array's elements instead of the array's identity.
     */
    public override fun toString(): String = "ToPensionSavingsGoalDetailFragment(" +
        "savingsGoal=$savingsGoal, " +
        "pensionEntries=${pensionEntries.contentToString()})"
  }

  public companion object {
    /**
     * CheckResult flags callers that build the directions without using them, for example without
     * passing them to navigate.
     */
    @CheckResult
    public fun toPensionDetailsLandingFragment(insurance: PensionHoldingUiStateEntry): NavDirections
        = ToPensionDetailsLandingFragment(insurance)

    @CheckResult
    public fun toPensionSavingsGoalDetailFragment(savingsGoal: AdvisedSavingsGoal,
        pensionEntries: Array<PensionHoldingUiStateEntry>): NavDirections =
        ToPensionSavingsGoalDetailFragment(savingsGoal, pensionEntries)
  }
}
