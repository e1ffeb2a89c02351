/*
 * Shows an informational screen as a fixed list in a RecyclerView: spacing, a header, body copy,
 * an internal link and a done button. The link navigates to the to_human_fonden action with the
 * accountId taken from this screen's own navigation arguments. The list is built once per view
 * creation and is not updated afterwards.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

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
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class HumanFondenDialog : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * NavArgsLazy reads the fragment arguments only on first access, which here happens when the
     * link is clicked, so a missing accountId fails at that moment rather than when the screen
     * opens.
     */
    private val navArgs: HumanFondenDialogArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // The toolbar action and the done button make the same nav-controller call, so both leave
        // this screen by the same path.
        binding.toolbar.setupToolbar(OakText(R.string.fund_trade_human_fonden)) {
            findNavController().h()
        }

        // A fresh adapter and item list are created in each onViewCreated, so a recreated view,
        // for example after coming back from the link's destination, gets the full list again.
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            Y(
                listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakBodyHeaderItem(OakText(R.string.fund_trade_human_fonden_header)),
                    OakCopyTextItem(OakText(R.string.fund_trade_human_fonden_copy)),
                    OakLinkItem(
                        linkType = OakLink.LinkType.INTERNAL,
                        text = OakText(R.string.fund_trade_human_fonden_link),
                        onClick = {
                            findNavController().navigate(
                                HumanFondenDialogDirections.ToHumanFonden(
                                    navArgs.accountId
                                )
                            )
                        }
                    ),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakButtonItem(
                        type = Button.PRIMARY,
                        text = OakText(R.string.generic_done),
                        onClick = {
                            findNavController().h()
                        }
                    )
                )
            )
        }
    }
}
