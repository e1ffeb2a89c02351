/*
 * Argument-less NavArgs: toBundle gives an empty Bundle, and fromBundle ignores its input and
 * returns a new instance.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The months overview's arguments: it takes none. */
class MonthsOverviewFragmentArgs : NavArgs {
    fun toBundle(): Bundle = Bundle()

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MonthsOverviewFragmentArgs = MonthsOverviewFragmentArgs()
    }
}
