package se.belleto.calritix.feature.insurance.activity.common

import android.app.Dialog
import se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpSelectResidenceFragment
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.HomeSignUpProduct
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.investmentAccount.deposit.model.UserData
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.getUiText
import se.belleto.calritix.ui.picker.OakPicker

/**
 * A choice in a list of choices, shared by the screens that name it; [kind] selects what choosing
 * does: 5 takes [argument] as the kind of residence of the home sign-up ([target]), with the insurance of that
 * kind (and asks the bank what it tells that kind's sign-up), and closes the
 * picker ([dialog]); 8 (through [refresh]) shows the investment account deposit's periodicity, kept in [target]'s
 * user data, on its picker ([dialog]).
 */
class ChipChoiceCallback(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
    private val dialog: Any?
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            5 -> {
                val fragment = target as InsurancesSignUpSelectResidenceFragment
                fragment.viewModel.selectedCategory.value = argument as HomeSignUpCategory
                fragment.viewModel.selectedProduct =
                    HomeSignUpProduct(InsuranceType.entries.firstOrNull { it.name == argument.category }, argument.name)
                fragment.viewModel.loadBaseInfo()
                (dialog as? Dialog)?.dismiss()
                fragment.initContent()
            }
        }
    }

    /** Shows the choice anew. */
    fun refresh() {
        when (kind) {
            8 -> (target as? UserData)?.periodicity?.value?.let { (dialog as? OakPicker)?.setLabelText(it.getUiText()) }
        }
    }
}
