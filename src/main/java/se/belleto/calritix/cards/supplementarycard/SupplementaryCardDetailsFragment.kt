/*
 * Shows the details of a supplementary credit card and lets the user turn its temporary block on
 * or off. The card and its primary card come from the fragment arguments. populateSections
 * rebuilds both list sections and the temp-block button from the card, the primary card and
 * tempBlocked whenever one of them changes. A toggle runs from the dialog result through
 * updateTempBlock, the service request and onServiceResponse, then either to handleTempBlockStatus
 * directly or to polling in SupplementaryCardViewModel, whose LiveData feeds back into
 * handleTempBlockStatus. Final statuses pass the card to the activity-scoped CreditCardViewModel;
 * in-process statuses show a dialog whose result restarts polling.
 */
package se.belleto.calritix.cards.supplementarycard

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.CardOverviewAnalytics
import se.belleto.calritix.cards.creditcard.model.CreditCardTemporaryBlock
import se.belleto.calritix.cards.creditcard.model.SupplementaryCard
import se.belleto.calritix.cards.creditcard.model.TemporaryBlockStatus
import se.belleto.calritix.cards.creditcard.viewmodel.CreditCardViewModel
import se.belleto.calritix.cards.databinding.FragmentCardDetailsBinding
import se.belleto.calritix.cards.debitcard.service.UpdateTempBlockRequest
import se.belleto.calritix.cards.extensions.getCardNumberTitle
import se.belleto.calritix.cards.extensions.getTempBlockMessage
import se.belleto.calritix.cards.overview.CardDetailsListener
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.general.model.CardAccount
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setDebouncedClickListener
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class SupplementaryCardDetailsFragment : AwesomeFragment() {

    private val detailsSection = Section()
    private val manageSection = Section()

    /**
     * Set in onViewCreated and cleared in onDestroyView. Every view access goes through a safe
     * call, so callbacks that arrive without a view change only the sections.
     */
    private var binding: FragmentCardDetailsBinding? = null
    private var supplementaryCard: SupplementaryCard? = null
    /**
     * Null until the arguments are read, and it stays null when no card was passed. In that case
     * populateSections leaves the temp-block button's visibility as it is.
     */
    private var tempBlocked: Boolean? = null
    private var primaryCard: CardAccount? = null

    /**
     * Details come before manage in the list because the sections are added in that order. The
     * sections keep this wiring and are refilled in place by update.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(detailsSection)
        add(manageSection)
    }

    private val supplementaryCardViewModel: SupplementaryCardViewModel by viewModels()
    /**
     * Scoped to the activity, so other screens in the same activity share the instance that
     * receives updated supplementary cards.
     */
    private val creditCardViewModel: CreditCardViewModel by lazy {
        ViewModelProvider(requireActivity())[CreditCardViewModel::class.java]
    }

    /**
     * Status updates from polling go through the same handler as direct service responses.
     */
    private val statusObserver = Observer<TemporaryBlockStatus> {
        handleTempBlockStatus(it)
    }

    /**
     * A fresh card from polling replaces the argument card; tempBlocked is not reread from it.
     */
    private val resultObserver = Observer<SupplementaryCard> {
        supplementaryCard = it
        populateSections()
    }

    /**
     * On any error the list is rebuilt from the current state, and no message is shown here.
     */
    private val errorObserver = Observer<Throwable?> {
        populateSections()
    }

    override fun getTrackingName(): String = "se.belleto.calritix.cards.LegacyCreditCardDetailsFragment"

    override fun getLayoutId(): Int = R.layout.fragment_card_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCardDetailsBinding.bind(view)

        arguments?.apply {
            // From API 33 the typed getParcelable overload is used; older releases only have the
            // untyped one.
            supplementaryCard = if (Build.VERSION.SDK_INT >= 33) {
                getParcelable(ARGUMENT_SUPPLEMENTARY_CARD, SupplementaryCard::class.java)
            } else {
                getParcelable<SupplementaryCard>(ARGUMENT_SUPPLEMENTARY_CARD)
            }
            primaryCard = if (Build.VERSION.SDK_INT >= 33) {
                getParcelable(ARGUMENT_PRIMARY_CARD, CardAccount::class.java)
            } else {
                getParcelable<CardAccount>(ARGUMENT_PRIMARY_CARD)
            }
        }

        // The initial block state comes from the passed card. After that only
        // handleTempBlockStatus changes it.
        tempBlocked = supplementaryCard?.isTemporarilyBlocked

        // Registered before the first populateSections. Any value the LiveData already holds is
        // delivered once the fragment is started.
        supplementaryCardViewModel.temporaryBlockStatus.observe(this, statusObserver)
        supplementaryCardViewModel.supplementaryCard.observe(this, resultObserver)
        supplementaryCardViewModel.error.observe(this, errorObserver)

        populateSections()

        // Result of a confirm dialog. argumentDoNotBlock is inverted: the turn-off dialog (true)
        // requests argumentTempBlockEnabled false, and the turn-on dialog (false) requests true.
        setFragmentResultListener("dialogConfirmTempBlock") { _, bundle ->
            updateTempBlock(
                bundleOf(
                    "argumentCardID" to supplementaryCard?.id,
                    "argumentTempBlockEnabled" to !bundle.getBoolean("argumentDoNotBlock")
                )
            )
        }

        setFragmentResultListener("dialogTempBlockStatus") { _, bundle ->
            bundle.getSerializable("argumentTempBlockStatus")?.let {
                // Fired by the result of the in-process status dialog. Polling resumes with that
                // status and the primary card's polling link.
                supplementaryCardViewModel.startSupplementaryCardPolling(supplementaryCard?.id, it as TemporaryBlockStatus, primaryCard?.getPollingLink())
            }
        }

        setFragmentResultListener("internetPurchaseRequestKey") { _, _ ->
            supplementaryCard?.let {
                // The internet purchases dialog result only forwards the current card to the
                // shared view model through o.
                creditCardViewModel.updatedSupplementaryCard.o(it)
            }
        }

        // Shows the same turn-off confirmation as the action item in the manage section. The
        // button's visibility follows tempBlocked.
        binding?.tempBlockButton?.setDebouncedClickListener {
            AlertDialogFragment.newInstance(
                titleText = null,
                messageText = OakText(R.string.temp_block_turn_off_message),
                positiveButton = OakText(R.string.temp_block_dialog_turn_on),
                negativeButton = OakText(R.string.general_button_cancel),
                resultKey = "dialogConfirmTempBlock",
                args = bundleOf("argumentDoNotBlock" to true)
            ).show(parentFragmentManager, javaClass.name)
        }

        CardOverviewAnalytics.trackScreen("cards/supplementary-card-details")
    }

    override fun onServiceResponse(entity: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        if (exchangeId == EXCHANGE_ID_UPDATE_TEMP_BLOCK) {
            // Any other response type, or one with no status, is ignored apart from the base call
            // below.
            val temporaryBlock = entity as? CreditCardTemporaryBlock
            temporaryBlock?.status?.let { status ->
                when (status) {
                    // These four statuses update the screen at once; every other status is handed
                    // to polling.
                    TemporaryBlockStatus.SOFT_BLOCK_SUCCESS,
                    TemporaryBlockStatus.SOFT_UNBLOCK_SUCCESS,
                    TemporaryBlockStatus.SOFT_UNBLOCK_INPROCESS,
                    TemporaryBlockStatus.SOFT_BLOCK_INPROCESS -> handleTempBlockStatus(status)

                    else -> {
                        val finalStatus = when (status) {
                            TemporaryBlockStatus.SOFT_BLOCK_SUCCESS -> TemporaryBlockStatus.SOFT_BLOCK_SUCCESS
                            TemporaryBlockStatus.SOFT_UNBLOCK_SUCCESS -> TemporaryBlockStatus.SOFT_UNBLOCK_SUCCESS
                            else -> status
                        }
                        // Polling starts with the returned status and the primary card's polling
                        // link, and its results arrive through statusObserver.
                        supplementaryCardViewModel.startSupplementaryCardPolling(supplementaryCard?.id, finalStatus, primaryCard?.getPollingLink())
                    }
                }
            }
        }
        // Runs for every exchange and pairs with the true call made in updateTempBlock.
        onServiceResponseBase(false, exchangeId)
    }

    override fun onServiceError(entity: TdeErrorResponse?, exchangeId: String, bundledData: Bundle) {
        if (exchangeId == EXCHANGE_ID_UPDATE_TEMP_BLOCK) {
            // A failed toggle rebuilds the list from the unchanged state, so the previous block
            // state stays on screen.
            populateSections()
        }
        super.onServiceError(entity, exchangeId, bundledData)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the hosting activity, when there is one, that the details were closed, passing the
        // primary card.
        val listener = activity as CardDetailsListener?
        listener?.onCardDetailsClosed(primaryCard)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not held. Observers tied to the fragment lifecycle may
        // still call populateSections, which then skips the view work.
        binding = null
    }

    /**
     * Runs on every state change; the item decoration is added only once to the same
     * RecyclerView.
     */
    fun populateSections() {
        binding?.apply {
            with(recyclerView) {
                val spacing = context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)
                val itemDecoration = BelletoItemDecoration.Builder(context).run {
                    removeLastDivider()
                    removeDividerBelow(R.layout.oak_header_layout)
                    removeDividerBelow(R.layout.oak_action_card_image_top_bottom)
                    removeDividerAbove(R.layout.list_item_card_attention_message)
                    setSpacingBelow(R.layout.list_item_card_attention_message, spacing)
                    build()
                }
                if (itemDecorationCount == 0) {
                    addItemDecoration(itemDecoration)
                }
                // Reassigned on every call, always to the same adapter instance that holds both
                // sections.
                adapter = this@SupplementaryCardDetailsFragment.adapter
            }
        }

        // Rebuilt from scratch each time; with no card the details section ends up empty.
        val detailsList = mutableListOf<Item<*>>()
        supplementaryCard?.apply {
            cardNumber?.let {
                val pageTitleItem = OakPageTitleItem(
                    textItem = OakText(it)
                )
                detailsList.add(pageTitleItem)
            }

            // A blocked card shows only the blocked notice, with no holder, expiry or main-card
            // rows, and its manage section is emptied.
            if (isBlocked) {
                detailsList.add(
                    OakActionCardImageTopBottomItem(
                        mainText = OakText(R.string.cards_blocked_title),
                        secondaryText = OakText(
                            productCode?.let {
                                // The subtitle uses the title derived from productCode and falls
                                // back to blockWarning when productCode is null.
                                getCardNumberTitle(productCode = it)
                            } ?: blockWarning
                        ),
                        mainActionText = null,
                        secondaryActionText = null,
                        mainAction = null,
                        secondaryAction = null,
                        mainBackgroundColor = R.color.cards_card_surface_apricot,
                        secondaryBackgroundColor = null
                    )
                )
            } else {
                // Each row is added only when its value is present, so a missing holder, expiry or
                // main-card number drops that row.
                cardholder?.let {
                    OakListItem(
                        mainTextItem = TextConfig(OakText(R.string.cards_holder)),
                        secondaryTextItem = TextConfig(OakText(it))
                    )
                        .also {
                            detailsList.add(it)
                        }
                }

                expireDate?.let {
                    OakListItem(
                        mainTextItem = TextConfig(OakText(R.string.cards_valid_through)),
                        secondaryTextItem = TextConfig(OakText(it))
                    )
                        .also {
                            detailsList.add(it)
                        }
                }

                primaryCard?.cardNumber?.let {
                    OakListItem(
                        mainTextItem = TextConfig(OakText(R.string.cards_main_card)),
                        secondaryTextItem = TextConfig(OakText(it))
                    )
                        .also {
                            detailsList.add(it)
                        }

                }
            }
        }

        // update diffs the new list against the current children, and true lets moved items be
        // detected.
        detailsSection.update(detailsList, true)


        val card = supplementaryCard
        // A missing card counts as not blocked, so the manage section still gets its header.
        if (card == null || !card.isBlocked) {
            val manageList = mutableListOf<Item<*>>()
            manageList.add(
                OakHeaderItem(OakText(R.string.cards_manage))
            )

            // The blocked state shows the notice with a turn-off action, plus a call row. For
            // example, tempBlocked true gives header, notice, call row.
            if (tempBlocked == true) {
                OakActionCardImageTopBottomItem(
                    mainText = OakText(R.string.temp_block_message_title),
                    secondaryText = OakText(getString(R.string.temp_block_message_content, "+00 0 000 00 00")),
                    mainActionText = null,
                    secondaryActionText = null,
                    mainAction = {
                        AlertDialogFragment.newInstance(
                            titleText = null,
                            messageText = OakText(R.string.temp_block_turn_off_message),
                            positiveButton = OakText(R.string.temp_block_dialog_turn_on),
                            negativeButton = OakText(R.string.general_button_cancel),
                            resultKey = "dialogConfirmTempBlock",
                            args = bundleOf("argumentDoNotBlock" to true)
                        ).show(parentFragmentManager, javaClass.name)
                    },
                    secondaryAction = null,
                    mainActionIcon = R.drawable.icon_reminders_toolbar_menu,
                    mainBackgroundColor = R.color.cards_card_surface_apricot,
                    secondaryBackgroundColor = null
                ).also {
                    manageList.add(it)
                }

                // Opens the dialer with the number prefilled; ACTION_DIAL does not place the call
                // itself.
                OakListItem(
                    iconItem = R.drawable.oak_ic_smartphone,
                    mainTextItem = TextConfig(OakText(R.string.temp_block_call_to_block_text)),
                    clickAction = {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+00 0 000 00 00")))
                    }
                ).let {
                    manageList.add(it)
                }
            } else {
                // The turn-on row appears only when the card has a nextLink.
                supplementaryCard?.nextLink?.let {
                    OakListItem(
                        mainTextItem = TextConfig(OakText(R.string.temp_block_text)),
                        clickAction = {
                            AlertDialogFragment.newInstance(
                                titleText = null,
                                messageText = OakText(R.string.temp_block_turn_on_message),
                                positiveButton = OakText(R.string.temp_block_dialog_turn_on),
                                negativeButton = OakText(R.string.general_button_cancel),
                                resultKey = "dialogConfirmTempBlock",
                                args = bundleOf("argumentDoNotBlock" to false)
                            ).show(parentFragmentManager, javaClass.name)
                        }
                    ).let {
                        manageList.add(it)
                    }
                }
                // With no card, for example when no arguments were passed and tempBlocked is null,
                // this branch adds nothing and only the header remains. The card placed in the
                // dialog args is not read back: the internetPurchaseRequestKey listener uses the
                // field.
                card?.let {
                    OakListItem(
                        mainTextItem = TextConfig(OakText(R.string.cards_settings)),
                        secondaryTextItem = TextConfig(OakText(R.string.cards_internet_purchases)),
                        clickAction = {
                            AlertDialogFragment.newInstance(
                                titleText = OakText(R.string.cards_settings),
                                messageText = OakText(R.string.cards_internet_purchases),
                                positiveButton = OakText(R.string.temp_block_dialog_turn_on),
                                negativeButton = OakText(R.string.general_button_cancel),
                                resultKey = "internetPurchaseRequestKey",
                                args = bundleOf(ARGUMENT_SUPPLEMENTARY_CARD to card)
                            ).show(parentFragmentManager, javaClass.name)
                        },
                    ).let {
                        manageList.add(it)
                    }

                }
            }

            // The manage list always starts with the header, then the rows chosen above.
            manageSection.update(manageList, true)
        } else {
            // A blocked card gets an empty manage section.
            manageSection.update(emptyList<Item<*>>(), true)
        }

        // A null tempBlocked leaves the button's visibility unchanged.
        tempBlocked?.let {
            binding?.tempBlockButton?.isVisible = it
        }
    }

    fun updateTempBlock(data: Bundle) {
        // Signals the start of this exchange to the base class; onServiceResponse later calls the
        // same method with false.
        onServiceResponseBase(true, EXCHANGE_ID_UPDATE_TEMP_BLOCK)
        val callback = TdeRestCallback(
            this,
            CreditCardTemporaryBlock::class.java,
            TEMP_BLOCK_REQUEST_CODE,
            EXCHANGE_ID_UPDATE_TEMP_BLOCK,
            data
        )
        // The callback carries the request code and the data bundle, and onRequestResult uses both
        // to repeat the request.
        requestService(UpdateTempBlockRequest(data), callback)
    }

    override fun onRequestResult(requestCode: Int, data: Bundle) {
        super.onRequestResult(requestCode, data)
        // A result with TEMP_BLOCK_REQUEST_CODE resends the temp-block request with the returned
        // bundle.
        when (requestCode) {
            TEMP_BLOCK_REQUEST_CODE -> {
                updateTempBlock(data)
            }
        }
    }

    fun handleTempBlockStatus(status: TemporaryBlockStatus?) {
        if (status == null) return
        // Only SOFT_BLOCK_SUCCESS counts as blocked. For example, SOFT_BLOCK_INPROCESS sets false,
        // so the turn-on row shows again while the status dialog is up.
        tempBlocked = status == TemporaryBlockStatus.SOFT_BLOCK_SUCCESS

        // The list is redrawn before any dialog opens, so it already reflects the new state.
        populateSections()
        when (status) {
            TemporaryBlockStatus.SOFT_BLOCK_SUCCESS,
            TemporaryBlockStatus.SOFT_UNBLOCK_SUCCESS -> {
                // Final statuses pass the current card to the shared view model through o.
                val viewModel = creditCardViewModel
                supplementaryCard?.let {
                    viewModel.updatedSupplementaryCard.o(it)
                }
            }

            else -> {
                // Other statuses take the title, message and button text from
                // getTempBlockMessage(true). The status travels in the args, so the
                // dialogTempBlockStatus listener can resume polling with it.
                status.getTempBlockMessage(true).apply {
                    AlertDialogFragment.newInstance(
                        titleText = OakText(this.title),
                        messageText = OakText(this.message),
                        positiveButton = OakText(this.positiveButtonText),
                        resultKey = "dialogTempBlockStatus",
                        args = bundleOf(
                            "argumentTempBlockStatus" to status
                        )
                    )
                        .also {
                            // Not cancelable, so a back press or a touch outside cannot dismiss
                            // it.
                            it.isCancelable = false
                        }
                        .show(parentFragmentManager, "javaClass")
                }
            }
        }
    }

    companion object {

        private const val ARGUMENT_SUPPLEMENTARY_CARD = "argumentSupplementaryCard"
        private const val ARGUMENT_PRIMARY_CARD = "argumentMainCard"
        private const val EXCHANGE_ID_UPDATE_TEMP_BLOCK = "exchangeIdUpdateTempBlock"
        /**
         * Shared by the callback and onRequestResult to recognise the temp-block request.
         */
        private const val TEMP_BLOCK_REQUEST_CODE = 201
    }
}
