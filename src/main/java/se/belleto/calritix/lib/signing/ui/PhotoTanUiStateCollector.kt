package se.belleto.calritix.lib.signing.ui

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.signing.viewmodel.PhotoTanSigningUiState

/**
 * Shows what became of the photoTAN code: signed ends signing, a wrong code is said under the
 * field so the customer can try again.
 */
internal class PhotoTanUiStateCollector(
    private val fragment: PhotoTanSigningFragment
) : FlowCollector<PhotoTanSigningUiState> {
    override suspend fun emit(value: PhotoTanSigningUiState) {
        val answerLayout = fragment.binding?.challengeAnswerTextInputLayout?.textInputLayout
        when (value) {
            PhotoTanSigningUiState.LoadingImage, PhotoTanSigningUiState.Submitting -> Unit
            is PhotoTanSigningUiState.Answering -> answerLayout?.error = null
            PhotoTanSigningUiState.Completed -> fragment.finishSigningActivity()
            PhotoTanSigningUiState.Refused ->
                answerLayout?.error = fragment.getString(R.string.signing_error_wrong_response)
        }
    }
}
