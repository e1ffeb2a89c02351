package se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel

import androidx.lifecycle.ViewModel

/** The insurance health declaration questionnaire; its [State] is what the screens show. */
class HealthDeclarationsViewModel : ViewModel() {

    /** What the questionnaire screens show; [isLoading] while a request runs. */
    data class State(val isLoading: Boolean = false)
}
