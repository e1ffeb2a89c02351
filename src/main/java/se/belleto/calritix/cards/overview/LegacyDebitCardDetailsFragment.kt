/*
 * Shows one debit card's details as a RecyclerView list built from Groupie sections, and starts
 * the card flows: blocking, temporary blocks, PIN, credentials, settings and wallet enrollment.
 * The card comes from an activity-scoped DebitCardViewModel whose LiveData feeds bindCard.
 * bindCard stores the card in selectedCard, then picks one of four layouts from the card's state,
 * and the layout builders read selectedCard. Activities launched for a result, dialog results and
 * temp-block responses all end by calling loadDebitCard(), which emits a new card that is bound
 * again. The host activity must implement CardDetailsListener, which is checked in onAttach.
 */
package se.belleto.calritix.cards.overview

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.CardOverviewAnalytics
import se.belleto.calritix.cards.blockandreplace.model.CardBlockEntryPoint
import se.belleto.calritix.cards.credentialsdetails.viewmodel.CardCredentialsViewModel
import se.belleto.calritix.cards.databinding.FragmentCardDetailsBinding
import se.belleto.calritix.cards.debitcard.model.DebitCard
import se.belleto.calritix.cards.debitcard.service.UpdateTempBlockRequest
import se.belleto.calritix.cards.debitcard.viewmodel.DebitCardViewModel
import se.belleto.calritix.cards.extensions.DebitCardClickAction
import se.belleto.calritix.cards.extensions.createViewPinListItem
import se.belleto.calritix.cards.extensions.isRestrictedCardMode
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.model.WarningMessage
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createTempBlockedMessageItem
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.createUnblockCardItem
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.registerTempBlockResultListener
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.showTempBlockBottomSheet
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.showTempUnblockBottomSheet
import se.belleto.calritix.cards.sections.CardTitleSection
import se.belleto.calritix.cards.sections.DebitCardMessageSection
import se.belleto.calritix.cards.sections.DebitCardStatusSection
import se.belleto.calritix.cards.viewmodel.CardEnrollmentViewModel
import se.belleto.calritix.cards.viewmodel.CardSettingsViewModel
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.navigation.cards.model.DebitCardPinConfig
import se.belleto.calritix.core.navigation.createCardBlockIntent
import se.belleto.calritix.core.navigation.createDebitCardPinIntent
import se.belleto.calritix.core.navigation.createDebitCardSettingsIntent
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.toAlertDialogFragmentResult
import se.belleto.calritix.general.util.DialerUtil
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

/**
 * Fragment for a single debit card; the list is rebuilt from scratch whenever a card is bound, so
 * every section reflects only the latest card.
 */
class LegacyDebitCardDetailsFragment : AwesomeFragment() {

    /**
     * View binding; it exists only between onViewCreated and onDestroyView so it never holds a
     * destroyed view hierarchy.
     */
    private var binding: FragmentCardDetailsBinding? = null
    /**
     * Kept only through saved instance state under SAVED_ACTIVATED_CARD_ID.
     */
    private var activatedCardId: String? = null
    /**
     * Card most recently bound or restored from saved state; the layout builders read this field
     * instead of taking the card as a parameter, so bindCard must set it first.
     */
    private var selectedCard: DebitCard? = null

    /**
     * Scoped to the activity, so other fragments of the same activity share the loaded card; it is
     * lazy because requireActivity() fails before the fragment is attached.
     */
    private val debitCardViewModelLazy = lazy {
        ViewModelProvider(requireActivity())[DebitCardViewModel::class.java]
    }

    /**
     * Fragment-scoped view models, each exposed through a delegated property backed by its lazy
     * holder.
     */
    private val cardEnrollmentViewModelLazy = viewModels<CardEnrollmentViewModel>()
    private val cardEnrollmentViewModel by cardEnrollmentViewModelLazy

    private val cardCredentialsViewModelLazy = viewModels<CardCredentialsViewModel>()
    private val cardCredentialsViewModel by cardCredentialsViewModelLazy

    private val cardSettingsViewModelLazy = viewModels<CardSettingsViewModel>()
    private val cardSettingsViewModel by cardSettingsViewModelLazy

    /**
     * Sections are created once and live as long as the fragment; bindCard and the layout builders
     * only replace their contents.
     */
    private val messageSection = DebitCardMessageSection()
    private val titleSection = CardTitleSection()
    private val detailsSection = Section()
    private val manageSection = Section()
    private val digitalWalletsSection = Section()
    /**
     * The status section reports its clicks through handleDebitCardClickActions.
     */
    private val statusSection = DebitCardStatusSection(::handleDebitCardClickActions)

