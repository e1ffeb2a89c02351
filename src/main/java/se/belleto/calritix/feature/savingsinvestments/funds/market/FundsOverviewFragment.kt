/*
 * Builds a funds overview screen as one RecyclerView whose adapter is split into named sections.
 * Some of these are filled once in onViewCreated: the popular-category header, risk banner,
 * calculator, common questions and next-best-action slots. The rest are rebuilt from the view
 * model's uiState each time the collector receives a new state. Taps, and the results of the two
 * activity launchers, become SniMarketListAction values passed to handleAction. The
 * isPowerPulseEnabled flag switches between two layouts: corporate cards plus shortcuts, or the
 * main menu plus the savings calculator and its summary.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Item

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.funds.item.FundFilterItem
import se.belleto.calritix.feature.savingsinvestments.funds.item.PopularCategoriesChipsItem
import se.belleto.calritix.feature.savingsinvestments.funds.item.PopularCategoriesFundsItem
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.addActionCard
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.createCardMargins
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.createCurrencyFormatter
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.createSliderItem
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.durationConfig
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.returnConfig
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.monthlyAmountConfig
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.lumpSumConfig
import se.belleto.calritix.general.Session
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.savingsinvestments.extensions.toFormattedAmount
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Every section's content is decided here, but clicks are only turned into SniMarketListAction
 * values; what each action does is left to handleAction.
 */
class FundsOverviewFragment : AwesomeFragment() {

    /**
     * isPowerPulseEnabled is a companion val, so both conditions are evaluated once, when the
     * companion is first used, and keep that value for the rest of the process even if the flag
     * store changes later.
     */
    companion object {
        /**
         * The Powerpulse-designed UI is used when the "spi_powerpulse" flag is activated.
         */
        val isPowerPulseEnabled = AppConfigStore.getInstance().isInUatModule() &&
                featureFlagStore.isEnabled("spi_powerpulse")

        /**
         * Bundle key under which onSaveInstanceState stores the banner's closed state and
         * onViewCreated reads it back.
         */
        private const val SAVED_IS_FUND_RISK_ATTENTION_MESSAGE_CLOSED = "savedIsFundRiskAttentionMessageClosed"
        /**
         * Entry added to the session's dismissedMessages so the risk banner stays closed for later
         * instances of this screen in the same session.
         */
        private const val FUNDS_RISK_ATTENTION_MESSAGE = "FundsRiskAttentionMessage"
        /**
         * Shared page name for both analytics paths and for the next-best-action observers.
         */
        private const val FUNDS_PAGE_NAME = "savings-investments/funds"
    }

    /**
     * onViewCreated casts the root view to RecyclerView, so this layout's root must be a
     * RecyclerView or the cast throws.
     */
    override fun getLayoutResId() = R.layout.fragment_recycler_view_wrapped

    /**
     * True when the risk banner must be hidden. It is loaded from the session or the saved bundle
     * in onViewCreated, set by the banner's close button, saved in onSaveInstanceState, and copied
     * to the session in onResume.
     */
    private var isRiskMessageClosed = false

    /**
     * Lives on the fragment, not the view, so returning from the back stack with the same fragment
     * instance does not request the default chip a second time.
     */
    private var isDefaultChipRequested = false

    /**
     * One adapter per fragment instance, reused when the view is recreated; its sections are
     * replaced in place by update calls.
     */
    internal val adapter = FundsOverviewAdapter()

    internal val viewModel: FundOverviewViewModel by viewModels()
    private val nbaViewModel: NbaViewModel by viewModels()

