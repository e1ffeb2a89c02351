package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.view.View
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreAddCarBinding
import se.belleto.calritix.loan.mortgagemore.fragment.step5.MortgageMoreAddCarFragment

/**
 * A numbered click dispatcher of several screens, written with the cases the built screens call: 1, Mortgage More's
 * add car page's "Spara" ([target] its binding, [fragment] the page).
 */
class LandingPageTypeClickListener(private val kind: Int, private val target: Any?, private val fragment: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> (fragment as MortgageMoreAddCarFragment).saveCarDetail(target as FragmentMortgageMoreAddCarBinding)
        }
    }
}