    /**
     * The order of add() calls fixes the on-screen order: message, title, status, details, manage,
     * digital wallets.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(messageSection)
        add(titleSection)
        add(statusSection)
        add(detailsSection)
        add(manageSection)
        add(digitalWalletsSection)
    }

    /**
     * Null emissions are ignored, so the list keeps showing the last bound card until a non-null
     * card arrives.
     */
    private val uiStateObserver = Observer<DebitCard?> { card ->
        if (card != null) {
            bindCard(card)
        }
    }

    /**
     * Launchers are registered during field initialisation because registerForActivityResult must
     * be called before the fragment is created; each result handler reloads the card.
     */
    private val firstLauncher =
        registerForActivityResult(StartActivityForResult(), ::onAddToSamsungWalletResult)
    private val secondLauncher =
        registerForActivityResult(StartActivityForResult(), ::onAddToGooglePayResult)
    private val cardBlockLauncher =
        registerForActivityResult(StartActivityForResult(), ::onCardBlockedResult)
    private val fourthLauncher =
        registerForActivityResult(StartActivityForResult(), ::onEnrollForClickToPayResult)

    /**
     * Fails fast with ClassCastException if the host activity cannot receive card details
     * callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is CardDetailsListener) {
            attachListener(context)
        } else {
            throw ClassCastException("$context must implement CardDetailsListener")
        }
    }

    /**
     * Restores state before the view exists, so onViewCreated can bind a restored card without a
     * network reload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.run {
            activatedCardId = getString(SAVED_ACTIVATED_CARD_ID)
            // From API 33 (TIRAMISU) the type-safe getParcelable overload is used; older versions
            // fall back to the deprecated untyped call.
            selectedCard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable(SAVED_SELECTED_CARD, DebitCard::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable(SAVED_SELECTED_CARD)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Tells the host about the current card each time the fragment resumes; the value is null if
     * no card has been bound or restored yet.
     */
    override fun onResume() {
        super.onResume()

        (activity as CardDetailsListener?)?.onCardDetailsResumed(selectedCard)
    }

