package se.belleto.calritix.feature.insurance.analytics

import androidx.lifecycle.ViewModel

/** Shared by the steps of an insurance flow for the buttons whose clicks are tracked. */
class AnalyticsButtonViewModel : ViewModel()
