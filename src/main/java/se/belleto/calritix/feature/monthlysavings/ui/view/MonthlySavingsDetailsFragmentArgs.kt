/*
 * Rebuilds the details screen's argument from the Bundle it was navigated with, reading the saving
 * back as a Serializable under "regularSavingData"; a Bundle without that key gives null.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData

/** The argument of the details of a monthly saving: the saving it shows. */
data class MonthlySavingsDetailsFragmentArgs(val regularSavingData: RegularSavingData?) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MonthlySavingsDetailsFragmentArgs {
            // The class loader is set first so the saving's own classes can be resolved when the
            // Bundle is read.
            bundle.classLoader = MonthlySavingsDetailsFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return MonthlySavingsDetailsFragmentArgs(bundle.getSerializable("regularSavingData") as RegularSavingData?)
        }
    }
}
