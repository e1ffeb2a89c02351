/*
 * A state reducer that turns a failed repository result into an error state for the pension
 * calculator. When invoked with the previous CalculationState, it picks one message. For remote
 * errors, age checks on the view model's current form come before the server text. For local
 * errors, the error code is used as a string resource id. Anything else gets the generic
 * unknown-error string. It returns a copy with loading cleared, the form reset and an UnknownError
 * holding that message.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.toErrorMessages
import se.belleto.calritix.feature.pensionprivate.common.extension.orZero

/**
 * The view model's stateFlow is read inside invoke, so the checks see the form as it is when the
 * reducer runs, not when it was built.
 */
internal class UpdateErrorState(
    private val viewModel: NewPensionCalculatorViewModel,
    private val error: RepoResult.Error
) : (CalculationState) -> CalculationState {
    override fun invoke(previousState: CalculationState): CalculationState {
        val errorMessages = error.toErrorMessages()

        val genericErrorMessage = when (errorMessages) {
            is RemoteErrorMessages -> {
                // An empty or non-numeric age skips the age checks and falls back to the server
                // message.
                val currentAge = viewModel.stateFlow.value.form.age.orEmpty().toIntOrNull()
                val desiredPensionAge =
                    viewModel.stateFlow.value.form.input().scenarioPensionPayoutAge.orZero()

                // Example: age 70 gives the too-old text; age 60 with payout age 60 gives the
                // desired-age text; age 40 with payout age 65 yields null and falls through to the
                // server message.
                when {
                    currentAge == null -> null
                    // Checked before the payout comparison, so age 70 with payout age 72 still
                    // gets the too-old text.
                    currentAge > 65 -> ResourcesUtil.getString(R.string.pension_calculator_validate_too_old)
                    currentAge >= desiredPensionAge -> ResourcesUtil.getString(R.string.pension_calculator_validate_desired_pension_age_customer_age)
                    else -> null
                } ?: errorMessages.generalErrors?.firstOrNull()?.description()
                ?: errorMessages.fields?.firstOrNull()?.description()
            }
            is LocalErrorMessages -> {

                // General errors win over field errors, and only the first entry of each list is
                // considered.
                val errorCode =
                    errorMessages.generalErrors?.firstOrNull()?.code() ?: errorMessages.fields?.firstOrNull()?.code()
                // toInt throws NumberFormatException if the code is not numeric.
                errorCode?.let { ResourcesUtil.getString(it.toInt()) }
            }
            else -> null
        } ?: ResourcesUtil.getString(R.string.generic_unknown_error)

        // Every branch ends as UnknownError; only the message text differs.
        val errorState = CalculationError.UnknownError(message = genericErrorMessage)
        return previousState.update(
            isLoading = false,
            form = previousState.form.update(
                resetFormState = true
            ),
            error = errorState
        )
    }
}
