/*
 * Shows information about card balance transfers, using a layout with a toolbar and a
 * RecyclerView. The adapter is built once per fragment with four top-level sections in a fixed
 * order. The second section, transfersSection, starts empty and is filled in onViewCreated based
 * on the card navigation argument, so the fixed content sits around it. The consumer-credit card
 * opens a shared-credit link through an ACTION_VIEW intent, and the toolbar's navigation icon goes
 * up in the back stack.
 */
package se.belleto.calritix.cards.info

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import clicklisteners.ActionClickListener
import clickactions.ButtonClickAction
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakActionCardImageLeftItem
import se.sparbankerna.calritix.R

class FundTransferInfoFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * The navArgs delegate reads the fragment arguments on first access and throws if there are
     * none, so it is only read from onViewCreated.
     */
    private val navArgs: FundTransferInfoFragmentArgs by navArgs()

    /**
     * This section is kept as a field so that onViewCreated can replace its children while it
     * stays the second group in the adapter.
     */
    private val transfersSection = Section()

    /**
     * The adapter outlives the view, so after the view is recreated the same groups are attached
     * to the new RecyclerView instead of being built again.
     */
    private val adapter: GroupAdapter<GroupieViewHolder> =
        GroupAdapter<GroupieViewHolder>().apply {
            add(Section().apply {
                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                add(OakCopyTextItem(text = OakText(R.string.card_fund_transfer_info_description)))
                // Both click listeners share one bound reference, so tapping the card and tapping
                // its button open the same link.
                val openLink = this@FundTransferInfoFragment::openConsumerCreditLink
                add(
                    OakActionCardImageLeftItem(
                        OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_title), null),
                        OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_description), null),
                        OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_button_title), null),
                        OakText(R.string.atm_withdrawals_text),
                        ActionClickListener(9, openLink),
                        ActionClickListener(8, openLink)
                    )
                )
            })
            add(transfersSection)
            add(Section().apply {
                add(OakBodyHeaderItem(OakText(R.string.card_fund_transfer_info_transfers_via_entercard_title)))
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.card_fund_transfer_info_transfers_via_entercard_description)
                    )
                )
            })
            add(Section().apply {
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.EXTERNAL,
                        text = OakText(R.string.card_fund_transfer_link),
                        onClick = ButtonClickAction(this@FundTransferInfoFragment, 16)
                    )
                )
                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                add(
                    OakExplanationCopyItem(
                        text = OakText(R.string.card_fund_transfer_info_entercard_explanation)
                    )
                )
                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
            })
        }

    /**
     * The URI comes from a string resource through getString, so the fragment must be attached
     * when this runs.
     */
    private fun openConsumerCreditLink() = Intent(
        Intent.ACTION_VIEW,
        getString(R.string.knowledge_article_shared_credit_link).toUri()
    ).let {
        startActivity(it)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
                title = OakText(R.string.card_fund_transfer_info_title),
                onNavigationClick = { findNavController().navigateUp() }
        )

        // The adapter is set on each new view; the static sections were already added when the
        // fragment was constructed.
        binding.recyclerView.adapter = adapter

        val card = navArgs.card

        val transfersSectionItems = mutableListOf<Group>()
        // The header is always added, so a card without an example calculation still shows the
        // section title on its own.
        transfersSectionItems.add(OakBodyHeaderItem(OakText(R.string.card_fund_transfer_info_balance_transfers_information_title)))

        // Only these card products have example calculations
        val calculationExampleResId = when (card) {
            "MC_PLATINUM" -> R.string.card_fund_transfer_info_platinum_example_calculations
            "MC_GULD" -> R.string.card_fund_transfer_info_gold_example_calculations
            "MC_PRIVAT_CHARGE" -> R.string.card_fund_transfer_info_standard_example_calculations
            else -> null
        }

        // For example, card "MC_GULD" produces the gold example text, a space, the setup-fee
        // explanation and a double space after the header; any card not in the when list shows
        // only the header.
        calculationExampleResId?.let {
            with(transfersSectionItems) {
                add(OakCopyTextItem(OakText(it)))
                add(OakSpaceItem())
                add(OakCopyTextItem(OakText(R.string.card_fund_transfer_info_setup_fee_explanation)))
                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
            }
        }

        // update replaces the section's children instead of appending, so running onViewCreated
        // again does not duplicate the rows.
        transfersSection.update(transfersSectionItems)
    }
}
