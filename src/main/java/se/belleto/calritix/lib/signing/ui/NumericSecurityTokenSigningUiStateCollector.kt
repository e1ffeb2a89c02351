package se.belleto.calritix.lib.signing.ui

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.signing.viewmodel.NumericSecurityTokenSigningUiState

/**
 * Shows what became of the security-token response: signed ends signing, a wrong response is said
 * under the field so the customer can try again.
 */
internal class NumericSecurityTokenSigningUiStateCollector(
    private val fragment: NumericSecurityTokenSigningFragment
) : FlowCollector<NumericSecurityTokenSigningUiState> {
    override suspend fun emit(value: NumericSecurityTokenSigningUiState) {
        val answerLayout = fragment.binding?.challengeAnswerTextInputLayout?.textInputLayout
        when (value) {
            is NumericSecurityTokenSigningUiState.Answering -> answerLayout?.error = null
            NumericSecurityTokenSigningUiState.Submitting -> Unit
            NumericSecurityTokenSigningUiState.Completed -> fragment.finishSigningActivity()
            NumericSecurityTokenSigningUiState.Refused ->
                answerLayout?.error = fragment.getString(R.string.signing_error_wrong_response)
        }
    }
}
