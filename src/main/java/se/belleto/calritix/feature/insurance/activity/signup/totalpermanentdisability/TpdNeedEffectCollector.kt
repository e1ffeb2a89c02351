/*
 * Turns each one-shot effect from the TPD need view model into navigation or an alert dialog on
 * the owning fragment, reading navigation args and view model state through that fragment. Only
 * the e-signing dialog calls back into the view model, through its two button actions.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedEffect
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds a strong reference to the fragment; it is built per collection in observeEffect, so it
 * lives only as long as that collection.
 */
internal class TpdNeedEffectCollector(private val fragment: InsuranceSignUpTpdNeedFragment) : FlowCollector<SignUpHealthLifeNeedEffect> {

    override suspend fun emit(value: SignUpHealthLifeNeedEffect) {
        when (value) {
            SignUpHealthLifeNeedEffect.ShowNextScreen -> {
                // tpdOnly skips the amount step and goes to contact details, which also needs
                // signUpData; if that argument is null, the effect does nothing.
                if (fragment.tpdViewModel.stateFlow.value.tpdOnly) {
                    fragment.args.signUpData?.also { signUpData ->
                        fragment.navigateTo(InsuranceSignUpTpdNeedFragmentDirections.toContactFragment(fragment.args.editData, fragment.args.product, signUpData))
                    }
                } else {
                    // The amount step gets editData and product only, not signUpData.
                    fragment.navigateTo(InsuranceSignUpTpdNeedFragmentDirections.toSignUpTpdAmountFragment(fragment.args.editData, fragment.args.product))
                }
            }

            // Same destination as the fragment's compensation link, reached here by action id
            // without arguments.
            SignUpHealthLifeNeedEffect.ShowCompensationBottomSheet -> fragment.navigateTo(ActionOnlyNavDirections(R.id.toCompensationBottomSheetDialogFragment))

            is SignUpHealthLifeNeedEffect.ShowDocumentsScreen -> fragment.navigateTo(
                InsuranceSignUpTpdNeedFragmentDirections.toHealthLifeDocumentsFragment(
                    HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, value.documents)
                )
            )

            // The TPD step's cancel button leaves by itself and sends no such effect.
            SignUpHealthLifeNeedEffect.Close -> Unit

            SignUpHealthLifeNeedEffect.NavigateToAboutScreen -> fragment.navigateTo(InsuranceSignUpTpdNeedFragmentDirections.toAboutTpdInsuranceFragment(fragment.args.product))

            is SignUpHealthLifeNeedEffect.ShowOngoingEsigningDialog -> fragment.showAlertDialog(
                OakText(R.string.healthlife_insurance_sign_up_ongoing_case_title),
                OakText(fragment.getString(R.string.healthlife_insurance_sign_up_ongoing_case_text, fragment.args.product.productType?.let { fragment.getString(it.typeName) }.orEmpty())),
                OakText(R.string.healthlife_insurance_sign_up_ongoing_case_positive_action),
                OakText(R.string.healthlife_insurance_sign_up_ongoing_case_negative_action),
                {
                    // Positive action: continue e-signing the existing order, using the orderRef
                    // carried by this effect.
                    fragment.tpdViewModel.showEsigningScreen(value.orderRef)
                },
                {
                    // Negative action: remove the ongoing order and begin the sign-up again.
                    fragment.tpdViewModel.deleteOngoingOrderAndStartNewSignUp()
                }
            )
        }
    }
}
