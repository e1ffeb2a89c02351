/*
 * Shows the securities market overview as one scrolling list and routes each user gesture back to
 * MarketOverviewViewModel as an Action. The fragment owns a fixed set of Groupie sections. Each
 * time its view is created, it stacks them in a fixed order on a new GroupAdapter, and it empties
 * that adapter when the view goes. Two coroutines tied to the view lifecycle read the view model.
 * State emissions refill the sections and toggle the loading and refresh indicators, while
 * one-shot effects become navigation, launched activities or a network error dialog. Results from
 * both launched activities and the pull-to-refresh gesture all come back as a RefreshData action.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addDivider
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.navigation.InitialPublicOfferingId
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.core.navigation.MarketDataClassificationNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.addToolbarAction
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.common.extensions.openSecurityDetails
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupBackButton
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupNavigationIcon
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.extensions.toTickerItems
import se.belleto.calritix.feature.savingsinvestments.common.groupie.MarketDataNotAvailableSection2
import se.belleto.calritix.feature.savingsinvestments.common.util.AktielltLandingPage
import se.belleto.calritix.feature.savingsinvestments.common.util.AktielltUtil
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSavingsInvestmentSecurityBinding
import se.belleto.calritix.feature.savingsinvestments.favorites.ViewModelFactory
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.SecuritiesTabListItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.InitialPublicOfferingsSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.ListLinkSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.AnalysisInstrumentsSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.InspirationListsSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.InstrumentCardSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.MarketListInstrumentsSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewEffect
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewError
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.NavigationTarget
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.SelectedTab
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.utils.showAlert
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Implements NetworkErrorDialogHost, whose showNetworkError is called from collectEffect with a
 * callback that resends the effect's retry action.
 */
class MarketOverviewFragment : Fragment(R.layout.fragment_savings_investment_security), NetworkErrorDialogHost {
    
    init {
        // Created once per fragment instance, at construction time, with the fragment itself,
        // before any lifecycle callback runs.
        InitialAccessibilityFocusHandler(this)
    }
    
    /**
     * Scoped to the fragment by viewModels, so the state outlives configuration changes while the
     * view and adapter are rebuilt; the factory lambda is only used when the view model is first
     * created.
     */
    private val viewModel by viewModels<MarketOverviewViewModel> { ViewModelFactory() }
    
    /**
     * These sections are created once per fragment instance and reused across view recreations.
     * collectState changes them in place, and any section keeps its last content while a state
     * arrives with showContent false.
     */
    private val errorSection = ErrorSection()
    private val marketDataNotAvailableSection = MarketDataNotAvailableSection2()
    private val initialPublicOfferingsSection = InitialPublicOfferingsSection()
    /**
     * Both card sections send the same ClickInstrument action; which instruments each shows
     * depends only on whether primaryInstruments or secondaryInstruments is passed in.
     */
    private val primaryInstrumentCardSection by lazy {
        InstrumentCardSection(clickListener = {
            viewModel.sendAction(MarketOverviewViewModel.Action.ClickInstrument(it))
        })
    }
    private val secondaryInstrumentCardSection by lazy {
        InstrumentCardSection(clickListener = {
            viewModel.sendAction(MarketOverviewViewModel.Action.ClickInstrument(it))
        })
    }
    /**
     * Filled on each content state with the winners/losers header, the tab row and the market
     * list, in that order.
     */
    private val headerSection = Section()
    private val winnersLosersHeader = OakHeaderItem(OakText(R.string.market_lists_winners_losers))
    /**
     * Lazy because requireContext throws until the fragment is attached; its only read is in
     * collectState, after the view exists. It starts on tab 0, and a tapped position is used
     * directly as an index into SelectedTab.entries. So the string array's order must match the
     * enum's declaration order: position 1 selects the second entry, and a position past the last
     * entry throws.
     */
    private val tabListItem by lazy {
        SecuritiesTabListItem(
            requireContext().resources.getStringArray(R.array.market_tab_options).toList(),
            0,
            onTabSelected = {
                viewModel.sendAction(MarketOverviewViewModel.Action.SelectTab(SelectedTab.entries[it]))
            }
        )
    }
    private val marketListInstrumentsSection = MarketListInstrumentsSection()
    private val analysisSection = Section()
    /**
     * The "show more" action sends ClickEquityAnalysis; where that leads is decided by the view
     * model's effect.
     */
    private val analysisHeader = OakHeaderActionItem(
        headerText = OakText(R.string.market_equity_analysis_header),
        actionText = OakText(R.string.generic_show_more),
        onClickListener = {
            viewModel.sendAction(MarketOverviewViewModel.Action.ClickEquityAnalysis)
        }
    )
    private val analysisInstrumentsSection = AnalysisInstrumentsSection {
        viewModel.sendAction(MarketOverviewViewModel.Action.ClickInstrument(it))
    }
    /**
     * The delegate is kept instead of using "by lazy" so that .value can be read where the section
     * is added and updated. The customer's lists ("my lists"): its rows are the ticker rows of the
     * instruments.
     */
    private val instrumentListSectionDelegate = lazy { Section() }
    private val inspirationListsSection = InspirationListsSection {
        viewModel.sendAction(MarketOverviewViewModel.Action.ClickList(it))
    }
    /**
     * Rows come from state.listLinks through buildRows; a tapped row reports its
     * MilliStreamInstrumentType through onListLinkClicked.
     */
    private val listLinkSection =
        ListLinkSection(R.string.market_lists_lists, ::onListLinkClicked)
    /**
     * actionCardSection and feedbackSection start empty and get their rows only from collectState.
     */
    private val actionCardSection = Section()
    private val feedbackSection = Section()
    
