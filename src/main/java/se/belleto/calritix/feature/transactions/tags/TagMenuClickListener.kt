/*
 * Routes toolbar menu clicks for three tag screens, with the index deciding which. The fragment is
 * cast to the matching type, so a wrong index and fragment pair throws ClassCastException. On the
 * delete screen the done item toggles select-all over the view model's tags and selectedTagIds and
 * then redraws. The delete item tracks the click and asks for confirmation before
 * DeleteConfirmClickListener takes over. On the edit screen the help item opens a bottom sheet; on
 * the update screen the save item tracks the click and submits the tag.
 */
package se.belleto.calritix.feature.transactions.tags

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.swish.management.CancelClickListener
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

// index 0: DeleteTagsFragment, 1: EditTransactionTagsFragment, otherwise UpdateATagFragment
class TagMenuClickListener(
    val fragment: Fragment,
    val index: Int
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (index) {
            0 -> {
                // The typed local shadows the property so the screen's members can be reached
                // without casting again.
                val fragment = fragment as DeleteTagsFragment
                when (item.itemId) {
                    R.id.contextualmenu_done_button -> {
                        // Toggles between selecting all tags and clearing the selection
                        val viewModel = fragment.viewModel
                        val selectedTagIds = viewModel.selectedTagIds
                        val tags = viewModel.tags.value
                        // This stays false when the tag list is null, and in that case the
                        // selection is left unchanged while an empty list is shown with the delete
                        // button hidden.
                        var allSelected = false
                        if (tags != null) {
                            // Selects all unless every tag is already selected; an empty list or a
                            // full selection clears instead. With 3 tags and 1 selected, all 3
                            // get chosen; with 3 of 3 selected, the choice is cleared.
                            if (tags.isNotEmpty() && tags.size != selectedTagIds.value.orEmpty().size) {
                                // Each tag is wrapped in a TagSelectionState, and the set drops
                                // any duplicate equal states.
                                selectedTagIds.value = tags.map(::TagSelectionState).toSet()
                                allSelected = true
                            } else {
                                selectedTagIds.value = emptySet()
                            }
                        }
                        // The tags are read again from the view model; a null list falls back to
                        // empty, so showTags always receives a list.
                        fragment.showTags(fragment.viewModel.tags.value ?: emptyList(), allSelected)
                        // The delete button is shown only after selecting all tags and is hidden
                        // again once the selection is cleared.
                        fragment.setDeleteButtonVisible(allSelected)
                    }

                    R.id.contextualmenu_delete_button -> {
                        // The click is tracked before the dialog opens, whether or not the
                        // deletion is confirmed.
                        Analytics.trackClick(
                            AnalyticsClickData(
                                "tag-delete",
                                ClickType.BUTTON
                            )
                        )

                        // The dialog uses the same theme, title and message as the delete dialog
                        // in ListTagTransactionsCallbacks; only the arguments given to the two
                        // listeners differ.
                        val alertBuilder =
                            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.OakAlertDialogTheme)
                        alertBuilder.setTitle(R.string.transactions_details_delete_tag_title)
                        alertBuilder.setMessage(R.string.transactions_details_timedelete_tag_message)
                        alertBuilder.setNegativeButton(
                            R.string.generic_cancel,
                            CancelClickListener(4)
                        )
                        // Deletion starts only from this positive button; cancelling leaves the
                        // selection and tags as they are.
                        alertBuilder.setPositiveButton(
                            R.string.generic_delete,
                            DeleteConfirmClickListener(fragment, 0)
                        )
                        alertBuilder.show()
                    }
                }
            }

            1 -> {
                val fragment = fragment as EditTransactionTagsFragment
                if (item.itemId == R.id.item_help) {
                    // The sheet is inflated with no parent, because the dialog becomes its
                    // container once setContentView is called.
                    val sheetView = fragment.layoutInflater.inflate(R.layout.local_bottom_sheet_help_with_bullet_list, null)
                    // Each click on help builds and shows a new dialog.
                    BottomSheetDialog(fragment.requireContext()).apply {
                        setContentView(sheetView)
                        show()
                    }
                }
            }

            else -> {
                val fragment = fragment as UpdateATagFragment
                // Any other item on the update screen is ignored, but it is still reported as
                // handled.
                if (item.itemId == R.id.contextualmenu_save) {
                    Analytics.trackClick(
                        AnalyticsClickData(
                            "tag-edit_save",
                            ClickType.BUTTON
                        )
                    )
                    // The save click is tracked first, and then submitTag is called.
                    fragment.submitTag()
                }
            }
        }

        return true
    }
}
