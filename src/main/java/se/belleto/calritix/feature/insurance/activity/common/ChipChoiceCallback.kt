package se.belleto.calritix.feature.insurance.activity.common

import android.app.Dialog
import se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpSelectResidenceFragment
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory

/**
 * A choice in a list of choices, shared by the screens that name it; [kind] selects what choosing
 * does: 5 takes [argument] as the kind of residence of the home sign-up ([target]) and closes the
 * picker ([dialog]).
 */
class ChipChoiceCallback(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
    private val dialog: Dialog?
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            5 -> {
                val fragment = target as InsurancesSignUpSelectResidenceFragment
                fragment.viewModel.selectedCategory.value = argument as HomeSignUpCategory
                dialog?.dismiss()
                fragment.initContent()
            }
        }
    }
}
