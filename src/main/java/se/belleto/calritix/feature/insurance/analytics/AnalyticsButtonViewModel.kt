package se.belleto.calritix.feature.insurance.analytics

import androidx.lifecycle.ViewModel

/** Shared by the steps of an insurance flow for the buttons whose clicks are tracked. */
class AnalyticsButtonViewModel : ViewModel() {

    /** The buttons whose click has been tracked in this flow (each is tracked once). */
    val trackedButtons = mutableSetOf<Any>()
}
