/*
 * Hand-written NavDirections for the two exits from the settings screen. Each pairs a navigation
 * action id with a Bundle built on every read of arguments.
 */
package se.belleto.calritix.feature.expensesettings

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R

class ExpenseSettingsFragmentDirections private constructor() {

    /**
     * The day goes under "startDay" for the income-period screen.
     */
    data class ToIncomePeriod(val startDay: Int) : NavDirections {
        override val actionId: Int
            get() = R.id.toIncomePeriod
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("startDay", startDay)
            }
    }

    /**
     * isStartedDirectly defaults to false for navigation from the list. The activity passes true
     * itself when it opens the small-purchase screen directly.
     */
    data class ToSmallPurchases(val limit: Int, val isStartedDirectly: Boolean = false) : NavDirections {
        override val actionId: Int
            get() = R.id.toSmallPurchases
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("limit", limit)
                putBoolean("isStartedDirectly", isStartedDirectly)
            }
    }

    public companion object {
    }
}
