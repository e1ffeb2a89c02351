package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentIncomeAction

/** The income field's text, handed to the income step's view model as the monthly income typed. */
class IncomeInputChangeListener(val fragment: InsuranceSignUpUnemploymentIncomeFragment, val index: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.viewModel.onAction(SignUpUnemploymentIncomeAction.UpdateIncome(text.filter { it.isDigit() }))
    }
}
