package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.AciDecision
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentIncomeAction

/** The answer [decision] chosen on the income step: whether the income the bank knows is still the one to insure. */
class DecisionSelectListener(val fragment: InsuranceSignUpUnemploymentIncomeFragment, val decision: AciDecision) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.dispatch(SignUpUnemploymentIncomeAction.UpdateAciDecision(decision, null))
    }
}
