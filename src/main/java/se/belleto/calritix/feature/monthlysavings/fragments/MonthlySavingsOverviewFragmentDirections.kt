/*
 * Builds the navigation actions that leave the monthly savings overview. Each companion factory
 * returns a private data class implementing NavDirections. Each class pairs one action id with a
 * Bundle that is rebuilt on every read of arguments. Three actions carry a RegularSavingData under
 * the key "regularSavingData", and the boost action carries an order id and an origin flag. The
 * private constructor means the class is never created; only the companion is used.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData

class MonthlySavingsOverviewFragmentDirections private constructor() {
  private data class ToDetailsFragment(
    val regularSavingData: RegularSavingData?
  ) : NavDirections {
    override val actionId: Int = R.id.toDetailsFragment

    /**
     * Stores the argument as Parcelable if RegularSavingData implements Parcelable, otherwise as
     * Serializable if it implements that. If it implements neither, the Bundle stays empty. A null
     * value is still written under the key.
     */
    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
          result.putParcelable("regularSavingData", this.regularSavingData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
          result.putSerializable("regularSavingData", this.regularSavingData as
              Serializable?)
        }
        return result
      }
  }

  private data class ToMonthlySavingsFundSavingsDetailsFragment(
    val regularSavingData: RegularSavingData?
  ) : NavDirections {
    override val actionId: Int = R.id.toMonthlySavingsFundSavingsDetailsFragment

    /**
     * Uses the same key and type check as ToDetailsFragment; only the action id differs.
     */
    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
          result.putParcelable("regularSavingData", this.regularSavingData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
          result.putSerializable("regularSavingData", this.regularSavingData as
              Serializable?)
        }
        return result
      }
  }

  private data class ToMonthlySavingsDetailsFragment(
    val regularSavingData: RegularSavingData?
  ) : NavDirections {
    override val actionId: Int = R.id.toMonthlySavingsDetailsFragment

    /**
     * Uses the same key and type check as the two actions above, under its own action id.
     */
    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
          result.putParcelable("regularSavingData", this.regularSavingData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
          result.putSerializable("regularSavingData", this.regularSavingData as
              Serializable?)
        }
        return result
      }
  }

  /**
   * Both keys are always written, so a null regularOrderId becomes an explicit null string entry
   * rather than a missing key.
   */
  private data class ToBoostSavingsFragment(
    val regularOrderId: String? = null,
    val isFromOverview: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.toBoostSavingsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("regularOrderId", this.regularOrderId)
        result.putBoolean("isFromOverview", this.isFromOverview)
        return result
      }
  }

  companion object {
    fun toDetailsFragment(regularSavingData: RegularSavingData?): NavDirections =
        ToDetailsFragment(regularSavingData)

    fun toMonthlySavingsFundSavingsDetailsFragment(regularSavingData: RegularSavingData?):
        NavDirections = ToMonthlySavingsFundSavingsDetailsFragment(regularSavingData)

    fun toMonthlySavingsDetailsFragment(regularSavingData: RegularSavingData?): NavDirections =
        ToMonthlySavingsDetailsFragment(regularSavingData)

    /**
     * The defaults match the data class, so toBoostSavingsFragment() with no arguments carries a
     * null order id and isFromOverview false.
     */
    fun toBoostSavingsFragment(regularOrderId: String? = null, isFromOverview: Boolean = false):
        NavDirections = ToBoostSavingsFragment(regularOrderId, isFromOverview)
  }
}
