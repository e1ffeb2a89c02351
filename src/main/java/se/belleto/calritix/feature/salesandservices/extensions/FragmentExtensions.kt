/*
 * Fragment-side helpers for the sales and services feature. parseDateToMillis reads a short-format
 * date in UTC and returns epoch millis or null. The other helpers show dialogs: the first two as
 * DialogFragments on the fragment's parent fragment manager, and the date range picker as a list
 * dialog built from the fragment's context, closed once a range is chosen.
 */
package se.belleto.calritix.feature.salesandservices.extensions

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import callbacks.FeedbackConfirmListener
import java.util.Calendar
import java.util.TimeZone
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.salesandservices.adapter.ItemsSelectionGroupieAdapter
import se.belleto.calritix.feature.salesandservices.model.FeedbackInfo
import se.belleto.calritix.feature.salesandservices.viewmodel.DateRange
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal fun parseDateToMillis(dateInString: String): Long? {
    // A null from parseDate falls through the let, so unparsable text yields null.
    val fragmentToMillis: Long? = DateTimeUtil.parseDate(
        dateInString,
        TimeZone.getTimeZone("UTC"),
        DateTimeUtil.ShortDate,
    )?.let {
        // The returned millis are the parsed instant itself; setting the UTC zone on the Calendar
        // does not shift them.
        Calendar.getInstance().apply {
            time = it
            timeZone = TimeZone.getTimeZone("UTC")
        }.timeInMillis
    }
    return fragmentToMillis
}

internal fun showNotAccessibleDialog(
    fragment: Fragment,
    @StringRes titleRes: Int,
    @StringRes messageRes: Int
) {
    AlertDialogFragment.newInstance(
        title = OakText(titleRes),
        message = OakText(messageRes),
        positiveButtonText = OakText(R.string.generic_ok),
        requestKey = "dialogTagIntentNotAccessible"
    ).show(fragment.parentFragmentManager, "javaClass")
}

public fun showFeedbackDialog(
    fragment: Fragment,
    feedbackInfo: FeedbackInfo,
    question: Question?,
    feedbackActivityResultLauncher: ActivityResultLauncher<*>
) {
    OakConfirmationDialog.newInstanceWithText(
        title = OakText(feedbackInfo.title),
        subtitle = OakText(feedbackInfo.subtitle),
        contentTitle = OakText(feedbackInfo.contentTitle),
        content = OakText(),
        buttonText = OakText(R.string.generic_done),
        feedbackConfiguration = feedbackInfo.feedbackConfig
    ).apply {
        // Back press and outside taps cannot close it, so the done button is the exit.
        isCancelable = false
        show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
        // Confirming pops the parent fragment manager's back stack.
        confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { fragment.parentFragmentManager.popBackStack() }
        feedbackListener = FeedbackConfirmListener(
            fragment,
            question,
            feedbackActivityResultLauncher
        )
    }
}

internal fun showDateRangePicker(
    fragment: Fragment,
    title: String,
    dateRanges: List<DateRange>,
    onDateRangeSelected: (DateRange?) -> Unit
) {
    // Declared before the adapter so its selection callback can dismiss the dialog. It is set only
    // once showListDialog returns, and it stays null when the fragment has no context, in which
    // case nothing is shown.
    var dialog: AlertDialog? = null
    val adapter = ItemsSelectionGroupieAdapter(
        null,
        items = ItemsSelectionGroupieAdapter.Items.DateRangeItems(dateRanges),
        onItemSelected = { range ->
            onDateRangeSelected.invoke(range as? DateRange)
            dialog?.dismiss()
        }
    )

    dialog = fragment.context?.let {
        showListDialog(
            context = it,
            adapter = adapter,
            title = OakText(title),
            negativeText = OakText(R.string.generic_cancel)
        )
    }
}
