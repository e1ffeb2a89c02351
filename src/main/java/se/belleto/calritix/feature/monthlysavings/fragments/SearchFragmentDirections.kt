/*
 * Builds the navigation request for the toFundListFilterFragment action. The private constructor
 * means no instance of the outer class is made, so ToFundListFilterFragment is created directly.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class SearchFragmentDirections private constructor() {
    data class ToFundListFilterFragment(
        val savedStateHandleBackStackEntry: Int
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toFundListFilterFragment

        /**
         * Each read builds a new Bundle that holds only the int under the key
         * savedStateHandleBackStackEntry.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                this.putInt("savedStateHandleBackStackEntry",
                    this@ToFundListFilterFragment.savedStateHandleBackStackEntry)
            }
    }

    companion object
}
