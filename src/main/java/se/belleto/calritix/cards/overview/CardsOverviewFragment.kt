/*
 * Shows the customer's cards in a carousel, with errors, banners and card details in a list below,
 * all driven by a view model scoped to the activity. On view creation it restores the saved
 * selection and acts on launch-intent extras that start card flows. It then builds the toolbar and
 * adapters and collects the view model's UI state and selected card for as long as the view lives.
 * It also reads a digital wallet enrollment result from the launch deep link, reporting success in
 * a dialog and failure in a banner. Adapters and sections are created once per fragment instance
 * and reattached to each new view.
 */
package se.belleto.calritix.cards.overview

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.CardOverviewAnalytics
import se.belleto.calritix.cards.common.session.CardsSession
import se.belleto.calritix.cards.databinding.FragmentCardsOverviewBinding
import se.belleto.calritix.cards.digitalwallet.model.DigitalWallets
import se.belleto.calritix.cards.extensions.configureForContentLiftOnScroll
import se.belleto.calritix.cards.extensions.isOrderNewCardHidden
import se.belleto.calritix.cards.overview.details.ActivityResult
import se.belleto.calritix.cards.overview.details.debit.registerActivityResult
import se.belleto.calritix.cards.overview.details.debit.registerDebitCardResultLauncher
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.setLegacyNavigationToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.lib.deeplinks.DeepLink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class CardsOverviewFragment : Fragment(R.layout.fragment_cards_overview) {
    // region Lifecycle

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the selected card id so onViewCreated can restore it. A null id is skipped on
        // restore.
        outState.putString(
            SAVED_STATE_SELECTED_CARD_ID,
            viewModel.uiState.value.selectedCardId
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restoring goes through the same SelectCard action as a carousel swipe, and it happens
        // before the collectors start.
        savedInstanceState?.getString(SAVED_STATE_SELECTED_CARD_ID)?.let {
            viewModel.onAction(CardOverviewAction.SelectCard(it))
        }

        // Start Apply for Credit Card or Change Credit Limit when the launching intent asks for it
        activity?.intent?.apply {
            if (getBooleanExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraStartApplyForCreditCard", false)) {
                // Each extra is removed before its activity starts, so a view recreated from the
                // same intent does not start the flow again. The branches are exclusive, so at
                // most one flow starts.
                removeExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraStartApplyForCreditCard")
                startActivity(
                    Navigator.createIntent(
                        requireContext(),
                        "se.belleto.calritix.cards.creditcardapplication.view.CreditCardApplicationActivity"
                    )
                )
            } else if (getBooleanExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraStartChangeCreditLimit", false)) {
                removeExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraStartChangeCreditLimit")
                startActivity(
                    Navigator.createIntent(
                        requireContext(),
                        "se.belleto.calritix.cards.creditcardlimit.CreditLimitChangeActivity"
                    )
                )
            } else if (getBooleanExtra("startDebitCardOrder", false)) {
                // Home's order of a debit card, removed for the same reason.
                removeExtra("startDebitCardOrder")
                // This is the same order flow as the carousel header's action, so its result also
                // refreshes the cards.
                startDebitCardOrder()
            }
        }

        val binding = FragmentCardsOverviewBinding.bind(view)
        // The field is kept so onDestroyView can drop it. The collectors below capture the local
        // val instead.
        this.binding = binding

        binding.toolbar.apply {
            // Both toolbar styles pop the navigation back stack from the navigation button. Only
            // the legacy style sets a menu icon and description.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                setupToolbar(
                    title = OakText(R.string.cards_overview_title),
                    onNavigationClick = { findNavController().popBackStack() }
                )
            } else {
                setLegacyNavigationToolbar(
                    OakText(R.string.cards_overview_title),
                    R.drawable.ic_menu_24dp,
                    { findNavController().popBackStack() },
                    R.string.appbar_menu_description
                )
            }

            // Set up action menu
            menu.clear()
            // The menu is cleared first, so each new view starts from an empty menu. The inflater
            // is null when the context is not an Activity. Item selections go to
            // ToolbarMenuListener.
            ToolbarActionMenu(menu, (context as? Activity)?.menuInflater).apply {
                listener = ToolbarMenuListener(this@CardsOverviewFragment)
                updateRemindersBadge(false, reminderRepository.reminderState.value)

                refreshMenuItems()
            }
        }

        binding.nestedScrollView.configureForContentLiftOnScroll()

        // Errors, banners and details share one adapter below the carousel, and the header has its
        // own adapter above it.
        binding.messagesAdapter.adapter = mainAdapter
        binding.aboveCarouselAdapter.adapter = carouselAdapter
        // Carousel swipes go to the view model. Its selected card flow then drives
        // CardSelectionCollector.
        binding.cardCarousel.setSelectedCardChangedListener { viewModel.onAction(
            CardOverviewAction.SelectCard(it)
        ) }

        // The header is chosen once per view, so a change in whether ordering is hidden only
        // appears on the next view.
        carouselSection.update(
            listOf(
                createCarouselSectionHeader()
            ),
            true
        )

        // Collection is tied to the view lifecycle so the collector, which holds the binding,
        // stops when the view is destroyed.
        // The carousel shows the customer's cards; the error of the last request shows above them.
        viewLifecycleOwner.lifecycleScope.launch {
            // Every state replaces both the carousel cards and the shown error, so the latest
            // state wins.
            viewModel.uiState.collect { state ->
                binding.cardCarousel.setCards(state.cards)
                errorSection.showError(state.error, view)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each selected card updates the carousel position, the details section and the bottom
            // details fragment.
            viewModel.selectedCard.collect(CardSelectionCollector(binding, this@CardsOverviewFragment))
        }

        activity?.let {
            // Handle deep link with the result of the Digital Wallet tokenization flow
            val deepLink = DeepLinkParsingUtil.parseDeepLink(it.intent, null)
            // Only a fresh start handles the link. After recreation savedInstanceState is non-null
            // and the link is skipped.
            if (savedInstanceState == null && deepLink is DeepLink.DigitalWallet) {

                    val sessionId = CardsSession.sessionId
                    // An unknown wallet id gives null. That rules out success and leaves no error
                    // message to show.
                    val wallet = deepLink.walletId.let { walletId -> DigitalWallets.getWallet(walletId) }

                    // A missing data string becomes empty, so the lookup below finds nothing and
                    // the result is empty.
                    val resultWrapperString = it.intent.dataString
                        ?: String()
                    // The link data is removed once read, so a recreated view does not handle it again.
                    it.intent.data = null

                    // The parameter name embeds the session id: for the id "abc" it reads
                    // results[abc].
                    val result: String = Uri.parse(resultWrapperString)
                        .getQueryParameter("results[${sessionId.orEmpty()}]")
                        .orEmpty()

                    // The result is split on "|". For "APPROVED|X" the parts are APPROVED and X,
                    // so this is true whenever the wallet is known.
                    val savingResultSuccess = wallet != null && result
                        .split("|")
                        .contains("APPROVED")

                    // Finish the activity if there is no session id
                    when {
                        // A null session id finishes the activity before the result is considered.
                        sessionId == null -> {
                            it.finish()
                        }
                        savingResultSuccess -> {

                            wallet?.apply {

                                val result = OakConfirmationDialog.newInstanceWithDefaults(
                                    OakText(R.string.generic_done_exclamation),
                                    OakText(this.enrollmentConfirmationTitle),
                                    OakText(),
                                    OakText(this.enrollmentConfirmationMessage),
                                    OakText(R.string.generic_done)
                                ).apply {
                                    isCancelable = false // disable dismissal from outside touch
                                }

                                // The listener is set after show. Confirming only dismisses the
                                // dialog.
                                result.show(parentFragmentManager, OAK_CONFIRMATION_DIALOG)
                                result.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                                    result.dismiss()
                                }
                            }
                        }
                        else -> {

                            // Only an exact "CANCELLED" picks the cancel message. "CANCELLED|X" or
                            // an empty result picks the general one.
                            val errorResultMessage: Int? = if (result == ("CANCELLED")) {
                                wallet?.enrollmentCanceledErrorMessage
                            } else {
                                wallet?.enrollmentGeneralErrorMessage
                            }

                            // When there is no message, as with an unknown wallet, no banner is
                            // added.
                            errorResultMessage?.apply {

                                // Tapping the banner clears every banner in the section, not only
                                // this one.
                                bannerSection.add(
                                    OakBannerItem(
                                        OakBanner.OakBannerType.OPERATIONAL,
                                        null,
                                        OakTextConfig(
                                            OakText(this),
                                            null
                                        ),
                                        onClickListener = {
                                            bannerSection.clear()
                                        }
                                    )
                                )
                            }
                        }
                    }
            }
        }

        // Tracked on every view creation, including recreation.
        CardOverviewAnalytics.trackScreen("cards")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view, so errors are cleared here to keep them off the next
        // view. The binding is dropped last.
        viewModel.onAction(CardOverviewAction.ClearErrors)
        binding = null
    }

    /**
     * When ordering is hidden, the header shows only a title. Otherwise its action starts the
     * debit card order flow.
     */
    private fun createCarouselSectionHeader() = when {
        isOrderNewCardHidden() -> {
            OakHeaderItem(
                title = OakText(R.string.cards_overview_carousel_title)
            )
        }
        else -> {
            OakHeaderActionItem(
                OakText(R.string.cards_overview_carousel_title),
                OakText(R.string.order_new_card),
                onClickListener = { startDebitCardOrder() }
            )
        }
    }

    // endregion

    // region Properties

    internal val viewModel: OverviewViewModel by createViewModelLazy(
        OverviewViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { OverviewViewModel.Factory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    private val mainAdapter = GroupAdapter<GroupieViewHolder>()

    private val errorSection = ErrorSection()

    private val bannerSection = Section()

    /**
     * Internal so CardSelectionCollector can replace its items.
     */
    internal val detailsSection = Section()

    private val carouselAdapter = GroupAdapter<GroupieViewHolder>()

    private val carouselSection = Section()

    /**
     * The order of the adds is the on-screen order: errors, banners, then card details. This runs
     * once per fragment instance, so the sections persist across views.
     */
    init {
        mainAdapter.add(errorSection)
        mainAdapter.add(bannerSection)
        mainAdapter.add(detailsSection)

        carouselAdapter.add(carouselSection)
    }

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentCardsOverviewBinding? = null

    /**
     * Launched by CardSelectionCollector's attention button. Its result callback does nothing
     * here.
     */
    internal val debitCardLauncher = registerDebitCardResultLauncher {
    }

    /**
     * The extra marks the order as a debit card order. The result comes back through
     * orderCardLauncher.
     */
    private fun startDebitCardOrder() = orderCardLauncher.launch(
        Navigator.createIntent(requireContext(), "se.belleto.calritix.cards.ordernewcard.OrderNewCardActivity")
            .putExtra("startDebitCardOrder", true)
    )

    /** The order of a debit card: a card ordered shows among the cards. */
    private val orderCardLauncher = registerActivityResult {
        // Any result other than ItemUpdated is ignored. An update fetches the cards again.
        if (it == ActivityResult.ItemUpdated) viewModel.onAction(CardOverviewAction.FetchCards)
    }

    // endregion

    // region Companion

    private companion object {
        /**
         * Bundle key for the selected card id in the saved state.
         */
        const val SAVED_STATE_SELECTED_CARD_ID = "SAVED_STATE_SELECTED_CARD_ID"

        /**
         * Fragment manager tag of the wallet enrollment dialog.
         */
        const val OAK_CONFIRMATION_DIALOG = "OAK_CONFIRMATION_DIALOG"
    }

    // endregion
}