    /**
     * The stored card lets a recreated fragment rebind immediately in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.run {
            putString(SAVED_ACTIVATED_CARD_ID, activatedCardId)
            putParcelable(SAVED_SELECTED_CARD, selectedCard)
        }
    }

    /**
     * Sets up the list, wires the result listeners and view model observers, and then binds or
     * loads the card.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentCardDetailsBinding.bind(view).also {
            it.recyclerView.addItemDecoration(
                BelletoItemDecoration.Builder(view.context).run {
                    addGroupieItemsWithNoSpacing()
                    addOakItemLayout(R.layout.oak_page_title_layout)
                    addOakItemLayout(R.layout.oak_header_layout)
                    addOakItemLayout(R.layout.oak_action_card_image_top_bottom)
                    addOakItemLayout(R.layout.oak_action_card_image_right_item)
                    addOakItemLayout(R.layout.oak_body_header_layout)
                    addOakItemLayout(R.layout.oak_copy_text_layout)
                    addOakItemLayout(R.layout.oak_button_item_layout)
                    addGroupieItemXml(R.layout.list_item_card_error_view)
                    setTopSpacing(
                        R.layout.oak_header_layout,
                        view.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_default)
                    )
                    setTopSpacing(
                        R.layout.oak_body_header_layout,
                        view.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_default)
                    )
                    setSpacingBetween(
                        R.layout.oak_copy_text_layout,
                        R.layout.oak_list_item,
                        view.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)
                    )
                    build()
                }
            )

            // The adapter outlives the view, so a recreated view shows the existing sections
            // without rebuilding them.
            it.recyclerView.adapter = adapter
        }

        // Temporary-block results for debit cards: the first callback starts block-and-replace,
        // the second reloads the card.
        registerTempBlockResultListener(
            this,
            CardType.DEBIT_CARD,
            { onStartCardBlockAndReplace() },
            { getDebitCardViewModel().loadDebitCard() }
        )

        // Each block info dialog reports back under its own request key, and the listener maps
        // that key to the matching entry point so the positive action starts the right flow.
        setFragmentResultListener(DIALOG_DEBIT_CARD_BLOCK_INFO_REQUEST_KEY) { _, result ->
            handleBlockDialogResult(result, CardBlockEntryPoint.CARD_BLOCK)
        }

        setFragmentResultListener(DIALOG_DEBIT_CARD_BLOCK_AND_REPLACE_INFO_REQUEST_KEY) { _, result ->
            handleBlockDialogResult(result, CardBlockEntryPoint.CARD_BLOCK_AND_REPLACE)
        }

        setFragmentResultListener(DIALOG_DEBIT_CARD_BLOCK_NOT_ALLOWED_INFO_REQUEST_KEY) { _, result ->
            handleBlockDialogResult(result, CardBlockEntryPoint.CARD_BLOCK_NOT_ALLOWED)
        }

        // One-shot intents from the view models; enrollment, wallet and click-to-pay intents go
        // through launchers so their results trigger a reload, while credentials and signing are
        // started without a result.
        cardEnrollmentViewModel.enrollmentIntent.observe(viewLifecycleOwner) {
            firstLauncher.launch(it)
        }

        cardCredentialsViewModel.credentialsIntent.observe(viewLifecycleOwner) {
            startActivity(it)
        }

        cardSettingsViewModel.digitalWalletIntent.observe(viewLifecycleOwner) {
            secondLauncher.launch(it)
        }

        cardEnrollmentViewModel.clickToPayIntent.observe(viewLifecycleOwner) {
            fourthLauncher.launch(it)
        }

        cardCredentialsViewModel.signingIntent.observe(viewLifecycleOwner) {
            startActivity(it)
        }

        // The card LiveData is observed with the fragment itself as lifecycle owner; LiveData
        // delivers its current value when the observer becomes active, so an already-loaded card
        // is bound without another request.
        getDebitCardViewModel().debitCardData.observe(this, uiStateObserver)

        // Skipped while a request is in progress or the screen is closing; a card restored from
        // saved state is bound directly, otherwise a load is requested and the observer binds the
        // result.
        if (isUpdateCardDetailsRequired()) {
            val card = selectedCard
            if (card == null) {
                getDebitCardViewModel().loadDebitCard()
            } else {
                bindCard(card)
            }
        }

        CardOverviewAnalytics.trackScreenView("cards/debit-card-details")
    }

    override fun getLayoutResId(): Int = R.layout.fragment_card_details

    override fun screenName(): String = "se.belleto.calritix.cards.LegacyDebitCardDetailsFragment"

    /**
     * Only results with TDE_REQUEST_CODE send a temp block update; the loading state is keyed by
     * EXCHANGE_ID_UPDATE_TEMP_BLOCK so onRestResponse can clear it under the same id.
     */
    override fun onTempBlockResult(resultCode: Int, data: Bundle) {
        super.onTempBlockResult(resultCode, data)
        if (resultCode == TDE_REQUEST_CODE) {
            setLoading(true, EXCHANGE_ID_UPDATE_TEMP_BLOCK)
            // The callback carries the same request code, exchange id and bundle, so the response
            // comes back to onRestResponse tagged with that exchange id.
            val callback = TdeRestCallback(
                this,
                SimpleTdeLinksResponse::class.java,
                TDE_REQUEST_CODE,
                EXCHANGE_ID_UPDATE_TEMP_BLOCK,
                data
            )
            executeRequest(UpdateTempBlockRequest(data), callback)
        }
    }

    /**
     * A dialog result with TDE_REQUEST_CODE closes the screen through the host's back handling;
     * other codes are ignored.
     */
    override fun onDialogResult(resultCode: Int, bundledData: Bundle) {
        if (resultCode == TDE_REQUEST_CODE) {
            hostActivity.onBackPressed()
        }
    }

    /**
     * After a temp block update the card is reloaded so the manage section shows the new blocked
     * state; loading is cleared for any exchange id.
     */
    override fun onRestResponse(response: HttpResponse, exchangeId: String, bundledData: Bundle) {
        when (exchangeId) {
            EXCHANGE_ID_UPDATE_TEMP_BLOCK -> {
                getDebitCardViewModel().loadDebitCard()
            }
        }
        setLoading(false, exchangeId)
    }

    private fun getDebitCardViewModel(): DebitCardViewModel = debitCardViewModelLazy.value

    private fun handleDebitCardClickActions(action: DebitCardClickAction) {
    }

