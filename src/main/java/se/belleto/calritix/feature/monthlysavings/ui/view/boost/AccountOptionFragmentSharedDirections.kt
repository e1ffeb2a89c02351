package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * To the choice among [accountOptions] (the savings of step 1), opened from [currentDestination]; the choice comes
 * back under [requestKey]. The choice's screen is not in the build.
 */
object AccountOptionFragmentSharedDirections {
    fun toAccountOptionFragment(currentDestination: Int, accountOptions: Array<FundOption>, selectedIndex: Int, requestKey: Int): NavDirections =
        object : NavDirections {
            override val actionId: Int = R.id.toAccountOptionFragment
            override val arguments: Bundle = Bundle().apply {
                putInt("currentDestination", currentDestination)
                putSerializable("accountOptions", accountOptions)
                putInt("selectedIndex", selectedIndex)
                putInt("requestKey", requestKey)
            }
        }
}
