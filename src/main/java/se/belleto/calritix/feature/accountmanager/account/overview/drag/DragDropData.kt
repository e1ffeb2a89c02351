package se.belleto.calritix.feature.accountmanager.account.overview.drag

import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.ui.listitems.OakListItem

/** The account a list row shows, as the quick transfer's drag and drop tells accounts apart. */
data class DragDropAccountInfo(val accountNumber: String?, val accountName: String?)

/**
 * A drag in progress: the account dragged from ([sourceAccount], with [canTransfer] whether money
 * from it may be dropped), the account it would be dropped on and that row's [holder] (outlined),
 * and the dragged row's account ([extraInfo]).
 */
data class DragDropDataHolder(
    val sourceAccount: String? = null,
    val destinationAccount: String? = null,
    val canTransfer: Boolean = false,
    val holder: RecyclerView.ViewHolder? = null,
    val extraInfo: DragDropAccountInfo? = null,
) {
    /** Whether an account has been picked to transfer from. */
    val isDragging: Boolean get() = sourceAccount != null
}

/**
 * Whether the list scrolls while an account is dragged near its edges: towards the top, towards
 * the bottom, and whether the scroller runs.
 */
data class RecyclerViewState(
    val scrollTopEnabled: Boolean,
    val scrollBottomEnabled: Boolean,
    val canScroll: Boolean,
)

/** Marks this row as an account of the overview, carrying [info] for the drag and drop (none for a row that can't take part). */
internal fun OakListItem.attachDragDropAccountInfo(info: DragDropAccountInfo?) {
    extras["extraIsAccountItem"] = true
    if (info != null) extras["extraAccountInformation"] = info
}