    /**
     * Signing starts only if the selected card has a credentials sign link; otherwise the click
     * does nothing.
     */
    private fun startCardCredentialsSigningFlow() {
        selectedCard?.cardCredentialsViewSignLink?.let {
            cardCredentialsViewModel.startSigning(it)
        }
    }

    /**
     * Reads the card from the view model rather than selectedCard; missing id, image URL or name
     * are sent as empty strings.
     */
    private fun onStartCardBlockAndReplace() {
        cardBlockLauncher.launch(
            createCardBlockIntent(
                requireContext(),
                getDebitCardViewModel().debitCard?.id.orEmpty(),
                getDebitCardViewModel().debitCard?.productImageUrl.orEmpty(),
                CardBlockType.REPLACE_AND_BLOCK,
                getDebitCardViewModel().debitCard?.name.orEmpty()
            )
        )
    }

    /**
     * The block and block-and-replace dialogs appear only when the card has a replaceInfoLink; the
     * not-allowed dialog is shown unconditionally. Each dialog gets the request key that
     * onViewCreated listens on.
     */
    private fun showCardBlockInfoDialog(cardBlockEntryPoint: CardBlockEntryPoint) {
        when (cardBlockEntryPoint) {
            CardBlockEntryPoint.CARD_BLOCK -> {
                getDebitCardViewModel().debitCard?.replaceInfoLink?.let {
                    DebitCardBlockInfoDialogFragment(DIALOG_DEBIT_CARD_BLOCK_INFO_REQUEST_KEY).show(parentFragmentManager, null)
                }
            }
            CardBlockEntryPoint.CARD_BLOCK_AND_REPLACE -> {
                getDebitCardViewModel().debitCard?.replaceInfoLink?.let {
                    DebitCardBlockAndReplaceInfoDialogFragment(DIALOG_DEBIT_CARD_BLOCK_AND_REPLACE_INFO_REQUEST_KEY).show(parentFragmentManager, null)
                }
            }
            CardBlockEntryPoint.CARD_BLOCK_NOT_ALLOWED -> {
                DebitCardBlockNotAllowedInfoDialogFragment(DIALOG_DEBIT_CARD_BLOCK_NOT_ALLOWED_INFO_REQUEST_KEY).show(parentFragmentManager, null)
            }
            else -> Unit
        }
    }

