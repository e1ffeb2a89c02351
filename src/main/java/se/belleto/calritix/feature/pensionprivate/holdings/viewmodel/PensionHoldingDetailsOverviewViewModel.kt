package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The overview of the pension that the details pages show, shared by the pages of the pension
 * holdings graph. [loadOverview] loads it again; no pension is open while its details
 * pages are out of the build (README), so there is nothing to load.
 */
class PensionHoldingDetailsOverviewViewModel : ViewModel() {

    fun loadOverview() = Unit
}
