/*
 * Describes the navigation from the performance graph screen to its help bottom sheet. It carries
 * one string under the key "availableFromDate". The companion factory returns it typed as plain
 * NavDirections.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class HoldingsPerformanceGraphFragmentDirections private constructor() {
    data class ToHoldingsPerformanceGraphHelpBottomSheetFragment(
        val availableFromDate: String
    ) : NavDirections {
        override val actionId: Int = R.id.toHoldingsPerformanceGraphHelpBottomSheetFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The help sheet's generated args read this same key, so both sides must use
                // identical spelling.
                result.putString("availableFromDate", this.availableFromDate)
                return result
            }
    }

    companion object {
        fun toHoldingsPerformanceGraphHelpBottomSheetFragment(availableFromDate: String): NavDirections =
            ToHoldingsPerformanceGraphHelpBottomSheetFragment(availableFromDate)
    }
}
