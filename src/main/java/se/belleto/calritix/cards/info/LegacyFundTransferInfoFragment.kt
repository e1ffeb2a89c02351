/*
 * Shows a scrolling information page about fund and balance transfers for a credit card. The
 * constructor builds four Groupie sections once and adds them to one adapter in display order.
 * onViewCreated binds the toolbar and that adapter, then fills the balance-transfer section, which
 * starts empty, based on the card code in the fragment arguments. Because the same section object
 * is shared between init and onViewCreated, updating it changes the already attached adapter in
 * place.
 */
package se.belleto.calritix.cards.info

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.NewCardClickListener
import se.belleto.calritix.common.AwesomeFragment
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

class LegacyFundTransferInfoFragment : AwesomeFragment() {

    /**
     * Created once per fragment instance, so a recreated view is given the same groups rather than
     * rebuilt ones.
     */
    private val recyclerAdapter: GroupAdapter<GroupieViewHolder>
    /**
     * Left empty in init because its rows depend on the arguments, which are read only in
     * onViewCreated.
     */
    private val balanceTransferSection: Section

    init {
        val subHeaderSection = Section().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(
                OakCopyTextItem(
                    text = OakText(R.string.card_fund_transfer_info_description)
                )
            )

            // Both the card and its button open the consumer credit link
            val openConsumerCreditLinkAction = ::openConsumerCreditLink

            add(
                OakActionCardImageLeftItem(
                    title = OakTextConfig(
                        OakText(R.string.card_cca_entry_consumer_credit_warning_label_title),
                        null
                    ),
                    body = OakTextConfig(
                        OakText(R.string.card_cca_entry_consumer_credit_warning_label_description),
                        null
                    ),
                    button = OakTextConfig(
                        OakText(R.string.card_cca_entry_consumer_credit_warning_label_button_title),
                        null
                    ),
                    OakText(R.string.atm_withdrawals_text),
                    { openConsumerCreditLinkAction() },
                    { openConsumerCreditLinkAction() }
                )
            )
        }

        balanceTransferSection = Section()

        val entercardTransfersSection = Section().apply {
            add(
                OakBodyHeaderItem(
                    text = OakText(R.string.card_fund_transfer_info_transfers_via_entercard_title)
                )
            )

            add(
                OakCopyTextItem(
                    text = OakText(R.string.card_fund_transfer_info_transfers_via_entercard_description)
                )
            )
        }

        val explanationSection = Section().apply {
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    label = OakText(R.string.card_fund_transfer_link),
                    onClick = { url -> openUrl(url) }
                )
            )

            add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )

            add(
                OakExplanationCopyItem(
                    label = OakText(R.string.card_fund_transfer_info_entercard_explanation)
                )
            )

            add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
        }

        // The order of these add calls fixes the on-screen order: intro and consumer-credit card,
        // balance transfers, transfers via the card issuer, then the link and explanation.
        recyclerAdapter = GroupAdapter()
        recyclerAdapter.apply {
            add(subHeaderSection)
            add(balanceTransferSection)
            add(entercardTransfersSection)
            add(explanationSection)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recycler_view_with_toolbar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            title = OakText(R.string.card_fund_transfer_info_title),
            navigationAction = NewCardClickListener(this, 4)
        )

        binding.recyclerView.adapter = recyclerAdapter

        // A missing argument yields null here, which falls through to the else branch below.
        val cardCode = requireArguments().getString(ARG_CARD_TYPE)

        @StringRes
        val balanceTransferResId = when (cardCode) {
            CARD_CODE_GOLD -> R.string.card_fund_transfer_info_gold_example_calculations
            CARD_CODE_PLATINUM -> R.string.card_fund_transfer_info_platinum_example_calculations
            CARD_CODE_STANDARD -> R.string.card_fund_transfer_info_standard_example_calculations
            else -> null
        }

        buildList {
            add(
                OakBodyHeaderItem(
                    text = OakText(R.string.card_fund_transfer_info_balance_transfers_information_title)
                )
            )

            // With no matching code, only the header is added, so the section shows the title
            // without calculations, spacing or fee text.
            if (balanceTransferResId != null) {
                add(
                    OakCopyTextItem(
                        text = OakText(balanceTransferResId)
                    )
                )

                add(
                    OakSpaceItem()
                )

                add(
                    OakCopyTextItem(
                        text = OakText(R.string.card_fund_transfer_info_setup_fee_explanation)
                    )
                )

                add(
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )
            }
        }.also {
            // Section.update replaces the section's current items with this list, so running
            // onViewCreated again swaps the rows instead of appending duplicates.
            balanceTransferSection.update(it)
        }
    }

    companion object {
        /**
         * Key under which onViewCreated reads the card code from the fragment arguments.
         */
        private const val ARG_CARD_TYPE = "argumentCardType"

        /**
         * These codes are compared against the argument value in onViewCreated to pick the example
         * text.
         */
        const val CARD_CODE_STANDARD = "MC_PRIVAT_CHARGE"
        const val CARD_CODE_GOLD = "MC_GULD"
        const val CARD_CODE_PLATINUM = "MC_PLATINUM"
    }
}
