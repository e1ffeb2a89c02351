package se.belleto.calritix.savingsinvestments.extensions

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.model.FavoriteList
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/** Whether the list holds the instrument [instrumentId] (on [market], where one is given). */
fun FavoriteList.containsInstrument(instrumentId: String, market: String?): Boolean =
    instruments.any { it.id == instrumentId && (market == null || it.market == null || it.market == market) }

/** Opens the sheet to its full height, so that all of its list can be scrolled to. */
fun OakBottomSheetDialogFragment.handleViewScrollHeight(binding: SavingsBottomSheetRecyclerViewBinding) {
    (dialog as? BottomSheetDialog)?.behavior?.apply {
        skipCollapsed = true
        state = BottomSheetBehavior.STATE_EXPANDED
    }
    binding.recyclerView.isNestedScrollingEnabled = true
}