    /**
     * Built once and reused on every state; the button and the card body both send
     * ClickAktielltNewsLink, so a tap anywhere on the card gives the same effect.
     */
    private val aktielltCardItem = OakActionCardImageRightItem(
        titleText = OakText(R.string.sni_aktiellt_title),
        contentText = OakText(R.string.sni_aktiellt_text),
        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
        buttonText = OakText(R.string.sni_aktiellt_link_button),
        buttonIconType = OakActionCardButtonIconType.External,
        buttonClickListener = {
            viewModel.sendAction(MarketOverviewViewModel.Action.ClickAktielltNewsLink)
        },
        cardClickListener = {
            viewModel.sendAction(MarketOverviewViewModel.Action.ClickAktielltNewsLink)
        }
    )
    /**
     * Starts empty and only gets a card when the state carries newsletter text.
     */
    private val newsLetterSection = Section()
    
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. The result itself is ignored: any return from the classification
     * screen, finished or cancelled, reloads the data.
     */
    private val marketDataClassificationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        viewModel.sendAction(MarketOverviewViewModel.Action.RefreshData)
    }
    
    /**
     * Same pattern for the feedback flow: coming back from it sends RefreshData whatever the
     * outcome.
     */
    private val feedbackLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        viewModel.sendAction(MarketOverviewViewModel.Action.RefreshData)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // A new adapter is made for each view, and the order of the add calls fixes the on-screen
        // order. A section with no items takes no rows, so missing content collapses without
        // shifting the order of the rest.
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.apply {
            add(errorSection)
            addSpacing()
            add(marketDataNotAvailableSection)
            add(initialPublicOfferingsSection)
            add(primaryInstrumentCardSection)
            add(headerSection)
            add(secondaryInstrumentCardSection)
            add(analysisSection)
            add(inspirationListsSection)
            // Reading .value creates the section on the first view and returns that same instance
            // on every later one, so collectState updates the section that is attached here.
            add(instrumentListSectionDelegate.value)
            add(newsLetterSection)
            add(listLinkSection)
            // Plain spacing items are created per adapter, unlike the sections, since they hold
            // nothing the state changes.
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(actionCardSection)
            add(feedbackSection)
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }
        
        val binding = FragmentSavingsInvestmentSecurityBinding.bind(view)
        
        binding.toolbar.setupBackButton {
            viewModel.sendAction(MarketOverviewViewModel.Action.ClickBack)
        }
        
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.run {
            // Enabled here; the spinner is switched off in collectState once a state arrives with
            // isLoading false.
            isEnabled = true
            setOnRefreshListener {
                viewModel.sendAction(MarketOverviewViewModel.Action.RefreshData)
            }
        }
        
        // With the new navigation flag on, the title becomes a toolbar action that sends
        // ClickSubmenuToolbarAction. Otherwise the shared helper sets a navigation icon with the
        // same title.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.toolbar.addToolbarAction(
                OakText(R.string.sni_generic_sni_title),
                actionClickedListener = {
                    viewModel.sendAction(MarketOverviewViewModel.Action.ClickSubmenuToolbarAction)
                }
            )
        } else {
            setupNavigationIcon(OakText(R.string.sni_generic_sni_title))
        }
        setupSubmenu(binding.submenu, SavingsInvestmentsSubmenuItem.MARKET, "savings-investments/market", true)
        
        // Both maps key on "defaultAlertId", the same id collectState passes to showAlert.
        // Dismissing that alert sends DismissError, and confirming it sends Retry.
        val negativeActions = mapOf(
            "defaultAlertId" to {
                viewModel.sendAction(MarketOverviewViewModel.Action.DismissError)
            }
        )
        val positiveActions = mapOf(
            "defaultAlertId" to {
                viewModel.sendAction(MarketOverviewViewModel.Action.Retry)
            }
        )
        // Dispatches the external app navigation alert result to the action registered for its alert id
        setFragmentResultListener("dialogExternalAppNavigation") { _, bundle ->
            val alertId = bundle.getString("alertId") ?: return@setFragmentResultListener
            // A missing isPositive flag reads as false, so such a result takes the negative path.
            // An alert id that is in neither map finds no action and is ignored.
            val actions = if (bundle.getBoolean("isPositive")) positiveActions else negativeActions
            actions[alertId]?.invoke()
        }
        
        // Tied to the view lifecycle, so both collectors stop when the view is destroyed. Each
        // runs in its own child coroutine because collect suspends; run one after the other, the
        // second would not start while the first is still collecting.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }
    }
    
    override fun onDestroyView() {
        // The sections are the fragment's own and outlive its view: they let go of the view's
        // adapter here and are added to a new one in onViewCreated.
        view?.let { (FragmentSavingsInvestmentSecurityBinding.bind(it).recyclerView.adapter as? GroupAdapter<*>)?.clear() }
        super.onDestroyView()
    }
    
    /**
     * Applies each state in turn: loading and error always, the content sections only when
     * showContent is true, and the alert check last.
     */
    private suspend fun collectState(binding: FragmentSavingsInvestmentSecurityBinding) {
        viewModel.state.collect { state ->
            binding.loadingIndicator.isVisible = state.isLoading
            // The refresh spinner is only ever cleared here, never set, so it keeps spinning
            // through loading states and stops on the first non-loading one.
            if (!state.isLoading) {
                binding.swipeRefresh.isRefreshing = false
            }
            
            // Called on every state, so the error row follows state.error even while the content
            // sections are left untouched.
            errorSection.setError(state.error)
            
            if (state.showContent) {
                // The not-available notice shows only when the current error is a MarketDataError.
                marketDataNotAvailableSection.setVisible(state.error is MarketOverviewError.MarketDataError)
                
                primaryInstrumentCardSection.setInstruments(requireContext(), state.primaryInstruments)
                secondaryInstrumentCardSection.setInstruments(requireContext(), state.secondaryInstruments)
                
                // The same three groups are resubmitted on each state, which keeps the header
                // block stable while the market list inside it changes below.
                headerSection.update(
                    listOf(
                        winnersLosersHeader,
                        tabListItem,
                        marketListInstrumentsSection
                    )
                )
                
                val instruments = when (state.selectedTab) {
                    SelectedTab.WINNERS -> state.winners
                    SelectedTab.LOSERS -> state.losers
                    SelectedTab.TURNOVER -> state.turnover
                }
                
                // Only the TURNOVER tab uses the TURNOVER ticker table; WINNERS and LOSERS both
                // render NORMAL rows.
                val useVolumeTable = state.selectedTab == SelectedTab.TURNOVER
                
                // The list is a leading divider, then each instrument's rows in order, then double
                // spacing. For two winners that give two rows each, that is 1 + 4 + 1 = 6 items.
                // An empty tab leaves just the divider and the spacing.
                marketListInstrumentsSection.update(
                    buildList<Item<*>> {
                        addDivider()
                        
                        if (useVolumeTable) {
                            instruments.flatMap {
                                it.toTickerItems("market", showCompanyNewsStock = true, TickerTableType.TURNOVER, null)
                            }.let {
                                addAll(it)
                            }
                        } else {
                            instruments.flatMap {
                                it.toTickerItems("market", showCompanyNewsStock = true, TickerTableType.NORMAL, null)
                            }.let {
                                addAll(it)
                            }
                        }
                        
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    },
                    true
                )
                
                // analysisSection nests analysisInstrumentsSection below the header, so the rows
                // set in the next call appear under the header.
                analysisSection.update(
                    listOf(analysisHeader, analysisInstrumentsSection)
                )
                
                analysisInstrumentsSection.update(
                    buildList {
                        add(OakFullBleedDividerItem())
                        // Each analysis becomes items that use the section's own click listener,
                        // which sends ClickInstrument.
                        state.analyses.flatMap {
                            it.toItems(analysisInstrumentsSection.clickListener, dirDestination = false)
                        }.let {
                            addAll(it)
                        }
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    },
                    true
                )
                
                // Each instrument gets LIST ticker rows with its own click lambda capturing that
                // instrument, so a tap sends ClickInstrument for the row's own instrument. No
                // divider or spacing is added around these rows.
                instrumentListSectionDelegate.value.update(
                    state.instruments.flatMap { instrument ->
                        instrument.toTickerItems("market", showCompanyNewsStock = false, TickerTableType.LIST) {
                            viewModel.sendAction(MarketOverviewViewModel.Action.ClickInstrument(instrument))
                        }
                    }
                )
                
                inspirationListsSection.setLists(requireContext(), state.inspirationLists)
                listLinkSection.buildRows(state.listLinks)
                
                // The same Aktiellt card instance is resubmitted on every content state.
                actionCardSection.update(listOf(aktielltCardItem))
                
                // Empty while showFeedback is false; otherwise double spacing and then the widget,
                // whose chosen rating is sent in ClickFeedbackWidget.
                feedbackSection.update(
                    buildList {
                        if (state.showFeedback) {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakFeedbackWidgetItem(
                                    labelConfig = OakTextConfig(OakText(R.string.market_feedback_question), null),
                                    config = OakFeedbackConfig(),
                                    onClick = { rating ->
                                        viewModel.sendAction(MarketOverviewViewModel.Action.ClickFeedbackWidget(rating))
                                    }
                                )
                            )
                        }
                    }
                )
                
                // Holds nothing while newsLetterText is empty; otherwise it holds the newsletter
                // card, with the text as its body, followed by half spacing. Only the card's
                // button has a listener, which sends ClickAktielltNewsLetterLink.
                newsLetterSection.update(
                    buildList {
                        if (state.newsLetterText.isNotEmpty()) {
                            add(
                                OakActionCardImageRightItem(
                                    titleText = OakText(R.string.sni_aktiellt_news_letter),
                                    contentText = OakText(state.newsLetterText),
                                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                                    buttonText = OakText(R.string.market_news_letter_read),
                                    buttonClickListener = {
                                        viewModel.sendAction(MarketOverviewViewModel.Action.ClickAktielltNewsLetterLink)
                                    }
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.HALF))
                        }
                    }
                )
            }
            
            // Checked on every emitted state, outside the showContent branch. The dialog carries
            // "defaultAlertId", which the result listener set up in onViewCreated maps to Retry or
            // DismissError.
            if (state.showAlert) {
                showAlert(parentFragmentManager, "defaultAlertId")
            }
        }
    }
    
    /**
     * Turns each one-shot effect into a screen change: a navigation graph move, a started
     * activity, a launcher whose result triggers a refresh, or the network error dialog.
     */
    private suspend fun collectEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                is MarketOverviewEffect.Navigate -> {
                    when (val target = effect.target) {
                        is NavigationTarget.Aktiellt -> {
                            // Opens the target's url with INVESTMENT_STRATEGY as the landing page.
                            AktielltUtil.openAktiellt(
                                target.url,
                                requireActivity(),
                                landingPage = AktielltLandingPage.INVESTMENT_STRATEGY
                            )
                        }
                        
                        NavigationTarget.NewsLetter -> {
                            navigate(ActionOnlyNavDirections(R.id.toNewsLetterFragment))
                        }
                        
                        // Opens the fund list with the ALL_FUNDS filter; nothing from the state is
                        // passed.
                        NavigationTarget.FundLists -> {
                            startActivity(
                                FundListNavigation.createIntent(requireContext(), filter = FundListNavigation.Filter.ALL_FUNDS, null)
                            )
                        }
                        
                        is NavigationTarget.InstrumentDetails -> {
                            // Uses the same "market" string that collectState passes to
                            // toTickerItems.
                            target.instrument.openSecurityDetails("market")
                        }
                        
                        is NavigationTarget.MarketList -> {
                            // Packs the target's id, title and type into the argument object that
                            // the generated direction takes.
                            val data = MarketListInstrumentsFragment.MarketListInstrumentsFragmentData(
                                listId = target.id,
                                listTitle = target.title,
                                listType = target.type
                            )
                            navigate(MarketOverviewFragmentDirections.toMarketListInstrumentsFragment(data))
                        }
                        
                        NavigationTarget.OptionLists -> {
                            navigate(ActionOnlyNavDirections(R.id.toOptionsFragment))
                        }
                        
                        NavigationTarget.Reminders -> {
                            navigate(ActionOnlyNavDirections(R.id.toReminderBottomSheetFragment))
                        }
                        
                        is NavigationTarget.InitalPublicOffering -> {
                            // Starts the offering activity by its class name string through
                            // Navigator, passing the extras under "ipoExtras"; no field of the
                            // target is used.
                            startActivity(
                                Navigator.createIntent(
                                    requireContext(),
                                    "se.belleto.calritix.feature.initialpublicoffering.InitialPublicOfferingActivity"
                                ).putExtra(
                                    "ipoExtras",
                                    InitialPublicOfferingIntentExtras(
                                        externalContext = InitialPublicOfferingId.OfferingId(null),
                                        checkExistingRestrictedInfo = false
                                    )
                                )
                            )
                        }
                        
                        NavigationTarget.MarketDataClassification -> {
                            // Goes through marketDataClassificationLauncher, so returning from the
                            // classification screen reloads the data.
                            marketDataClassificationLauncher.launch(
                                MarketDataClassificationNavigation.createIntent(
                                    requireContext(),
                                    isMarketList = true
                                )
                            )
                        }
                        
                        is NavigationTarget.Feedback -> {
                            // The target's rating and the same question text the widget shows go
                            // into the intent, with startedFromWidget set. If context is null, the
                            // header label falls back to an empty string.
                            feedbackLauncher.launch(
                                CustomerFeedbackNavigation.createIntent(
                                    context = requireActivity(),
                                    categoryId = "SAVINGS_AND_INVESTMENTS_ETI",
                                    flowTag = "CSAT_Market",
                                    rating = target.rating,
                                    headerLabelText = context?.getString(R.string.market_feedback_question) ?: "",
                                    startedFromWidget = true
                                )
                            )
                        }
                    }
                }
                
                is MarketOverviewEffect.ShowNetworkError -> {
                    // Retrying resends the retryAction that came with this effect, not a fixed
                    // action.
                    showNetworkError(parentFragmentManager) {
                        viewModel.sendAction(effect.retryAction)
                    }
                }
            }
        }
    }
    
    /**
     * Passed as ::onListLinkClicked to listLinkSection; it only forwards the tapped type as
     * ClickListLink.
     */
    private fun onListLinkClicked(type: MilliStreamInstrumentType) {
        viewModel.sendAction(MarketOverviewViewModel.Action.ClickListLink(type))
    }
}
