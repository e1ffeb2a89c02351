/*
 * Carries the account overview's single navigation argument through a Bundle. toBundle stores the
 * action under "action", and fromBundle reads it back under that key.
 */
package se.belleto.calritix.feature.accountmanager.account.overview

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.accountmanager.OverviewAction

/** The account overview's arguments: the [action] it opens with. */
data class AccountOverviewFragmentArgs(val action: OverviewAction = OverviewAction.NONE) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putSerializable("action", action) }

    companion object {
        /**
         * A missing key or a value of another type falls back to NONE rather than throwing, so an
         * empty bundle gives the default arguments.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): AccountOverviewFragmentArgs =
            AccountOverviewFragmentArgs(bundle.getSerializable("action") as? OverviewAction ?: OverviewAction.NONE)
    }
}
