/*
 * Carries the glossary's year as a navigation argument under the key "year" and reads it back,
 * failing when the key is absent.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Bundle
import androidx.navigation.NavArgs

/** The tax glossary's argument: the [year] of the tax prognosis, under the key "year". */
data class TaxGlossaryFragmentArgs(val year: Int) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putInt("year", year) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TaxGlossaryFragmentArgs {
            bundle.classLoader = TaxGlossaryFragmentArgs::class.java.classLoader
            // containsKey is checked because getInt returns 0 for a missing key, and that 0 would
            // otherwise pass silently as a year.
            if (!bundle.containsKey("year")) {
                throw IllegalArgumentException("Required argument \"year\" is missing and does not have an android:defaultValue")
            }
            return TaxGlossaryFragmentArgs(bundle.getInt("year"))
        }
    }
}
