/*
 * Builds the humanfonden section from each finished HumanfondenState, but only when
 * shouldShowBlockAndRoll is true. It shows either a prompt to choose an organisation or the chosen
 * organisation's name, each with a button that opens organisation selection. Like
 * FundHoldingDetailCollector, it combines both loading flags for the shared spinner and writes to
 * the same error section. It then scrolls the list back to the top.
 */
package se.belleto.calritix.savingsinvestments.fragment

import androidx.core.view.isVisible
import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.toDisplayText
import se.belleto.calritix.savingsinvestments.groupie.IconItem
import se.belleto.calritix.savingsinvestments.viewmodel.HumanfondenState
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

public class HumanfondenCollector(
  public val binding: FragmentRecyclerViewWithToolbarBinding,
  public val fragment: FundHoldingDetailFragment
) : FlowCollector<HumanfondenState> {
  public override suspend fun emit(value: HumanfondenState) {
    val it = value
    // This uses the same combined rule as the detail collector, so the spinner hides only when
    // both states have finished loading.
    this@HumanfondenCollector.binding.loadingIndicator.isVisible = it.isLoading ||
        this@HumanfondenCollector.fragment.detailViewModel.state.value.isLoading
    if (!it.isLoading) {
      val section = this@HumanfondenCollector.fragment.humanfondenHoldingSection
      val name = it.selectedOrganisation?.name
      // When the gate is false, nothing is added to this section here.
      if (this@HumanfondenCollector.fragment.shouldShowBlockAndRoll()) {
        val holdingSectionItems = mutableListOf<Item<*>>()
        holdingSectionItems.add(IconItem())
        // A missing organisation or a null name both show the not-chosen layout.
        if (name == null) {
          holdingSectionItems.addAll(listOf(
              OakBodyHeaderItem(headerText = OakText(R.string.humanfonden_holding_not_chosen_header)),
              OakSpaceItem(), OakCopyTextItem(text =
              OakText(R.string.humanfonden_holding_copy)), OakButtonItem(Button.SECONDARY,
              OakText(R.string.humanfonden_holding_not_chosen_button),
              section.onChangeOrganisation)))
        } else {
          // The chosen layout shows the organisation's name with the fixed "2 %" text as its
          // right-hand value.
          holdingSectionItems.addAll(listOf(OakBodyHeaderItem(headerText =
              OakText(R.string.humanfonden_holding_chosen_header)), OakSpaceItem(),
              OakFullBleedDividerItem(), OakListItem(firstLineConfig = TextConfig(OakText(text = name)),
              rightValueConfig = MaxValueConfig(OakText(text = "2 %".toDisplayText()))),
              OakFullBleedDividerItem(),
              OakSpaceItem(), OakButtonItem(Button.SECONDARY,
              OakText(R.string.humanfonden_holding_chosen_button),
              section.onChangeOrganisation)))
        }
        section.update(holdingSectionItems.toList(), true)
      }
      // Errors are shown whether or not the gate is open.
      this@HumanfondenCollector.fragment.errorSection.showGeneralErrors(it.error)
      // Every finished state scrolls the list back to the first row.
      this@HumanfondenCollector.binding.recyclerView.scrollToPosition(0)
    }
  }
}
