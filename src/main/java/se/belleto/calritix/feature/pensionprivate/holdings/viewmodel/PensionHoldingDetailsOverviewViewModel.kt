package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The overview of the pension that the details pages show, shared by the pages of the pension
 * holdings graph. [loadOverview] loads it again; while no pension is open there is nothing to load.
 */
class PensionHoldingDetailsOverviewViewModel : ViewModel() {

    /** The id of the pension the details pages show; null while none is open. */
    var pensionId: String? = null

    fun loadOverview() {
        pensionId ?: return
    }
}
