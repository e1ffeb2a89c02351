/*
 * Holds the navigation action to the tax glossary screen: ToTaxGlossaryFragment carries a year,
 * which its arguments getter puts into a new Bundle under "year" on every read.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class TaxPrognosisFragmentDirections private constructor() {
    data class ToTaxGlossaryFragment(val year: Int) : NavDirections {
        override val actionId: Int get() = R.id.toTaxGlossaryFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("year", this.year)
                return result
            }
    }

    companion object
}
