/*
 * Shows a list with a header, body text, a link and a Done button, built from string resources,
 * under a toolbar titled with the same resource. The account id comes from the fragment's
 * navigation arguments and is read only when the link is tapped, then passed on to the next
 * destination with no organisation selected. The toolbar's back action navigates up, while Done
 * pops the back stack.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class MonthlySavingsHumanFondenDialog : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
  /**
   * Resolved lazily from the fragment's arguments on first access, which here happens inside the
   * link's click handler.
   */
  private val args: MonthlySavingsHumanFondenDialogArgs by navArgs()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding: FragmentRecyclerViewWithToolbarBinding =
        FragmentRecyclerViewWithToolbarBinding.bind(view)
    setupToolbar(binding.toolbar, OakText(R.string.monthly_savings_human_fonden)) {
      findNavController().navigateUp()
    }
    binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
      // The list order is the on-screen order: space, header, copy, link, space, button.
      update(listOf(OakSpaceItem(OakSpacingSize.DOUBLE), OakBodyHeaderItem(toOakTextOrEmpty(R.string.monthly_savings_human_fonden_header)),
          OakCopyTextItem(toOakTextOrEmpty(R.string.monthly_savings_human_fonden_copy)),
          OakLinkItem(OakLink.LinkType.INTERNAL, toOakTextOrEmpty(R.string.monthly_savings_human_fonden_link)) {
        findNavController().navigate(
            MonthlySavingsHumanFondenDialogDirections.toHumanFonden(args.accountId, null))
      }, OakSpaceItem(OakSpacingSize.DOUBLE), OakButtonItem(Button.PRIMARY, OakText(R.string.generic_done), {
        findNavController().popBackStack()
      })))
    }
  }
}
