package se.belleto.calritix.feature.insurance.activity.signup.home

import android.view.View
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.sparbankerna.calritix.R

/**
 * The clicks of the home sign-up's building step, by [kind]: 2 adds the building as entered (its size, whether it is
 * winterized) to the sign-up's other buildings and goes back, where the price is asked anew; without a size the field
 * says so.
 */
internal class InsuranceSignUpClickHandler(
    private val fragment: InsurancesSignUpAddBuildingFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            2 -> {
                val size = fragment.sqmText?.text?.toString()?.trim()?.toIntOrNull()
                if (size == null) {
                    fragment.sqmLayout?.error = fragment.getString(R.string.sni_insurance_sign_up_add_building_size_error)
                    return
                }
                val model = fragment.signUpViewModel
                val buildings = model.otherBuildings.value.orEmpty() + OtherBuilding(size, fragment.winterizedSwitch?.isChecked == true)
                fragment.findNavController().navigateUp()
                // The step before shows again first, so that it sees the buildings change and asks for their price.
                fragment.parentFragmentManager.executePendingTransactions()
                model.otherBuildings.value = buildings
            }
        }
    }
}
