package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.pensionprivate.holdings.model.FilterStatus
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderPageUiModel

/** The orders tab's list: the pension's active orders, then its completed ones; a tap on one opens it. */
internal class PensionOrdersAdapter(onOrderClick: (PensionOrder) -> Unit) : GroupAdapter<ViewHolder>() {

    val activeSection = TdeOrdersSection(onOrderClick)
    val completedSection = TdeOrdersSection(onOrderClick)

    init {
        add(activeSection)
        add(completedSection)
    }

    /** Shows the orders of a pension kept at the newer platform. */
    fun showPage(page: OrderPageUiModel) {
        activeSection.updateOrders(page.active, FilterStatus.ACTIVE)
        completedSection.updateOrders(page.completed, FilterStatus.COMPLETED)
    }
}
