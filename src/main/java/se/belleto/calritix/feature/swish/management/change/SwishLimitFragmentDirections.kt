/*
 * Navigation directions from the limit change screen. toLimitPickerFragment wraps a picker
 * argument in a NavDirections whose action opens the amount picker and whose bundle carries that
 * argument under the key "params".
 */
package se.belleto.calritix.feature.swish.management.change

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.feature.swish.management.args.LimitPickerNavArg
import se.sparbankerna.calritix.R

class SwishLimitFragmentDirections private constructor() {
    private data class ToLimitPickerFragment(val params: LimitPickerNavArg) : NavDirections {
        override val actionId: Int = R.id.toLimitPickerFragment

        override val arguments: Bundle get() = Bundle().apply { putParcelable("params", params) }
    }

    companion object {
        fun toLimitPickerFragment(params: LimitPickerNavArg): NavDirections = ToLimitPickerFragment(params)
    }
}
