/*
 * Shows why a new card cannot be ordered. It chooses list items from the reason in the navigation
 * arguments and places them in one ReasonSection under a fixed header. Two of the item sets offer
 * actions that start an activity from a link through activity result launchers. When either
 * launched activity returns, the section is reset to its default items. The activity-scoped
 * CardApplicationViewModel is shared with the rest of the card flow, and its UI state is cleared
 * before the host activity is finished.
 */
package se.belleto.calritix.cards.ordernewcard.noteligible

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.extensions.observeUiState
import se.belleto.calritix.cards.ordernewcard.CardApplicationViewModel
import se.belleto.calritix.cards.ordernewcard.noteligible.view.ReasonSection
import se.belleto.calritix.cards.ordernewcard.section.OrderBankCardHeaderSection
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class OrderNotPossibleFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel: CardApplicationViewModel by activityViewModels()
    private val navArgs: OrderNotPossibleFragmentArgs by navArgs()

    /**
     * This one section instance is both placed in the adapter and updated by the launcher
     * callbacks, so later updates change what is already on screen.
     */
    private val reasonSection = ReasonSection(::openNewAccount, ::openESigningOrder)

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment is created. The result itself is ignored, and the section always goes back to its
     * default items.
     */
    private val newAccountLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            reasonSection.update(ReasonSection.defaultItems())
        }

    private val eSigningLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            reasonSection.update(ReasonSection.defaultItems())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback passed here clears the state and finishes the whole activity, not just this
        // screen.
        observeUiState(
            activity,
            viewLifecycleOwner,
            ::clearUiStateAndNavigateUp
        )

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // The toolbar back action only pops the navigation stack, unlike the UI state callback,
        // which finishes the activity.
        binding.toolbar.setupWithTitle(OakText(R.string.order_new_card_title)) {
            findNavController().navigateUp()
        }
        binding.recyclerView.apply {
            // The add order fixes the layout: header first, then double spacing, then the reason
            // content.
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(OrderBankCardHeaderSection())
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(reasonSection)
            }
        }
        // This when has no else branch, so it must cover every Reason value; a new reason needs
        // its own item list here.
        val items = when (navArgs.reason) {
            Reason.MAX_DIGITAL_ORDERS -> mutableListOf(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.card_error_maximum_card_limit_header),
                    copyText = OakText(R.string.card_error_maximum_card_limit_copy)
                )
            )
            // Only this reason offers a link to open a new account, and its click is handled
            // through reasonSection.
            Reason.NO_VALID_ACCOUNTS -> mutableListOf(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.card_error_no_free_account_header),
                    copyText = OakText(R.string.card_error_no_free_account_copy)
                ),
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.card_open_new_account),
                    onClick = reasonSection.onOpenNewAccountClick
                ),
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakCopyTextItem(text = OakText(R.string.card_connect_multiple_cards_to_account))
            )
            Reason.INVALID_ADDRESS -> mutableListOf(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.card_error_official_information_header),
                    copyText = OakText(R.string.card_error_official_information_copy)
                )
            )
            Reason.RESTRICTION_BLOCK -> mutableListOf(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.card_error_blocked_cards_header),
                    copyText = OakText(R.string.card_error_blocked_cards_copy)
                )
            )
            // Adds a divider and a reminders row whose click goes through reasonSection's signing
            // order handler.
            Reason.SIGNING_ORDER_EXISTS ->
                mutableListOf(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.card_error_signing_order_exists_header),
                        copyText = OakText(R.string.card_error_signing_order_exists_copy)
                    ),
                    OakSpaceItem(OakSpacingSize.DEFAULT),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.card_reminders), null),
                        onItemClick = reasonSection.onSigningOrderClick
                    )
                )
            // These five customer-related reasons share one generic explanation.
            Reason.CUSTOMER_PROTECTED_IDENTITY,
            Reason.CUSTOMER_MISBEHAVIOUR,
            Reason.CUSTOMER_BANK_NO_PRODUCTS_SOLD,
            Reason.CUSTOMER_AGE_INVALID,
            Reason.CUSTOMER_TYPE_INVALID ->
                mutableListOf(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.card_application_order_not_possible_title),
                        copyText = OakText(R.string.card_application_order_not_possible_explanation)
                    )
                )
            // Both KYC reasons show the same default items that the launchers restore after
            // returning.
            Reason.CUSTOMER_KYC_RED -> ReasonSection.defaultItems()
            Reason.CUSTOMER_KYC_NEED_MORE_INFORMATION -> ReasonSection.defaultItems()
        }

        reasonSection.update(items, true)
    }

    /**
     * Clears the shared state before finishing the host activity, which ends the whole order flow
     * rather than navigating up one step.
     */
    private fun clearUiStateAndNavigateUp() {
        viewModel.clearUiState()
        requireActivity().finish()
    }

    private fun openNewAccount() {
        // The DEFAULT and BROWSABLE categories let the intent resolve to activities that accept
        // links opened from a browser.
        newAccountLauncher.launch(
            Intent(MobileApp.openMaxLink(URL_SELECT_ACCOUNT_TYPE)).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
        )
    }

    private fun openESigningOrder() {
        // Uses the same launch pattern as openNewAccount, but with the signing order URL and its
        // own launcher.
        eSigningLauncher.launch(
            Intent(MobileApp.openMaxLink(URL_SIGNING_ORDER_BOX)).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
        )
    }
}
