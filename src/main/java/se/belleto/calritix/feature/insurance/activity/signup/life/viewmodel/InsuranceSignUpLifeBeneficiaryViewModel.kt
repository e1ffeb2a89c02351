package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.lib.insurance.healthlife.model.Beneficiary
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife

/** Who receives the life insurance's amount: the product's beneficiaries (null until loaded, or none given). */
data class SignUpLifeBeneficiaryState(val beneficiaryInformation: Beneficiary? = null)

/** The life sign-up's beneficiary step: the beneficiaries the product (or the changed insurance) names. */
class InsuranceSignUpLifeBeneficiaryViewModel(private val product: HealthLifeInsuranceProductLife) : ViewModel() {

    private val mutableState = MutableStateFlow(SignUpLifeBeneficiaryState())
    val beneficiaryState: StateFlow<SignUpLifeBeneficiaryState> get() = mutableState

    fun loadBeneficiaryInformation() {
        mutableState.value = SignUpLifeBeneficiaryState(product.beneficiary)
    }
}
