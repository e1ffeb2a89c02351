package se.belleto.calritix.feature.insurance.activity.signup.life

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.InsuranceSignUpLifeBeneficiaryViewModel

/** Makes the beneficiary step's view model of the step's product ([variant] 0, the only one the step asks for). */
internal class LifeBeneficiaryViewModelFactoryProducer(
    private val fragment: InsuranceSignUpLifeBeneficiaryFragment,
    @Suppress("unused") private val variant: Int
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            InsuranceSignUpLifeBeneficiaryViewModel(
                InsuranceSignUpLifeBeneficiaryFragmentArgs.fromBundle(fragment.requireArguments()).product
            ) as T
    }
}
