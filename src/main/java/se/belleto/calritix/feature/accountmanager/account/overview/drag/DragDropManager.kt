/*
 * Adds drag-and-drop quick transfers between account rows of a RecyclerView, for touch users and
 * for screen reader users. The constructor feeds a gesture detector into an item touch listener,
 * installs the manager as the list's accessibility delegate and starts listening for touch
 * exploration changes. The shared dragData holds the source account, its canTransfer flag and the
 * current target row. The constructor callbacks decide which accounts can start a drag, which can
 * accept a drop and what a drop does. For screen readers, ListItemDelegate exposes start, drop and
 * cancel as custom actions on each row, and onDestroy removes the touch exploration listener only
 * if the manager observes a lifecycle.
 */
package se.belleto.calritix.feature.accountmanager.account.overview.drag

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.account.overview.viewmodel.QuickTransferFromAccountInfo
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.ui.listitems.OakListItem

/**
 * quickTransferInfoProvider maps an account number to its source and target flags. canDropCallback
 * gets a row's account and the source's canTransfer flag. onDropCallback gets the from and to
 * account numbers. Rows without account info are queried with an empty string.
 */
internal class DragDropManager(
    val recyclerView: RecyclerView,
    val quickTransferInfoProvider: (accountId: String) -> QuickTransferFromAccountInfo,
    val canDropCallback: (accountId: String, canTransfer: Boolean) -> Boolean,
    val onDropCallback: (fromAccountId: String, toAccountId: String) -> Unit
) : RecyclerViewAccessibilityDelegate(recyclerView),
    DefaultLifecycleObserver,
    AccessibilityManager.TouchExplorationStateChangeListener {

    /**
     * Replaced on every change, never mutated. A fresh DragDropDataHolder means no drag is in
     * progress.
     */
    var dragData: DragDropDataHolder = DragDropDataHolder()
    var viewState: RecyclerViewState = RecyclerViewState(false, false, false)

    val handler = Handler(Looper.getMainLooper())
    val scroller: DragDropScroller = DragDropScroller(this)

    /**
     * If accessibility is already on at creation, no rebind is planned. Otherwise the first time
     * touch exploration turns on, the visible rows are rebound.
     */
    var needsRebind: Boolean = recyclerView.context.isAccessibilityEnabled().not()

    init {
        // The detector is created once and handed to the item touch listener.
        GestureDetector(recyclerView.context, DragDropGestureListener(this)).apply {
            recyclerView.addOnItemTouchListener(DragDropTouchListener(this))
        }
        recyclerView.setAccessibilityDelegateCompat(this)
        (recyclerView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.apply {
            addTouchExplorationStateChangeListener(this@DragDropManager)
            // Calls the listener once right away, counting any enabled spoken-feedback service as
            // touch exploration being on, so a screen reader that is already running is handled at
            // start.
            onTouchExplorationStateChanged(this.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isNotEmpty())
        }
    }

    override fun getItemDelegate(): AccessibilityDelegateCompat {
        // A new delegate is made on each call. It keeps no state of its own and reads and writes
        // the manager's dragData.
        return ListItemDelegate(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        (recyclerView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.apply {
            removeTouchExplorationStateChangeListener(this@DragDropManager)
        }
    }

    // Rebinds the visible items once so they pick up the accessibility actions.
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        if (enabled && needsRebind) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.run {
                val first = findFirstVisibleItemPosition()
                val last = findLastVisibleItemPosition()

                // first in 0..last rejects NO_POSITION (-1) and a reversed range. For example,
                // first 3 and last 7 give a count of 5.
                if (first in 0..last) {
                    // If the notify call throws, for example during a layout pass, needsRebind
                    // stays true and a later state change tries again.
                    runCatching {
                        recyclerView.adapter?.notifyItemRangeChanged(first, (last - first + 1))
                    }.onSuccess {
                        needsRebind = false
                    }
                }
            }
        }
    }

    fun resetDragState(keepState: Boolean) {
        // Clears the highlight on the current target row before it is forgotten. 0 is a fully
        // transparent color.
        dragData.holder?.itemView?.setBackgroundColor(0)
        // Note the inversion: keepState true discards everything, while false keeps the source
        // account and only clears the target (destination and holder) and extraInfo.
        dragData = if (keepState) DragDropDataHolder() else dragData.copy(destinationAccount = null, holder = null, extraInfo = null)
    }

    /**
     * Reads the account info stored in the item's extras. It returns null for rows that are not
     * OakListItem or have no such extra. The casts to GroupAdapter and the Groupie ViewHolder
     * throw if the list uses another adapter.
     */
    fun getAccountInfo(holder: RecyclerView.ViewHolder): DragDropAccountInfo? {
        (recyclerView.adapter as GroupAdapter<*>).run {
            (holder as ViewHolder).item.let { listItem ->
                val extras = (listItem as? OakListItem)?.extras
                return extras?.get("extraAccountInformation") as? DragDropAccountInfo
            }
        }
    }

    inner class ListItemDelegate(manager: DragDropManager) : ItemDelegate(manager) {

        override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {
            // A plain click on any row ends an accessibility drag by resetting dragData.
            if (event.eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                dragData = DragDropDataHolder()
            }
            super.sendAccessibilityEventUnchecked(host, event)
        }

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            val rv = recyclerView
            // Throws if host is not a child view of this list.
            val holder = (rv.getChildViewHolder(host))!!
            val (accountInfo, isAccountItem) = getDragInfo(holder)

            // A row offers the start action only when its account can be a source and no drag is
            // running. During a drag it offers the drop action instead, but only on other accounts
            // that canDropCallback accepts for the source's canTransfer flag.
            if (quickTransferInfoProvider(accountInfo?.accountNumber ?: "").isDragSource && dragData.isDragging.not()) {
                info.addAction(
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.ptr_account_manager_select_quick_transfer_from_account,
                        rv.context.getString(R.string.ptr_quick_transfer_start_drag_accessibility_action)))
            } else {
                if (dragData.isDragging && accountInfo?.accountNumber != dragData.sourceAccount && canDropCallback(accountInfo?.accountNumber ?: "", dragData.canTransfer)) {
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.ptr_account_manager_select_quick_transfer_to_account,
                            rv.context.getString(R.string.ptr_quick_transfer_drop_account_accessibility_text, accountInfo?.accountName ?: "")))
                }
            }

            // Cancel is offered on every account row while a drag runs, including the source row.
            if (dragData.isDragging && isAccountItem) {
                info.addAction(
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.ptr_account_manager_cancel_quick_transfer,
                        rv.context.getString(R.string.ptr_quick_transfer_cancel_action)))
            }

            super.onInitializeAccessibilityNodeInfo(host, info)
        }

        override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            val holder = recyclerView.getChildViewHolder(host)!!
            val (accountInfo, _) = getDragInfo(holder)

            // A row without account info gives an empty id, and that id still goes to the provider
            // and the callbacks.
            val accountId = accountInfo?.accountNumber.orEmpty()
            val quickTransferStatus = quickTransferInfoProvider(accountId)

            val rActionQuickTransferFromAccount = R.id.ptr_account_manager_select_quick_transfer_from_account
            val rActionQuickTransferToAccount = R.id.ptr_account_manager_select_quick_transfer_to_account
            val rActionQuickTransferCancel = R.id.ptr_account_manager_cancel_quick_transfer

            when (action) {
                rActionQuickTransferFromAccount -> {
                    // Starting a drag stores the source account and its isDropTarget flag as
                    // canTransfer. The rows that follow pass that flag to canDropCallback.
                    dragData = dragData.copy(sourceAccount = accountId, canTransfer = quickTransferStatus.isDropTarget)
                    host.announceForAccessibility(host.context.getString(R.string.ptr_quick_transfer_select_account_accessibility_announcement, accountInfo?.accountName))
                    return true
                }
                rActionQuickTransferToAccount -> {
                    host.announceForAccessibility(host.context.getString(R.string.ptr_quick_transfer_drop_account_accessibility_text, accountInfo?.accountName.orEmpty()))
                    // The source is read before dragData is reset, so the drop callback runs while
                    // the manager already shows no drag in progress.
                    val fromAccount = dragData.sourceAccount
                    dragData = DragDropDataHolder()
                    onDropCallback(fromAccount.orEmpty(), accountId)
                    return true
                }
                rActionQuickTransferCancel -> {
                    dragData = DragDropDataHolder()
                    host.announceForAccessibility(host.context.getString(R.string.ptr_quick_transfer_cancel_accessibility_announcement))
                    return true
                }
            }
            // Any other action, such as a standard click or focus, goes to the default
            // RecyclerView item handling.
            return super.performAccessibilityAction(host, action, args)
        }

        /**
         * The item counts as an account row only when extraIsAccountItem equals true. Missing
         * extras or any other value give false.
         */
        fun getDragInfo(holder: RecyclerView.ViewHolder): Pair<DragDropAccountInfo?, Boolean> {
            val adapter = recyclerView.adapter as GroupAdapter<*>
            val item = (holder as ViewHolder).item
            val (extraAccountInfo, isAccountItem) = with((item as? OakListItem)?.extras) {
                this?.get("extraAccountInformation") to (this?.get("extraIsAccountItem") == true)
            }
            val accountInfo = (extraAccountInfo as? DragDropAccountInfo)
            return accountInfo to isAccountItem
        }
    }
}
