package se.belleto.calritix.lending.mortgage.documents.signing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.mortgage.documents.prepared.PMFDocumentsService
import se.sparbankerna.calritix.R

/** The mortgage application whose documents are signed, and the home loan they are of. */
data class PMFMortgageData(val applicationId: String, val homeLoan: HomeLoan) {
    data class HomeLoan(val number: String)
}

sealed interface PMFDigitalSigningAction {
    /** The page is shown, also on coming back from the bank's signing page. */
    data object TrackPage : PMFDigitalSigningAction
}

/**
 * The digital signing of the mortgage documents of the application in the page's arguments (`applicationId`,
 * `number`). Each time the page is shown the bank is asked where the paperwork stands: once the documents are signed
 * on the bank's page, the page goes on to the waiting page.
 */
class PMFDigitalSigningViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    private val service: PMFDocumentsService = createService(PMFDocumentsService::class.java),
) : ViewModel() {

    val mortgageData = PMFMortgageData(
        handle.get<String>("applicationId")!!,
        PMFMortgageData.HomeLoan(handle.get<String>("number")!!),
    )

    private val signed = Channel<Unit>(Channel.CONFLATED)

    fun onAction(action: PMFDigitalSigningAction) = when (action) {
        PMFDigitalSigningAction.TrackPage -> {
            AdobeTracker.trackPage(AdobePage("loans/mortgage-documents/digital-signing"))
            viewModelScope.launch {
                val answer = service.documents(mortgageData.applicationId)
                if (answer is RepoResult.Success && answer.data.step == "WAITING") signed.send(Unit)
            }
            Unit
        }
    }

    /** Acts on [fragment] for what comes of the page: signed documents go on to the waiting page. */
    suspend fun actionListeners(fragment: PMFDigitalSigningFragment) {
        signed.receiveAsFlow().collect {
            // The page asks on resuming and on the signing page's return alike: it goes on once.
            val navController = fragment.findNavController()
            if (navController.currentDestination?.id == R.id.pmfDigitalSigningFragment) {
                navController.navigate(R.id.action_pmfDigitalSigning_to_pmfWaiting)
            }
        }
    }
}
