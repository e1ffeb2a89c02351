/*
 * Holds the state of the terms screen and loads the terms collection once, when the view model is
 * created. The state starts as an empty placeholder that is not loading. It is then switched to
 * loading and replaced with the fetched collection when the coroutine finishes. Every change goes
 * through updateState.
 */
package se.belleto.calritix.settings.terms.model

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.datamodels.error.UiErrors
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.settings.terms.data.Terms
import se.belleto.calritix.settings.terms.data.TermsCollection
import se.belleto.calritix.settings.terms.data.TermsRepository

class TermsViewModel : ViewModel() {

    private val repository = TermsRepository()

    val uiState = mutableStateOf(
        TermsUiState(
            isLoading = false,
            termsCollection = TermsCollection(
                attributionsTerms = listOf(),
                userTerms = Terms(
                    titleRes = R.string.generic_empty,
                    pathRes = R.string.generic_empty
                )
            ),
            errors = UiErrors()
        )
    )

    init {

        // The page view is tracked only when this flag is on, and only once per view model
        // instance, not again on configuration changes.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.track(
                page = AdobePage(
                    name = "settings/terms",
                    data = AdobeData()
                )
            )
        }

        updateState {
            copy(
                isLoading = true
            )
        }

        // This runs in viewModelScope, so it is cancelled if the view model is cleared before the
        // fetch returns, and the final state update is then skipped.
        viewModelScope.launch {
            val termsCollection = repository.getTermsCollection()
            updateState {
                copy(
                    isLoading = false,
                    termsCollection = termsCollection
                )
            }
        }
    }

    /**
     * Applies the lambda to the current state and assigns the result, so readers of uiState get
     * one new copy per call.
     */
    private fun updateState(stateUpdateFunction: TermsUiState.() -> TermsUiState) {
        uiState.value = uiState.value.stateUpdateFunction()
    }
}
