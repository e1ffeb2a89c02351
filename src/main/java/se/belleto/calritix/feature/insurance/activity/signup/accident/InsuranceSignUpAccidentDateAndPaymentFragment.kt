package se.belleto.calritix.feature.insurance.activity.signup.accident

import se.belleto.calritix.feature.insurance.activity.signup.child.InsuranceSignUpChildDateAndPaymentFragment
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel

/**
 * The accident sign-up's date and payment step (it asks
 * the same as the child's): the child sign-up's step on the accident view model, the
 * price, the start date (tomorrow, or a day picked up to 90 days ahead) and the account of the direct debit.
 */
class InsuranceSignUpAccidentDateAndPaymentFragment : InsuranceSignUpChildDateAndPaymentFragment() {

    override val viewModel: InsuranceSignUpLifeAndHealthViewModel by accidentViewModel(this)
}
