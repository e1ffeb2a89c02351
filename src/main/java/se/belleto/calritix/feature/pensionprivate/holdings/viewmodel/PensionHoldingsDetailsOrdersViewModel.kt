package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The orders of the pension that the details pages show, shared by the pages of the pension
 * holdings graph. [loadOrders] loads them again; while no pension is open there is nothing to load.
 */
class PensionHoldingsDetailsOrdersViewModel : ViewModel() {

    /** The id of the pension the details pages show; null while none is open. */
    var pensionId: String? = null

    fun loadOrders() {
        pensionId ?: return
    }
}
