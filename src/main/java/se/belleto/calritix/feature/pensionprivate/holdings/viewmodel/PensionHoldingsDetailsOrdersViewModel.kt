package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The orders of the pension that the details pages show, shared by the pages of the pension
 * holdings graph. [loadOrders] loads them again; no pension is open while its details
 * pages are out of the build (README), so there is nothing to load.
 */
class PensionHoldingsDetailsOrdersViewModel : ViewModel() {

    fun loadOrders() = Unit
}
