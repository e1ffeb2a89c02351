package se.belleto.calritix.feature.insurance.analytics

import androidx.lifecycle.ViewModel

/** Whether a screen's page view has been tracked, kept while the screen lives (so it is tracked once). */
class AnalyticsPageViewModel : ViewModel() {
    var isPageViewTracked = false
}
