/*
 * Fragment helpers for the offering flow: one sends every system back press to a caller lambda for
 * as long as the fragment's view lives. The other builds a three-row list of header, body text and
 * divider and shows it in a dialog with configurable buttons.
 */
package se.belleto.calritix.feature.initialpublicoffering.extensions

import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

fun Fragment.setupBackNavigation(backPressed: () -> Unit) {
  // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed; call
  // this once the view exists (for example from onViewCreated), because viewLifecycleOwner throws
  // before that, and if the fragment has no activity nothing is registered.
  activity?.onBackPressedDispatcher?.addCallback(
    viewLifecycleOwner,
    object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        backPressed()
      }
    }
  )
}

fun Fragment.showConfirmationDialog(
  titleId: Int,
  contentId: Int,
  showCancel: Boolean = true,
  cancelTextId: Int? = null,
  confirmTextId: Int = R.string.generic_ok,
  onLeftButtonClick: () -> Unit = {}
) {
  val listItems = GroupAdapter<GroupieViewHolder>()
  listItems.add(OakHeaderItem(titleId))
  listItems.add(OakCopyTextItem(OakText(contentId)))
  listItems.add(OakFullBleedDividerItem())

  // requireContext throws if the fragment is not attached, so call this only while the fragment is
  // added.
  val context: Context = requireContext()
  // Confirm is the positive button; cancel (cancelTextId) shows only when showCancel is set.
  showListDialogWithDefaults(
    context = context,
    adapter = listItems,
    titleText = R.string.generic_empty.toOakTextOrEmpty(),
    positiveButtonText = confirmTextId.toOakTextOrEmpty(),
    negativeButtonText = if (showCancel) cancelTextId?.toOakTextOrEmpty() else null,
    onPositiveButtonClick = onLeftButtonClick,
  ).show()
}
