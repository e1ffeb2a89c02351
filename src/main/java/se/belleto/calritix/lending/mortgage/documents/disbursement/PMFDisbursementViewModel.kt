/*
 * Backs the paid-out mortgage page. A page-view action goes to analytics, and a rating becomes a
 * one-time effect that opens the feedback form. Nothing here changes the state, so the rating
 * widget keeps its default of shown.
 */
package se.belleto.calritix.lending.mortgage.documents.disbursement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** The page telling that the mortgage is paid out; a rating opens the feedback form. */
class PMFDisbursementViewModel : ViewModel() {

    val state: StateFlow<PMFDisbursementState> = MutableStateFlow(PMFDisbursementState())

    /**
     * Buffered so that a rating sent while nothing collects waits; receiveAsFlow hands each effect
     * to one collector, once.
     */
    private val effects = Channel<PMFDisbursementEffect>(Channel.BUFFERED)
    val effect: Flow<PMFDisbursementEffect> = effects.receiveAsFlow()

    fun onAction(action: PMFDisbursementAction) {
        when (action) {
            PMFDisbursementAction.TrackPage -> AdobeTracker.trackPage(AdobePage("loans/mortgage-documents/disbursement"))
            is PMFDisbursementAction.ShareFeedback ->
                viewModelScope.launch { effects.send(PMFDisbursementEffect.OpenFeedbackActivity(action.rating)) }
        }
    }
}
