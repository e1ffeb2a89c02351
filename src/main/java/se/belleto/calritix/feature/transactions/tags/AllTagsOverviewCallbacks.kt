/*
 * Reacts to two events on the tags overview fragment: the result of the customer feedback activity
 * and clicks on the toolbar menu. A successful feedback result shows a thank-you dialog, hides the
 * feedback section and reports the sent feedback to the customer feedback view model. A click on
 * the edit item is tracked and opens the delete-tags screen.
 */
package se.belleto.calritix.feature.transactions.tags

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.customerfeedbackwidget.extensions.showThankYouDialog
import se.belleto.calritix.feature.transactions.feedback.CustomerFeedbackViewModel
import se.belleto.calritix.feature.transactions.feedback.FeedbackSection
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

class AllTagsOverviewCallbacks(
    private val fragment: AllTagsOverviewFragment
) : ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.showThankYouDialog()
            (fragment.feedbackSectionLazy.value as FeedbackSection).hide()
            (fragment.customerFeedbackViewModelLazy.value as CustomerFeedbackViewModel).onFeedbackSent()
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.contextualmenu_edit) {
            // Click tracking
            Analytics.trackClick(AnalyticsClickData("entry-delete", ClickType.BUTTON))

            fragment.navigateTo(AllTagsOverviewFragmentDirections.toDeleteTags())
        }
        // Returns true for every item, so any menu click counts as handled, even when it is not
        // the edit item.
        return true
    }
}
