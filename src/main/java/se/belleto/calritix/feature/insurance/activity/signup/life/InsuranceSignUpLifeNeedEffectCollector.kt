/*
 * Turns each one-shot effect from the need view model into navigation or a dialog on the hosting
 * fragment. The fragment builds a collector for each effect and calls emit. The collector reads
 * the fragment's navigation args and the view model's current state to choose a target. Closing
 * paths pop back to the insurance overview destination. The ongoing-signing dialog hands the
 * fragment's firstResultLauncher to ESigningCaseConfirmation, so what happens after the signing
 * screen returns is decided in that launcher's callback.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedEffect
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog

class InsuranceSignUpLifeNeedEffectCollector(private val fragment: InsuranceSignUpLifeNeedFragment) :
    FlowCollector<SignUpHealthLifeNeedEffect> {
    /**
     * Handles exactly one effect per call. Object effects are matched by equality and
     * data-carrying effects by type, so their payload (documents, orderRef) is smart-cast and
     * readable inside the branch.
     */
    override suspend fun emit(value: SignUpHealthLifeNeedEffect) {
        when (value) {
            SignUpHealthLifeNeedEffect.NavigateToAboutScreen -> {
                fragment.navigate(
                    InsuranceSignUpLifeNeedFragmentDirections.toAboutLifeInsuranceFragment(
                        fragment.args.product
                    )
                )
            }

            // Close does not step back one screen; it pops everything above the overview
            // destination.
            SignUpHealthLifeNeedEffect.Close -> finishCaseCallback(fragment)

            SignUpHealthLifeNeedEffect.ShowCompensationBottomSheet -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toCompensationBottomSheetDialogFragment))
            }

            is SignUpHealthLifeNeedEffect.ShowDocumentsScreen -> {
                // The documents screen always gets the same title resource, and the list comes
                // straight from the effect.
                val data = HealthLifeInsuranceDocumentsData(
                    title = R.string.health_life_about_income_link,
                    documents = value.documents
                )
                fragment.navigate(
                    InsuranceSignUpLifeNeedFragmentDirections.toHealthLifeDocumentsFragment(data)
                )
            }

            SignUpHealthLifeNeedEffect.ShowNextScreen -> {
                // The route is taken from the state value at the moment the effect arrives, not
                // from the effect, so it follows the latest showBeneficiary.
                val bundle = fragment.needViewModel.state.value
                if (bundle.showBeneficiary) {
                    // If showBeneficiary is true but the recommendation arg is null, no branch
                    // navigates and the effect is silently dropped.
                    fragment.args.recommendation?.let {

                        fragment.navigate(
                            InsuranceSignUpLifeNeedFragmentDirections.toBeneficiaryFragment(
                                updatedInsuranceContainer = fragment.args.insuranceToEdit,
                                currentInsurance = fragment.args.product,
                                recommendation = it
                            )
                        )
                    }
                } else {
                    // Without beneficiaries the flow goes to the income step, and only the product
                    // is passed on.
                    fragment.navigate(
                        InsuranceSignUpLifeNeedFragmentDirections.toSignUpLifeIncomeFragment(
                            product = fragment.args.product
                        )
                    )
                }
            }

            is SignUpHealthLifeNeedEffect.ShowOngoingEsigningDialog -> {
                // Both buttons act on the same pending case. Positive opens it through the
                // fragment's first launcher, and negative cancels it by its order reference.
                fragment.showAlertDialog(
                    title =
                    OakText(R.string.healthlife_insurance_sign_up_ongoing_case_title),
                    message =
                    OakText(
                        fragment.getString(
                            R.string.healthlife_insurance_sign_up_ongoing_case_text,
                            fragment.args.product.productType?.let { fragment.getString(it.typeName) }.orEmpty()
                        )
                    ),
                    positiveButtonText =
                    OakText(R.string.healthlife_insurance_sign_up_ongoing_case_positive_action),
                    negativeButtonText =
                    OakText(R.string.healthlife_insurance_sign_up_ongoing_case_negative_action),
                    onPositiveButtonClicked = {
                        ESigningCaseConfirmation.goToOngoingCase(
                            intentProvider = { ESigningNavigation.createIntent(fragment.requireContext(), null) },
                            activityResultLauncher = fragment.firstResultLauncher
                        )
                    },
                    onNegativeButtonClicked = {
                        ESigningCaseConfirmation.cancelOngoingCase(
                            fragment = fragment,
                            contractId = value.orderRef,
                            inProgressCallback = { },
                            successActionCallback = { finishCaseCallback(fragment) },
                            errorActionCallback = { e, errorMessage ->
                                InsuranceUtils.showAlertDialogWithErrorCode(
                                    fragment = fragment,
                                    throwable = e,
                                    errorMessage = errorMessage,
                                    analytics = InsuranceSignUpLifeAnalytics,
                                )
                                finishCaseCallback(fragment)
                            }
                        )
                    }
                )
            }
        }
    }

    /**
     * With inclusive false the overview fragment stays on the stack and becomes visible. If that
     * destination is not on the back stack, popBackStack returns false and nothing is popped.
     */
    private fun finishCaseCallback(fragment: Fragment) {
        fragment.findNavController().popBackStack(R.id.insurance_overview_fragment, false)
    }
}
