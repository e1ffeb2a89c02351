/*
 * Helpers for QuateVio fragments. One turns a string resource id into a bottom-sheet list made of
 * a divider and one clickable row. One pops the navigation back stack and falls back to the
 * activity. One shows a confirmation dialog with its confirm and feedback listeners attached. None
 * keeps state, and each works on the fragment it is given or called on.
 */
package se.belleto.calritix.lib.quatevio.extensions

import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.Item
import confirmation.ConfirmationDialogCallback
import app.quatevio.feedback.QuateVioFeedbackListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.PowerOfAttorneyAction
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * The receiver Int is read as a resource id for the row's first line. The result always has two
 * items with the divider first, and a click on the row goes to a PowerOfAttorneyAction built from
 * the fragment and type.
 */
fun Int.createBottomSheetItems(
    fragment: QuateVioBaseFragment,
    type: QuateVioBottomSheetType
): List<Item<*>> {
    return listOf<Item<*>>(
        OakFullBleedDividerItem(),
        OakListItem(
            firstLineConfig = TextConfigFactory.fromResId(this),
            onItemClick = PowerOfAttorneyAction(1, fragment, type)
        )
    )
}

fun QuateVioBaseFragment.handleBackPress() {
    // Falls back to the activity's back handling when nothing could be popped
    if (!NavHostFragment.findNavController(this).popBackStack()) {
        // When the fragment has no activity, the safe calls make this do nothing.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}

/**
 * All text arguments default to null. The dialog's heading and button labels are fixed resources,
 * and the dialog is shown on the fragment's parent fragment manager under a fixed tag.
 */
fun showConfirmationDialog(
    fragment: QuateVioBaseFragment,
    title: String? = null,
    firstContent: String? = null,
    secondContent: String? = null,
    automaticLogoutPositive: Boolean = false,
    feedbackConfig: FeedbackConfig? = null
) {
    val confirmationDialog = OakConfirmationDialog.newInstanceWithText(
        OakText(R.string.generic_done_exclamation),
        OakText(title),
        OakText(firstContent),
        OakText(secondContent),
        OakText(fragment.getString(R.string.generic_done)),
        feedbackConfig
    )
    confirmationDialog.confirmListener = ConfirmationDialogCallback(fragment, 22)
    confirmationDialog.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
    confirmationDialog.feedbackListener = QuateVioFeedbackListener(fragment, automaticLogoutPositive)
}
