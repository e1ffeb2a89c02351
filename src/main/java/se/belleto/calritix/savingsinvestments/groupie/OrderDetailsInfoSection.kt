package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel

/**
 * The rows of a fund order's details; the fund's row and the delete button call back to the screen through
 * [onClickMoreInfo] and [onClickDeleteOrder].
 */
class OrderDetailsInfoSection(
    private val onClickMoreInfo: (FundOrderUiModel) -> Unit,
    val onClickDeleteOrder: () -> Unit,
) : Section() {

    fun onMoreInfoSelected(order: FundOrderUiModel) = onClickMoreInfo(order)
}
