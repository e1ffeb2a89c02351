/*
 * Turns each one-off effect from the income view model into a reaction on the owning fragment. A
 * Continue effect navigates to the payment screen and carries the effect's data along. A
 * no-changes effect is sent back to the view model as an error-state action. A too-low-income
 * effect opens a two-button dialog and records an analytics flow-error event. The collector holds
 * only the fragment reference, and the fragment collects it inside its STARTED lifecycle scope, so
 * the fragment is attached and has a view whenever an effect arrives.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.errorFlagKey
import se.belleto.calritix.analytics.adobe.container.errorTitleKey
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentIncomeAction
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentIncomeEffect
import se.belleto.calritix.feature.insurance.extensions.showAlertDialog
import se.belleto.calritix.ui.utils.OakText

// Handles the one-off effects emitted by the income view model.
internal class IncomeEffectCollector(
    private val fragment: InsuranceSignUpUnemploymentIncomeFragment
) : FlowCollector<SignUpUnemploymentIncomeEffect> {

    override suspend fun emit(value: SignUpUnemploymentIncomeEffect) {
        when (value) {
            is SignUpUnemploymentIncomeEffect.Continue -> {
                fragment.navigate(
                    InsuranceSignUpUnemploymentIncomeFragmentDirections.toPaymentFragment(value.data)
                )
            }

            SignUpUnemploymentIncomeEffect.ShowNoChangesError -> {
                // Nothing is shown directly here. The error goes back to the view model as an
                // action, so it comes out as new state that the fragment's state collectors
                // render.
                fragment.viewModel.dispatch(SignUpUnemploymentIncomeAction.UpdateErrorState())
            }

            is SignUpUnemploymentIncomeEffect.ShowTooLowIncomeDialog -> {
                fragment.showAlertDialog(
                    title = OakText(R.string.healthlife_insurance_sign_up_unemployment_income_page_too_low_dialog_title),
                    message = OakText(
                        fragment.getString(
                            R.string.healthlife_insurance_sign_up_unemployment_income_page_too_low_dialog_text,
                            value.amount.orEmpty()
                        )
                    ),
                    negativeButtonText = OakText(R.string.healthlife_insurance_sign_up_unemployment_income_page_too_low_dialog_cancel),
                    positiveButtonText = OakText(R.string.healthlife_insurance_sign_up_unemployment_income_page_too_low_dialog_change),
                    onNegativeButtonClicked = { IncomeFragmentCallback(fragment, 5).invoke() },
                    onPositiveButtonClicked = { IncomeFragmentCallback(fragment, 6).invoke() }
                )

                // The dialog title string is read again and sent as the error title of the tracked
                // event, so the event records the same localized title the user sees.
                val title = fragment.getString(R.string.healthlife_insurance_sign_up_unemployment_income_page_too_low_dialog_title)
                val data = AdobeData()
                data.put(errorTitleKey, AdobeValue(title))
                data.put(errorFlagKey, AdobeValue(true))
                val event = AdobeEvent("flowError")
                // Both the error title and the error flag are copied into the event's own data map
                // before the event is tracked.
                event.data.putAll(data)
                // This page name is the same one the fragment uses for its step-2 tracking, so the
                // error is recorded against that step.
                event.pageName = "insurance/person/unemployment-insurance/step2-income"
                AdobeTracker.track(event)
            }
        }
    }

}
