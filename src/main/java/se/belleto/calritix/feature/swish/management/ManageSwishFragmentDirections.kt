/*
 * Builds the navigation step from Swish management to the limit screen, carrying the chosen limit
 * in the step's arguments.
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.feature.swish.management.args.LimitNavArg
import se.sparbankerna.calritix.R

class ManageSwishFragmentDirections private constructor() {
    data class ToSwishLimitFragment(val limit: LimitNavArg) : NavDirections {
        override val actionId: Int = R.id.toSwishLimitFragment

        /**
         * A new Bundle is built on each read. The limit's type goes in again on its own under
         * "limitTypeName".
         */
        override val arguments: Bundle get() = Bundle().apply {
            putParcelable("limit", limit)
            putString("limitTypeName", limit.type)
        }
    }

    companion object
}
