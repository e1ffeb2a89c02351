/*
 * Reacts to emitted values for two order screens, with kind choosing the screen: 0 handles a
 * delete result on PensionOrderDetailsFragment, and any other value renders an OrdersUiState on
 * PensionOrdersFragment. On deletion, only a Success state acts: it filters the deleted id out of
 * the shared ordersViewModel state and then pops the back stack. For the list, nothing happens
 * until the state is loaded. After that, the whole page goes to orderAdapter, or the active and
 * completed lists go to the two sections of tdeAdapter, depending on the current entry's
 * eligibility flag.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.pensionprivate.holdings.model.FilterStatus
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.OrdersUiState
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.EtiOrders
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderPageUiModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class OrdersStateObserver(
    private val fragment: Fragment,
    private val kind: Int,
): (Any?) -> Unit {
    override fun invoke(any: Any?) {
        when (kind) {
            // Order deleted: drop it from the cached order lists and leave the details screen
            0 -> with(fragment as PensionOrderDetailsFragment) {
                if (any is ManagedViewState.Success) {
                    val orderId = args.order.orderId
                    if (orderId != null) {
                        // The id is converted with toInt so it can be compared with each listed
                        // order's orderId in the filters below.
                        val deletedId = orderId.toInt()
                        val ordersState = ordersViewModel.ordersState
                        // The filtered copy is written back as a new value instead of editing the
                        // old state. A null state stays null, a null section stays null, and a
                        // section whose orders are null ends up with an empty list. Example:
                        // active ids [3, 7, 9] with 7 deleted become [3, 9], and the completed
                        // list is filtered the same way.
                        ordersState.value = ordersState.value?.let { state ->
                            state.copy(
                                activeOrders = state.activeOrders?.let { active ->
                                    active.copy(
                                        orders = active.orders.orEmpty().filter { it.orderId != deletedId }
                                    )
                                },
                                completedOrders = state.completedOrders?.let { completed ->
                                    completed.copy(
                                        orders = completed.orders.orEmpty().filter { it.orderId != deletedId }
                                    )
                                },
                            )
                        }
                    }
                    // Back navigation happens on every Success, even when orderId is null and no
                    // list was filtered.
                    NavHostFragment.findNavController(this).popBackStack()
                }
            }
            else -> with(fragment as PensionOrdersFragment) {
                // For any kind other than 0 the value must be an OrdersUiState; any other value,
                // null included, makes this cast throw.
                val state = any as OrdersUiState
                if (state.isLoaded) {
                    val entry = currentEntry()
                    // Only an explicit true selects the page adapter; a null entry or a null or
                    // false flag takes the section path.
                    if (entry?.isEligibleForAndromedaRequests == true) {
                        // When the state has no page, an empty page model with empty lists and
                        // default EtiOrders is built, so showPage always gets a non-null page.
                        orderAdapter.showPage(
                            state.orderPage
                                ?: OrderPageUiModel(
                                    active = listOf(),
                                    completed = listOf(),
                                    activeTde = EtiOrders(),
                                    completedTde = EtiOrders(),
                                    instruments = listOf(),
                                    idInstruments = listOf(),
                                )
                        )
                    } else {
                        val activeOrders = state.activeOrders?.orders
                        val completedOrders = state.completedOrders?.orders
                        if (state.isLoaded) {
                            if (!activeOrders.isNullOrEmpty()) {
                                tdeAdapter.activeSection.updateOrders(
                                    orders = activeOrders,
                                    filterStatus = FilterStatus.ACTIVE,
                                )
                            } else {
                                // A null or empty active list still shows the ongoing-orders
                                // header with a no-orders message. The completed section, by
                                // contrast, is simply emptied.
                                tdeAdapter.activeSection.update(
                                    listOf(
                                        OakHeaderItem(
                                            OakText(R.string.pension_portfolio_details_ongoing_orders_header),
                                        ),
                                        OakCopyTextItem(
                                            text = OakText(R.string.pension_portfolio_details_no_orders),
                                        ),
                                    ),
                                    true
                                )
                            }
                            // With no completed orders, the completed section is cleared so it
                            // does not keep whatever it showed before.
                            if (!completedOrders.isNullOrEmpty()) {
                                tdeAdapter.completedSection.updateOrders(
                                    orders = completedOrders,
                                    filterStatus = FilterStatus.COMPLETED,
                                )
                            } else {
                                tdeAdapter.completedSection.update(listOf(), true)
                            }
                        }
                    }
                }
            }
        }
    }
}
