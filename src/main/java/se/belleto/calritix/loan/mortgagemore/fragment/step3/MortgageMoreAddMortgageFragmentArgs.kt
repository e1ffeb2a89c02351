package se.belleto.calritix.loan.mortgagemore.fragment.step3

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the page to add or change a mortgage on a home: the mortgage's place among the home's ("index"; -1 for a new one). */
data class MortgageMoreAddMortgageFragmentArgs(val index: Int = -1) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MortgageMoreAddMortgageFragmentArgs(bundle.getInt("index", -1))
    }
}
