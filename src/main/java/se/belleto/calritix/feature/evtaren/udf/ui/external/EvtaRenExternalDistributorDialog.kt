/*
 * Shows a fullscreen picker that lists external distributors and reports the one the user taps.
 * When the view is created, it sets up the toolbar, attaches a Groupie adapter to the recycler
 * view and maps each distributor to a list row. A tap passes that distributor to the callback and
 * then dismisses the dialog, so the caller receives the result before the dialog closes.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.evtaren.udf.ui.model.ExternalDistributorItem
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The items and the selected distributor are fixed at construction. To change them, create a new
 * dialog. A distributor tapped is handed to [itemClicked] and closes the dialog.
 */
class EvtaRenExternalDistributorDialog(
  private val itemClicked: (ExternalDistributorItem) -> Unit,
  private val distributors: List<ExternalDistributorItem>,
  private val currentSelectedDistributor: ExternalDistributorItem?,
) : OakFullscreenDialog(R.layout.tranfer_holdings_external_bank_picker_dialog) {

  /**
   * Runs after the layout is inflated, so the toolbar and recycler view can be looked up by id.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The toolbar's navigation action only dismisses the dialog, without calling itemClicked.
    view.findViewById<Toolbar>(R.id.toolbar)
      .setupToolbar(
        OakText(R.string.transfer_holdings_bank_or_distributor_toolbar),
        { dismiss() },
      )

    // The adapter is attached before it has items; the rows arrive through updateAsync below.
    val adapter = GroupAdapter<GroupieViewHolder>()
    view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

    val items = distributors.map { item ->

      // The currently selected distributor gets a check mark
      val icon = if (item.distributorName == currentSelectedDistributor?.distributorName) {
        // Rows are matched by distributorName rather than by object, so every distributor sharing
        // the selected name gets the check mark.
        DrawableConfig(R.drawable.oak_ic_check, null, null)
      } else {
        null
      }

      OakListItem(
        firstLineConfig = TextConfig(OakText(item.distributorName), null),
        rightDrawableConfig = icon,
        onItemClick = {
          itemClicked(item)
          dismiss()
        },
      )
    }

    // The rows are computed off the main thread with no completion callback, so the list may
    // appear a moment after the dialog opens.
    adapter.updateAsync(items, null)
  }

  companion object
}
