/*
 * Handles the result of the feedback activity and the toolbar menu clicks for the tag transactions
 * list. A RESULT_OK result shows a thank-you dialog, dismisses the feedback section and reports
 * the sent feedback to the view model; any other result code is ignored. The all-tags item
 * navigates to the overview. The edit item launches EditTransactionTagsActivity with extras read
 * from the tag transactions view model. The delete item opens a confirmation dialog, and
 * DeleteConfirmClickListener takes over from its positive button.
 */
package se.belleto.calritix.feature.transactions.tags

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.navigation.ActionOnlyNavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.customerfeedbackwidget.extensions.showThankYouDialog
import se.belleto.calritix.feature.swish.management.CancelClickListener
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

class ListTagTransactionsCallbacks(
    val fragment: ListTagTransactionsFragment
) : ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.showThankYouDialog()
            fragment.feedbackSection.dismissFeedback()
            fragment.customerFeedbackViewModel.onFeedbackSent()
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.contextualmenu_all_tags_button -> {
                // Navigation goes through the fragment's navigateTo extension with an action
                // carrying only the destination id.
                ActionOnlyNavDirections(R.id.toAllTagsOverview).let(fragment::navigateTo)
            }

            R.id.contextualmenu_edit_button -> {
                // The click is tracked before the intent is built, so it is recorded even if the
                // launch fails.
                Analytics.trackClick(
                    AnalyticsClickData(
                        "tag-edit",
                        ClickType.BUTTON
                    )
                )

                val intent = Intent(fragment.requireContext(), EditTransactionTagsActivity::class.java)

                // The value can be null if the transactions have not been set yet.
                val transactions = fragment.getTagTransactionsViewModel().transactions.value

                // Only the first transaction is sent: with three transactions the first goes in,
                // and with a null or empty list the extra is null.
                intent.putExtra(
                    "extraTransaction",
                    if (transactions != null && transactions.isNotEmpty()) transactions.first() else null
                )
                intent.putExtra("extraEditExistingTag", fragment.getTagTransactionsViewModel().editExistingTag)
                intent.putExtra("extraTagId", fragment.getTagTransactionsViewModel().tagId)
                // On this path the update flag is always true.
                intent.putExtra("extraIsUpdateTag", true)
                // A result from this launch goes to the fragment's own onActivityResult with
                // request code 14, not to the ActivityResultCallback in this class.
                fragment.startActivityForResult(intent, 14)
            }

            R.id.contextualmenu_delete_button -> {
                Analytics.trackClick(
                    AnalyticsClickData(
                        "tag-delete",
                        ClickType.BUTTON
                    )
                )

                val alertBuilder =
                    MaterialAlertDialogBuilder(fragment.requireContext(), R.style.OakAlertDialogTheme)
                alertBuilder.setTitle(R.string.transactions_details_delete_tag_title)
                alertBuilder.setMessage(R.string.transactions_details_timedelete_tag_message)
                alertBuilder.setNegativeButton(
                    R.string.generic_cancel,
                    CancelClickListener(5)
                )
                // Nothing is deleted until the positive button is pressed; dismissing or
                // cancelling the dialog leaves the tag as it is.
                alertBuilder.setPositiveButton(
                    R.string.generic_delete,
                    DeleteConfirmClickListener(fragment, 1)
                )
                alertBuilder.show()
            }
        }

        // Every item, including an unmatched id, is reported as handled.
        return true
    }
}