    /**
     * Acts only on a positive click. For CARD_BLOCK_NOT_ALLOWED it dials customer service; for any
     * other entry point it starts the block flow with that entry point's blockType, provided
     * replaceInfoLink is still present. For example, confirming the block-and-replace dialog
     * launches the block activity with CARD_BLOCK_AND_REPLACE's blockType, and its result reloads
     * the card.
     */
    private fun handleBlockDialogResult(data: Bundle, entryPoint: CardBlockEntryPoint) {
        if (data.toAlertDialogFragmentResult().clickType == AlertDialogFragment.ClickType.POSITIVE) {
            when (entryPoint) {
                CardBlockEntryPoint.CARD_BLOCK_NOT_ALLOWED -> {
                    DialerUtil.dial(awesomeActivity, CUSTOMER_SERVICE_PHONE_NUMBER)
                }
                else -> {
                    if (getDebitCardViewModel().debitCard?.replaceInfoLink != null) {
                        cardBlockLauncher.launch(
                            createCardBlockIntent(
                                requireContext(),
                                getDebitCardViewModel().debitCard?.id.orEmpty(),
                                getDebitCardViewModel().debitCard?.productImageUrl.orEmpty(),
                                entryPoint.blockType,
                                getDebitCardViewModel().debitCard?.name.orEmpty()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Stores the card, notifies the host, clears the status, details, manage and wallet sections,
     * and sets the title to the card number if there is one. It then takes the first matching
     * case: the card can be activated, it is ordered or new, it waits for a PIN, or the full
     * layout. A card that can be activated and is also ordered is therefore shown as activatable.
     */
    private fun bindCard(card: DebitCard) {
        selectedCard = card

        (activity as CardDetailsListener?)?.onCardSelected(selectedCard)

        statusSection.clear()
        detailsSection.clear()
        manageSection.clear()
        digitalWalletsSection.clear()

        val cardNumber = selectedCard?.cardNumber

        titleSection.run {
            clear()
            if (cardNumber != null) {
                update(listOf(OakPageTitleItem(OakText(cardNumber))), true)
            }
        }

        // An activatable card without a PIN reminder link gets a warning from the host and no
        // status info; with the link, the activation info is shown instead.
        if (card.canBeActivated()) {

            if (selectedCard?.pinReminderNextLink == null) {
                (activity as CardDetailsListener?)?.showWarningMessage(
                    WarningMessage(
                        card.id.orEmpty(),
                        getString(R.string.card_activation_error_message_title),
                        getString(R.string.card_activation_error_message),
                    )
                )
            } else {
                statusSection.showActivationInfo(selectedCard)

                // Details are added only outside restricted mode and only when digital consent is
                // explicitly false; a null value leaves them out.
                if (!isRestrictedCardMode() && selectedCard?.isDigitalConsentAvailable == false) {
                    updateCardDetailsLayout()
                }
            }

        } else if (card.isOrderedCard || card.isNewDebitCard) {
            statusSection.showOrderedCardInfo(selectedCard)

            if (!isRestrictedCardMode() && selectedCard?.isDigitalConsentAvailable == false) {
                updateCardDetailsLayout()
            }
        } else if (card.status == DebitCard.Status.WAITING_FOR_PIN) {

            detailsSection.update(
                listOf(
                    OakActionCardImageTopBottomItem(
                        title = OakText(R.string.debit_card_details_select_pin_code),
                        bodyText = OakText(R.string.debit_card_details_select_pin_code_info),
                        onClick = {
                            showViewPinActivity()
                        },
                        image = R.drawable.icon_reminders_toolbar_menu,
                        imageColor = R.color.cards_card_surface_apricot
                    )
                ),
                true
            )
        } else {
            // Full layout; the message section is rebuilt only in this case.
            val currentCard = selectedCard
            messageSection.clear()
            currentCard?.run {
                val items: MutableList<Group> = mutableListOf()

                // A status card is added if either the status text or its explanation is
                // non-blank; the other field may then be null or blank.
                if (this.statusText.isNullOrBlank().not() || this.statusTextExplanation.isNullOrBlank().not()) {
                    items.add(
                        OakActionCardImageTopBottomItem(
                            title = OakText(this.statusText),
                            bodyText = OakText(this.statusTextExplanation),
                            image = R.drawable.icon_reminders_toolbar_menu,
                            imageColor = R.color.cards_card_surface_apricot,
                        )
                    )
                }

                // Updating with an empty list empties the message section when there is no status
                // text.
                messageSection.update(items, true)
            }

            updateCardDetailsLayout()
        }
    }

    /**
     * Enrollment is requested only when the card has an enrollment info link; a missing card id is
     * sent as an empty string.
     */
    private fun requestEnrollment(walletId: String?) {
        if (selectedCard?.enrollmentInfoLink != null) {
            cardEnrollmentViewModel.fetchEnrollmentInfo(selectedCard?.id ?: "", walletId)
        }
    }

    /**
     * Builds the details section: a header, the connected account, either a credentials row or the
     * expiry date, the status, the credit account and, for AML-blocked cards, a block prompt and a
     * call option. The manage and wallet sections follow only for cards that are not AML-blocked.
     */
    private fun updateCardDetailsLayout() {
        val items: MutableList<Group> = mutableListOf()

        // Card details section
        items.add(OakHeaderItem(text = OakText(R.string.cards_details)))

        // Card account layout
        selectedCard?.connectedMainAccount?.let {
            items.add(
                OakListItem(
                    title = TextConfig(OakText(it.name), null),
                    value = TextConfig(OakText(it.fullyFormattedNumber), null)
                )
            )
        }

        // The credentials row appears only outside restricted mode and when a sign link exists;
        // its value joins the number, expiration date and CVC labels with ", ".
        if (!isRestrictedCardMode() && selectedCard?.cardCredentialsViewSignLink != null) {
            val cardInformation = getString(R.string.cards_number) + ", " +
                    getString(R.string.cards_expiration_date) + ", " +
                    getString(R.string.cards_cvc)
            items.add(
                OakListItem(
                    title = TextConfig(OakText(R.string.cards_information), null),
                    value = TextConfig(OakText(cardInformation), null),
                    onClick = ::startCardCredentialsSigningFlow
                )
            )
        } else {
            items.add(
                OakListItem(
                    title = TextConfig(OakText(R.string.cards_valid_through), null),
                    value = TextConfig(OakText(selectedCard?.expireDate), null)
                )
            )
        }

        selectedCard?.statusText?.let { statusText ->
            items.add(
                OakListItem(
                    title = TextConfig(OakText(R.string.debit_card_details_status), null),
                    value = TextConfig(OakText(statusText), null)
                )
            )
        }

        // If any link in the credit details chain is null, the row is still added with a null
        // text.
        selectedCard?.cardCreditAccount?.let {
            items.add(
                OakListItem(
                    title = TextConfig(OakText(it.name), null),
                    value = TextConfig(
                        OakText(it.creditDetails?.availableAmount?.toAmount()?.formattedStringWithSymbol),
                        null
                    )
                )
            )
        }

        // An AML-blocked card gets an action card that starts block-and-replace, followed by a
        // header and an item that dials customer service.
        if (selectedCard?.isAmlBlocked == true) {
            items.add(
                OakActionCardImageTopBottomItem(
                    title = OakText(R.string.debit_card_details_aml_block_info_title),
                    bodyText = OakText(R.string.debit_card_details_aml_block_info_message),
                    onClick = {
                        onStartCardBlockAndReplace()
                    },
                    image = R.drawable.icon_reminders_toolbar_menu,
                    imageColor = R.color.cards_card_surface_apricot
                )
            )

            items.add(OakHeaderItem(text = OakText(R.string.temp_block_call_to_block_header)))

            items.add(
                OakListItem(
                    icon = R.drawable.oak_ic_smartphone,
                    title = TextConfig(OakText(R.string.temp_block_call_to_block_text), null),
                    onClick = {
                        DialerUtil.dial(awesomeActivity, CUSTOMER_SERVICE_PHONE_NUMBER)
                    }
                )
            )
        }

        detailsSection.update(items, true)

        // For AML-blocked cards the manage and wallet sections are not rebuilt, so they stay empty
        // after bindCard cleared them.
        if (selectedCard?.isAmlBlocked != true) {
            updateManageCardLayout()

            val walletItems: MutableList<Group> = mutableListOf()

            if (selectedCard?.isSamsungPayAvailable == true) {
                walletItems.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.cards_samsung_pay), null),
                        onClick = {
                            cardSettingsViewModel.enableDigitalWallet()
                        }
                    )
                )
            }

            if (selectedCard?.isClickToPayAvailable == true) {
                walletItems.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.card_click_to_pay_title), null),
                        value = TextConfig(OakText(R.string.card_click_to_pay_info), null),
                        onClick = {
                            cardEnrollmentViewModel.enrollForClickToPay()
                        }
                    )
                )
            }

            // The header is inserted at index 0 only when at least one wallet option exists;
            // otherwise the wallet section is left empty.
            if (walletItems.isNotEmpty()) {
                walletItems.add(0, OakHeaderItem(R.string.cards_digital_wallets))
                digitalWalletsSection.update(walletItems, true)
            }
        }
    }

    /**
     * Opens the PIN screen only when both the card id and the name are known; otherwise the click
     * does nothing.
     */
    private fun showViewPinActivity() {
        val cardApplicationId = selectedCard?.id
        val cardName = selectedCard?.name

        if (cardName != null && cardApplicationId != null) {
            startActivity(
                createDebitCardPinIntent(
                    requireContext(),
                    DebitCardPinConfig(
                        cardProductName = cardName,
                        cardId = cardApplicationId
                    )
                )
            )
        }
    }

    /**
     * Each activity result handler ignores the result code and reloads the card, so the list
     * refreshes whether the flow succeeded or was cancelled.
     */
    private fun onAddToSamsungWalletResult(result: ActivityResult) {
        getDebitCardViewModel().loadDebitCard()
    }

    private fun onAddToGooglePayResult(result: ActivityResult) {
        getDebitCardViewModel().loadDebitCard()
    }

    private fun onCardBlockedResult(result: ActivityResult) {
        getDebitCardViewModel().loadDebitCard()
    }

    private fun onEnrollForClickToPayResult(result: ActivityResult) {
        getDebitCardViewModel().loadDebitCard()
    }

    /**
     * Builds the manage section. A temporarily blocked card gets a blocked message, an unblock
     * item when temp block is available, and a permanent block item. If temp block is unavailable,
     * the message and block item appear only in restricted mode; outside it this case adds
     * nothing. A card that is not temp-blocked gets a temp block item when available, plus a
     * settings item.
     */
    private fun updateManageCardLayout() {
        val items: MutableList<Group> = mutableListOf()

        // Manage debit card section
        val card = selectedCard
        if (card != null && card.isTempBlocked) {
            // Temporarily blocked card that can't be unblocked from the app
            val isUnblockUnavailable = isRestrictedCardMode() && !card.isTempBlockAvailable

            if (card.isTempBlockAvailable || isUnblockUnavailable) {
                items.add(createTempBlockedMessageItem(this, CardType.DEBIT_CARD, true))

                if (!isUnblockUnavailable) {
                    items.add(
                        createUnblockCardItem(CardType.DEBIT_CARD) {
                            showTempUnblockBottomSheet(this, CardType.DEBIT_CARD)
                        }
                    )
                }

                // The entry point comes from the view model's UI state: no state gives no block
                // item, block-and-replace wins over a plain block, and neither gives the
                // not-allowed entry.
                val state = getDebitCardViewModel().uiState.value
                val cardBlockEntryPoint = when {
                    state == null -> null
                    state.isCardBlockAndReplaceAvailable -> CardBlockEntryPoint.CARD_BLOCK_AND_REPLACE
                    state.isCardBlockAvailable -> CardBlockEntryPoint.CARD_BLOCK
                    else -> CardBlockEntryPoint.CARD_BLOCK_NOT_ALLOWED
                }

                val cardBlockListItem = cardBlockEntryPoint?.let { entryPoint ->
                    OakListItem(
                        title = TextConfig(OakText(entryPoint.title), null),
                        onClick = {
                            showCardBlockInfoDialog(entryPoint)
                        }
                    )
                }
                if (cardBlockListItem != null) {
                    items.add(cardBlockListItem)
                }
            }
        } else {
            if (card?.isTempBlockAvailable == true) {
                items.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.temp_block_text), null),
                        onClick = {
                            showTempBlockBottomSheet(this, CardType.DEBIT_CARD)
                        }
                    )
                )
            }

            // The settings row's value text depends on whether the ATM withdrawal option is
            // enabled; tapping it opens settings for this card.
            if (card != null) {
                items.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.cards_settings), null),
                        value = TextConfig(
                            if (card.isAtmWithdrawalOptionEnabled) {
                                OakText(R.string.debit_card_details_card_settings_info)
                            } else {
                                OakText(R.string.cards_internet_purchases)
                            },
                            null
                        ),
                        onClick = {
                            startActivity(createDebitCardSettingsIntent(requireContext(), card))
                        }
                    )
                )
            }
        }

        // A view-PIN item is added when createViewPinListItem returns one for this card, whichever
        // case applied above.
        selectedCard?.let {
            val viewPinItem = createViewPinListItem(it, ::showViewPinActivity)
            if (viewPinItem != null) {
                items.add(viewPinItem)
            }
        }

        // The header is added only above existing items, and updating with an empty list leaves
        // the manage section empty.
        if (items.size > 0) {
            items.add(0, OakHeaderItem(text = OakText(R.string.cards_manage)))
        }

        manageSection.update(items, true)
    }

    /**
     * The card is bound or loaded in onViewCreated only when the base fragment is neither loading
     * nor closing.
     */
    private fun isUpdateCardDetailsRequired() = !isLoading() && !isClosing()

    companion object {
        // Used as the temp block result code, the dialog result code that closes the screen, and
        // the REST callback's request code.
        private const val TDE_REQUEST_CODE = 200
        private const val SAVED_SELECTED_CARD = "savedCardSelected"
        private const val SAVED_ACTIVATED_CARD_ID = "savedActivatedCardId"
        private const val EXCHANGE_ID_UPDATE_TEMP_BLOCK = "exchangeIdUpdateTempBlock"
        private const val CUSTOMER_SERVICE_PHONE_NUMBER = "+46 0 000 00 00"
        // These request keys must match both the keys passed to the dialog constructors and those
        // registered with setFragmentResultListener in onViewCreated.
        private const val DIALOG_DEBIT_CARD_BLOCK_INFO_REQUEST_KEY = "dialogDebitCardBlockInfo"
        private const val DIALOG_DEBIT_CARD_BLOCK_AND_REPLACE_INFO_REQUEST_KEY =
            "dialogDebitCardBlockAndReplaceInfo"
        private const val DIALOG_DEBIT_CARD_BLOCK_NOT_ALLOWED_INFO_REQUEST_KEY =
            "dialogDebitCardBlockNotAllowedInfo"
    }
}
