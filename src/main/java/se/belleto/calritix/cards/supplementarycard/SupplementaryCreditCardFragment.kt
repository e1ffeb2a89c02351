/*
 * Reads the card id from the arguments, binds a list of two sections, and redraws both from every
 * non-null card that OverviewViewModel.supplementaryCard emits. The model is shared with the
 * activity, so block changes made through its onAction come back here through the same flow.
 * Setting a temporary block goes through a confirm dialog whose answer returns through a fragment
 * result listener keyed by DIALOG_CONFIRM_SUPPLEMENTARY_TEMP_BLOCK. Lifting the block sends its
 * action at once.
 */
package se.belleto.calritix.cards.supplementarycard

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createOpenCardButtonItem
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createTempBlockMessageItem
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemHelpers
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * A supplementary credit card of the overview's selected card (the overview's destination
 * `supplementaryCardDetailsFragment`, argument "supplementaryCardId"): its holder, validity and main card,
 * and its temporary block, which the main card's holder sets and lifts here.
 */
class SupplementaryCreditCardFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val overviewViewModel by activityViewModels<OverviewViewModel>()

    private val detailsSection = Section()
    private val manageSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty id.
        val cardId = requireArguments().getString("supplementaryCardId").orEmpty()
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.cards_overview_supplementary_card)) { findNavController().navigateUp() }
        // The two sections are added once, in this order; show only replaces their contents, so
        // details always stay above management.
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(detailsSection)
            add(manageSection)
        }

        // Registered on every view creation, so a confirmation is still received after the
        // fragment is recreated; the id blocked is the argument's, not the dialog's requestData.
        setFragmentResultListener(DIALOG_CONFIRM_SUPPLEMENTARY_TEMP_BLOCK) { _, result ->
            if (result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) {
                overviewViewModel.onAction(CardOverviewAction.SetCardAccess(cardId, accessOn = false))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Null cards are skipped, so the last card drawn stays on screen; collection stops
            // with the view's lifecycle.
            overviewViewModel.supplementaryCard(cardId).filterNotNull().collect { show(it) }
        }
    }

    private fun show(card: CreditCard) {
        // The main card is read from the overview's current state at each redraw, not observed; if
        // it is absent there or is not a CreditCard, no main card row is shown.
        val mainCard = overviewViewModel.uiState.value.cards.firstOrNull { it.id == card.mainCardId } as? CreditCard
        val details = mutableListOf<Item<*>>(OakPageTitleItem(OakText(card.number)))
        // A blocked card shows only a notice with its product's support phone number, in place of
        // the holder, expiry and main card rows.
        if (card.blocked) {
            details.add(
                OakActionCardImageRightItem(
                    titleText = OakText(R.string.cards_blocked_title),
                    contentText = OakText(getString(R.string.cards_blocked_copy, card.product.supportPhoneNumber)),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE
                )
            )
        } else {
            ListItemHelpers.addListItem(details, row(R.string.cards_holder, card.holder))
            // The expiry date is parsed with the year-and-month pattern and shown with the
            // month-and-year dash pattern, and the raw expiryDate is passed as the third argument.
            ListItemHelpers.addListItem(
                details,
                row(
                    R.string.cards_expiry_date,
                    DateTimeUtil.formatDate(
                        DateTimeUtil.DateWithOnlyMonthAndYearDashSeparator,
                        DateTimeUtil.parseDate(card.expiryDate, null, DateTimeUtil.DateWithOnlyYearAndMonth),
                        card.expiryDate
                    )
                )
            )
            mainCard?.let { ListItemHelpers.addListItem(details, row(R.string.cards_main_card, it.number)) }
        }
        detailsSection.update(details)

        val manage = mutableListOf<Item<*>>()
        // Blocked cards and cards blocked by the issuer get no management rows; only a block the
        // customer set can be lifted here.
        if (!card.blocked && !card.temporaryBlockedByIssuer) {
            manage.add(OakHeaderItem(OakText(R.string.cards_manage)))
            if (card.temporaryBlockedByCustomer) {
                manage.add(createTempBlockMessageItem(CardType.SUPPLEMENTARY_CARD, false))
                manage.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // Opening the card sends accessOn = true straight away, with no confirmation.
                manage.add(createOpenCardButtonItem(CardType.SUPPLEMENTARY_CARD) {
                    overviewViewModel.onAction(CardOverviewAction.SetCardAccess(card.id, accessOn = true))
                })
            } else {
                // Otherwise a row asks for confirmation first, and only the dialog's positive
                // button sets the block.
                ListItemHelpers.addListItem(
                    manage,
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.temp_block_text)),
                        onItemClick = {
                            AlertDialogFragment.newInstance(
                                title = OakText(R.string.temp_block_confirm_dialog_title_debit),
                                message = OakText(R.string.temp_block_confirm_dialog_text),
                                positiveButtonText = OakText(R.string.generic_yes),
                                negativeButtonText = OakText(R.string.generic_cancel),
                                requestKey = DIALOG_CONFIRM_SUPPLEMENTARY_TEMP_BLOCK,
                                requestData = bundleOf("cardId" to card.id)
                            ).show(parentFragmentManager, DIALOG_CONFIRM_SUPPLEMENTARY_TEMP_BLOCK)
                        }
                    )
                )
            }
        }
        // An empty list clears the management section, for example once the card becomes blocked.
        manageSection.update(manage)
    }

    /**
     * A list row with the title on the left and the value on the right.
     */
    private fun row(title: Int, value: String) = OakListItem(
        firstLineConfig = TextConfig(OakText(title)),
        rightValueConfig = ValueConfig(OakText(value))
    )

    private companion object {
        // Used both as the dialog's request key and as its fragment tag, so the listener above
        // matches this dialog.
        const val DIALOG_CONFIRM_SUPPLEMENTARY_TEMP_BLOCK = "DIALOG_CONFIRM_SUPPLEMENTARY_TEMP_BLOCK"
    }
}