    /**
     * When the launched flow returns, the lambda given to registerNbaLauncher fetches the FUNDS
     * recommendations again so the next-best-action slots are refreshed.
     */
    private val nbaLauncher = registerNbaLauncher { nbaViewModel.fetchRecommendations("FUNDS") }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, which the Activity Result API requires. The result is wrapped in OnActivityResult
     * so handleAction can tell it apart from the advice flow.
     */
    internal val startActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAction(SniMarketListAction.OnActivityResult(result))
        }

    /**
     * Same pattern as startActivityLauncher, but results arrive as OnAdviceResult, keeping the
     * advice flow's outcome separate.
     */
    internal val adviceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAction(SniMarketListAction.OnAdviceResult(result))
        }

    /**
     * Returns a fixed string literal, so moving or renaming classes does not change the name it
     * reports.
     */
    fun getFragmentName() = "se.belleto.calritix.feature.savingsinvestments.funds.market.FundsFragment"

    override fun onResume() {
        super.onResume()

        // The close is written to the session only when goal-based investments are enabled.
        // Otherwise the closed state survives only through the saved bundle.
        if (sessionStore.getSessionModel().isGoalBasedInvestmentsEnabled && isRiskMessageClosed) {
            Session.getInstance().dismissedMessages.add(FUNDS_RISK_ATTENTION_MESSAGE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_IS_FUND_RISK_ATTENTION_MESSAGE_CLOSED, isRiskMessageClosed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before updateRiskSection below builds the banner. Either source is enough to
        // keep it closed. With a null bundle the Elvis operator gives false, so on a first launch
        // only the session decides.
        isRiskMessageClosed = Session.getInstance().dismissedMessages.contains(FUNDS_RISK_ATTENTION_MESSAGE) ||
            (savedInstanceState?.getBoolean(SAVED_IS_FUND_RISK_ATTENTION_MESSAGE_CLOSED) ?: false)

        super.onViewCreated(view, savedInstanceState)

        // The cast relies on the layout root described at getLayoutResId.
        val recyclerView = view as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // With no item animator, the frequent whole-section replacements are shown without change
        // animations.
        recyclerView.itemAnimator = null

        // On first creation the default chip is selected before the header is built, so the chips
        // item below reads HIGHEST_RETURN_5_YEARS as its initial selection and the funds request
        // starts at once. A recreated view keeps the view model's current chip.
        if (!isDefaultChipRequested &&
            (savedInstanceState == null || viewModel.uiState.value.funds.none())
        ) {
            // Example: after a rotation where the earlier request had not yet produced any funds,
            // funds.none() is true, so the default chip is requested again. If funds were already
            // loaded, the view model's current chip is kept.
            isDefaultChipRequested = true
            viewModel.handlePopularCategoriesChipClicked(PopularCategoriesChip.HIGHEST_RETURN_5_YEARS)
        }

        // The chip row is built once per view with the ordinal selected at this moment. Later chip
        // taps go to the view model and are reflected in the popular funds section, not by
        // rebuilding this header.
        adapter.popularCategoriesHeaderSection.update(
            listOf(
                OakHeaderItem(text = OakText(R.string.sni_funds_popular_categories)),
                PopularCategoriesChipsItem(
                    viewModel.uiState.value.selectedChip.ordinal,
                    { tag -> onPopularChipItemClicked(tag.toInt()) }
                )
            ),
            true
        )

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // restarts with the new view. collectLatest drops an unfinished render if a newer state
        // arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { uiState ->
                applyUiState(uiState)
            }
        }

        // Built only after isRiskMessageClosed has been resolved above, so a banner that was
        // already dismissed never appears.
        updateRiskSection()

        // Under PowerPulse the calculator is left empty. Otherwise the four sliders report to view
        // model handlers, and the resulting totals come back through uiState into
        // calculationSummarySection.
        adapter.calculatorSection.update(
            if (isPowerPulseEnabled) {
                emptyList()
            } else {
                buildList<Item<*>> {
                    add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                    add(OakHeaderItem(R.string.sni_funds_savings_potential_growth))

                    val context = requireContext()

                    addAll(
                        listOf(
                            createSliderItem(
                                OakText(R.string.sni_funds_monthly_amount),
                                context.createCurrencyFormatter(),
                                monthlyAmountConfig,
                                viewModel::handleAmountSliderChanged
                            ),
                            createSliderItem(
                                OakText(R.string.sni_funds_time),
                                OakSliderLabelFormatter(
                                    " " + context.getString(R.string.sni_funds_calculator_years),
                                    0,
                                    8,
                                    true
                                ),
                                durationConfig,
                                viewModel::handleDurationSliderChanged
                            ),
                            createSliderItem(
                                OakText(R.string.sni_funds_starting_amount),
                                context.createCurrencyFormatter(),
                                lumpSumConfig,
                                viewModel::handleLumpSumSliderChanged
                            ),
                            createSliderItem(
                                OakText(R.string.sni_funds_expected_return),
                                OakSliderLabelFormatter(
                                    " " + context.getString(R.string.sni_funds_calculator_percent),
                                    0,
                                    8,
                                    true
                                ),
                                returnConfig,
                                viewModel::handleReturnSliderChanged
                            )
                        )
                    )
                }
            },
            true
        )

        // A single static card whose button asks handleAction to show the glossary.
        adapter.commonQuestionsSection.update(
            buildList<Item<*>> {
                add(
                    OakActionCardImageTopBottomItem(
                        title = OakText(R.string.sni_funds_common_questions),
                        description = OakText(R.string.sni_funds_common_questions_desc),
                        primaryButtonText = OakText(R.string.sni_funds_common_questions_button),
                        primaryButtonOnClick = { handleAction(SniMarketListAction.OnShowGlossary) },
                        backgroundColor = R.color.card_surface_pink
                    )
                )
            },
            true
        )

        // The map keys name the placements the recommendations target, each routed to its own
        // adapter section. The fetch is made after the observers are set up on this view.
        if (featureFlagStore.isEnabled("sb-1227_EnhancedFundsPageNBAContainer")) {
            val nbaViewObservers =
                mapOf("MIDDLE" to adapter.nbaMiddleSection, "BOTTOM" to adapter.nbaBottomSection)

            setUpNbaObservers(nbaViewObservers, nbaViewModel, nbaLauncher, FUNDS_PAGE_NAME, recyclerView)
            nbaViewModel.fetchRecommendations("FUNDS")
        }

        // The page is tracked through exactly one of the two analytics paths, and again every time
        // the view is created, including a return from the back stack.
        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackPage(AdobePage(name = FUNDS_PAGE_NAME))
        } else {
            Analytics.trackPage(FUNDS_PAGE_NAME)
        }
    }

    /**
     * The index comes from the chip tag and is used directly as an enum position. A tag of "2"
     * selects values()[2], the third declared chip, and a tag outside the enum's range throws.
     */
    private fun onPopularChipItemClicked(index: Int) {
        viewModel.handlePopularCategoriesChipClicked(PopularCategoriesChip.values()[index])
    }

    /**
     * Starts the advice form with no preselected value (null) and forwards whether the app
     * channel-switching variant was chosen.
     */
    private fun onStartGoalBasedAdvice(isAppChannelSwitching: Boolean) {
        handleAction(SniMarketListAction.OnOpenForm(null, isAppChannelSwitching))
    }

    /**
     * Card order is: fund list, funds package, sustainable funds, an optional goal-based advice
     * card, then your funds. The advice card appears only when the entry flag is on and the user
     * is eligible.
     */
    @Suppress("LongMethod")
    private fun createMainMenu(
        context: Context,
        isGoalBasedInvestmentEligible: Boolean,
        onStartAdvice: (Boolean) -> Unit,
    ): List<Item<*>> {
        return buildList {
            add(
                OakSpaceItem(size = OakSpacingSize.DEFAULT)
            )

            context.addActionCard(
                this,
                OakText(R.string.sni_funds_choose_from_fund_list),
                OakText(R.string.sni_funds_choose_from_fund_list_desc),
                R.drawable.sni_choose_fund_list_pink,
                onCardClick = { presentFragment(FundLinkFragment()) }
            )

            context.addActionCard(
                this,
                OakText(R.string.sni_funds_funds_package),
                OakText(R.string.sni_funds_funds_package_desc),
                R.drawable.sni_fund_portfolio,
                onCardClick = { handleAction(SniMarketListAction.OnPackagedFundsClick) }
            )

            context.addActionCard(
                this,
                OakText(R.string.sni_funds_save_sustainable),
                OakText(R.string.sni_funds_save_sustainable_desc),
                R.drawable.sni_fund_sustainable,
                onCardClick = { handleAction(SniMarketListAction.OnSustainableFundsClick) }
            )

            if (featureFlagStore.isEnabled("sb-1177_gba_entry") && isGoalBasedInvestmentEligible) {
                // With channel switching on, the advice card shows an external-link button and
                // starts advice with true. Otherwise a plain action card starts it with false.
                if (featureFlagStore.isEnabled("sb-1396_gba_app_channel_switching")) {
                    val startAdvice = { onStartAdvice(true) }
                    add(
                        OakActionCardImageRightItem(
                            titleTextConfig = OakTextConfig(OakText(R.string.sni_funds_get_help_all_the_way)),
                            contentTextConfig = OakTextConfig(OakText(R.string.sni_funds_get_help_all_the_way_desc)),
                            cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                            buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                                text = OakText(R.string.generic_advisory_before_you_start_advice_session_button),
                                icon = OakActionCardButtonIconType.External,
                                clickListener = { startAdvice() },
                            ),
                            drawableRes = R.drawable.sni_fund_help,
                            outerMargins = context.createCardMargins(),
                        )
                    )
                } else {
                    context.addActionCard(
                        this,
                        OakText(R.string.sni_funds_get_help_all_the_way),
                        OakText(R.string.sni_funds_get_help_all_the_way_desc),
                        R.drawable.sni_fund_help,
                        onCardClick = { onStartAdvice(false) }
                    )
                }
            }

            // This card has no image and opens the portfolio when the whole card is clicked, not
            // from a button.
            add(
                OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.sni_funds_your_funds)),
                    contentTextConfig = OakTextConfig(OakText(R.string.sni_funds_your_funds_desc)),
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    outerMargins = context.createCardMargins(),
                    cardClickListener = { openFragment(ShowFundPortfolioFragment()) },
                )
            )
        }
    }

    /**
     * Fixed content for the PowerPulse layout. It does not depend on goal-based eligibility or any
     * uiState value.
     */
    @Suppress("LongMethod")
    private fun sectionCorporateSegmentUi(): List<Item<*>> {
        val context = requireContext()

        return buildList {
            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

            context.addActionCard(
                this,
                OakText(R.string.sni_funds_choose_from_fund_list),
                OakText(R.string.sni_funds_choose_from_fund_list_desc),
                R.drawable.sni_choose_fund_list_pink,
                onCardClick = { presentFragment(FundLinkFragment()) }
            )

            context.addActionCard(
                this,
                OakText(R.string.sni_funds_corporate_card_low_risk),
                OakText(R.string.sni_funds_corporate_card_low_risk_description),
                R.drawable.sni_fund_low_risk,
                onCardClick = { handleAction(SniMarketListAction.OnFundLowRiskClick) }
            )

            context.addActionCard(
                this,
                OakText(R.string.sni_funds_corporate_card_sustainable_funds),
                OakText(R.string.sni_funds_save_sustainable_desc),
                R.drawable.sni_fund_sustainable,
                onCardClick = { handleAction(SniMarketListAction.OnSustainableFundsClick) }
            )

            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

            // A header followed by three bullets, appended after the cards and wrapped in default
            // spacing.
            val constantListOne = listOf(
                OakHeaderItem(R.string.sni_funds_corporate_bullet_header),
                OakBulletItem(OakBulletConfig(OakText(R.string.sni_funds_corporate_bullet_one))),
                OakBulletItem(OakBulletConfig(OakText(R.string.sni_funds_corporate_bullet_two))),
                OakBulletItem(OakBulletConfig(OakText(R.string.sni_funds_corporate_bullet_three)))
            )
            addAll(constantListOne)

            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
        }
    }

    /**
     * Called from applyUiState, so the cards are rebuilt on every state change. Under PowerPulse
     * the eligibility argument has no effect.
     */
    private fun updateCardsSection(isGoalBasedInvestmentEligible: Boolean) {
        adapter.cardsSection.update(
            if (isPowerPulseEnabled) {
                sectionCorporateSegmentUi()
            } else {
                createMainMenu(
                    requireContext(),
                    isGoalBasedInvestmentEligible,
                    ::onStartGoalBasedAdvice
                )
            },
            true
        )
    }

    /**
     * Rebuilds every state-driven section from one state value. The cards are updated last, after
     * feedback.
     */
    private fun applyUiState(uiState: FundOverviewUiState) {
        adapter.popularFundsSection.update(
            buildList<Item<*>> {
                // While loading, a spinner with quadruple spacing above and below replaces the
                // fund list.
                if (uiState.isLoading) {
                    add(OakSpaceItem(size = OakSpacingSize.QUAD))
                    add(OakCircularProgressItem())
                    add(OakSpaceItem(size = OakSpacingSize.QUAD))
                } else {
                    add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
                    // Read from the view model's current state, not the uiState argument, and
                    // captured by the show-all click built below.
                    val selectedChipIndex = viewModel.uiState.value.selectedChip.ordinal
                    add(
                        PopularCategoriesFundsItem(
                            ArrayList(uiState.funds.map { fund ->
                                FundFilterItem(
                                    when (uiState.selectedChip) {
                                        PopularCategoriesChip.LOWEST_FEE -> null
                                        else -> fund.returnRate
                                    },
                                    fund.name,
                                    when (uiState.selectedChip) {
                                        PopularCategoriesChip.LOWEST_FEE -> fund.fee
                                        else -> null
                                    },
                                    fund.code
                                )
                            }),
                            {
                                handleAction(SniMarketListAction.OnShowAllPopularFundsClick(selectedChipIndex))
                            },
                            { fund ->
                                handleAction(SniMarketListAction.OnPopularFundClick(fund))
                            }
                        )
                    )
                }
            },
            true
        )

        // Shortcuts are filled only under PowerPulse. In the other layout this section is never
        // updated here.
        if (isPowerPulseEnabled) {
            adapter.shortcutsSection.update(
                listOf(
                    OakHeaderItem(R.string.sni_funds_shortcuts),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_funds_overview_page), null),
                        onItemClick = {
                            presentFragment(FundOverviewPageFragment())
                        }
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.regular_investments_title), null),
                        onItemClick = {
                            handleAction(SniMarketListAction.OnRegularInvestmentsClick)
                        }
                    ),
                    OakFullBleedDividerItem()
                ),
                true
            )
        }

        // Shows the calculator's outcome. totalAmount and potentialReturn are converted to Double,
        // formatted, and placed into their format strings.
        adapter.calculationSummarySection.update(
            if (isPowerPulseEnabled) {
                emptyList()
            } else {
                buildList<Item<*>> {
                    add(
                        OakOverviewSummaryItem(
                            label = R.string.sni_funds_how_much_can_be.toOakText(),
                            value = ResourcesUtil.getString(
                                R.string.generic_amount_format,
                                uiState.totalAmount.toDouble().toFormattedAmount(0)
                            ).asOakText(),
                            details = ResourcesUtil.getString(
                                R.string.sni_funds_expected_potential_returns,
                                uiState.potentialReturn.toDouble().toFormattedAmount(0)
                            ).asOakText()
                        )
                    )

                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.sni_funds_how_we_calculated),
                            onClick = {
                                handleAction(SniMarketListAction.OnHowWeMadeCalculationClick)
                            }
                        )
                    )
                }
            },
            true
        )

        // The feedback widget and its trailing space are present only while isFeedbackVisible is
        // true; otherwise the section is cleared.
        adapter.feedbackSection.update(
            if (uiState.isFeedbackVisible) {
                listOf(
                    OakFeedbackWidgetItem(
                        labelConfig = OakTextConfig(
                            OakText(R.string.sni_funds_how_was_your_experience),
                            null
                        ),
                        config = OakFeedbackConfig(),
                        onClick = {
                            handleAction(SniMarketListAction.OnFeedbackButtonClick(it))
                        }
                    ),
                    OakSpaceItem(size = OakSpacingSize.DOUBLE)
                )
            } else {
                emptyList()
            },
            true
        )

        val isGoalBasedInvestmentEligible = uiState.isGoalBasedInvestmentEligible

        updateCardsSection(isGoalBasedInvestmentEligible)
    }

    /**
     * The close button sets the flag and rebuilds this section, which then comes out empty. The
     * flag reaches the session only on a later onResume, and only if goal-based investments are
     * enabled.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun updateRiskSection() {
        adapter.riskSection.update(
            buildList<Item<*>> {
                if (!isRiskMessageClosed) {
                    add(
                        OakSpaceItem(
                            size = OakSpacingSize.DOUBLE
                        )
                    )
                    add(
                        OakAttentionLargeItem(
                            variant = OakAttention.Variant.DISCREET,
                            messageTextConfig = OakTextConfig(
                                OakText(R.string.sni_fund_risk_info_title),
                                null
                            ),
                            supportingTextConfig = OakTextConfig(
                                OakText(R.string.sni_fund_risk_info_text),
                                null
                            ),
                            closeButtonClickListener = {
                                isRiskMessageClosed = true
                                updateRiskSection()
                            }
                        )
                    )
                }
            },
            true
        )
    }
}
