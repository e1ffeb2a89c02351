/*
 * Lists the disclosures held in the shared view model in a fullscreen dialog and reports the one
 * the user taps back to that view model. The list is built once, from the state's value at view
 * creation, so later state changes do not refresh it. The section is attached to the adapter first
 * and filled afterwards.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action.UpdateSelectedDisclosure
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class OptionsDialog : OakFullscreenDialog(R.layout.fragment_recycler_view_with_toolbar) {

  /**
   * The view model comes from the host activity, so the selection reaches the instance the
   * activity uses.
   */
  private val viewModel: HealthDeclarationsViewModel by activityViewModels()
  private val section = Section()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

    with(binding.recyclerView) {
      adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
    }

    viewModel.state.value.disclosures.items
      .map { disclosure ->
        OakListItem(
          itemId = Objects.hash(disclosure).toLong(),
          firstLineConfig = TextConfig(OakText(disclosure), null),
          onItemClick = { viewModel.onAction(UpdateSelectedDisclosure(disclosure)) }
        )
      }.apply {
        section.update(this)
      }

    // The close lambda passed to the toolbar calls dismiss.
    binding.toolbar.setupDialogToolbar(
      OakText(R.string.disclosure_selection_title),
      { dismiss() },
    )
  }
}
