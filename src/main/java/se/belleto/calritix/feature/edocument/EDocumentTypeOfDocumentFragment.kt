/*
 * Shows a radio list of the document-type filters held in the activity-scoped EDocumentViewModel
 * and records the user's choice there. onViewCreated hides the activity's action bar in favour of
 * the layout's own toolbar, whose navigation click navigates up. It then builds the items from a
 * single read of filters.value. The checked button is the filter whose key equals the view model's
 * searchKey key, and a click hands that filter to updateDocumentType.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setTitleAndNavigation
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentViewModel
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Radio list for choosing which document type the inbox search uses (the types the bank's overview
 * names); the choice lives in the activity-scoped view model.
 */
internal class EDocumentTypeOfDocumentFragment : Fragment(
  R.layout.fragment_recycler_view_with_toolbar
) {

  /**
   * activityViewModels shares one instance among the activity's fragments, so a type chosen here
   * is visible to the other screens of the same activity.
   */
  val viewModel: EDocumentViewModel by activityViewModels()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (activity as? EDocumentActivity)?.supportActionBar?.hide()
    val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
    val recyclerView = viewBinding.recyclerView
    val toolbar = viewBinding.toolbar
    // Set to false so the toolbar's child views can take keyboard focus on a touchscreen device.
    toolbar.touchscreenBlocksFocus = false
    toolbar.setTitleAndNavigation(
      title = OakText(R.string.edocument_inbox_search_category_picker_title),
      onNavigationClick = { findNavController().navigateUp() }
    )
    toolbar.applyToolbarEdgeToEdge()

    recyclerView.applyBottomWindowInsets()
    val adapter = GroupAdapter<GroupieViewHolder>().apply {
      // The adapter is attached inside apply, before its items are supplied by update below.
      recyclerView.adapter = this
      val items = buildList {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(
          OakRadioGroupItem(
            radioButtons = viewModel.filters.value
              ?.map { searchKeyName ->
                RadioButtonConfig(
                  text = OakText(searchKeyName.name),
                  isChecked = viewModel.searchKey?.key == searchKeyName.key,
                  onClick = { viewModel.updateDocumentType(searchKeyName) }
                )
              } ?: emptyList()
          )
        )
      }
      // Replaces the adapter's contents with the space item and the radio group.
      update(items)
    }
  }

}
