package callbacks

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * The rating given in the receipt dialog of an ordered service: opens the customer feedback form
 * with it, under the feedback [question]; [launcher] gets its result.
 */
class FeedbackConfirmListener(
    private val fragment: Fragment,
    private val question: Question?,
    private val launcher: ActivityResultLauncher<*>,
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {

    override fun onFeedback(item: Int, dialog: OakConfirmationDialog) {
        val intent = CustomerFeedbackNavigation.createIntent(
            fragment.requireContext(),
            categoryId = question?.controlArg.orEmpty(),
            flowTag = "salesAndServices",
            rating = item,
            headerLabelText = question?.label,
            startedFromWidget = true,
        )
        @Suppress("UNCHECKED_CAST")
        (launcher as ActivityResultLauncher<Intent>).launch(intent)
    }
}
