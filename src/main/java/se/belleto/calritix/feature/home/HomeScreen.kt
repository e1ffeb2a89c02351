/*
 * Renders the home start page from HomeViewModel state and turns the view model's one-shot effects
 * into navigation. State comes in through a lifecycle-aware collection. User input goes out as
 * HomeAction values passed to dispatch. Effects come back on the effect stream, and each one maps
 * either to a destination on the DestinationNavigator or to an Activity started from the current
 * Context. One LazyListState is shared by the list and the scroll-to-top handler, so selecting the
 * home destination again resets the list. While loading, only a spinner is shown; otherwise the
 * list, its operational-message header, the data consent dialogs and the accounts bottom sheet are
 * composed together.
 */
package se.belleto.calritix.feature.home

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.newnavigation.destinations.HomeDestination
import se.belleto.calritix.core.newnavigation.destinations.TransactionsDestination
import se.belleto.calritix.core.newnavigation.utils.DestinationNavigator
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.navigation.DataConsentNavigation
import se.belleto.calritix.core.navigation.InvestmentAccountNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.createCardsIntent
import se.belleto.calritix.core.navigation.createCardsOverviewIntent
import se.belleto.calritix.core.navigation.createEngagementManagerIntent
import se.belleto.calritix.core.navigation.createExpenseControlIntent
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.transaction.history.HistoricalTransactionActivityArgs
import se.belleto.calritix.feature.home.model.HomeAction
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction
import se.belleto.calritix.feature.home.model.HomeEffect
import se.belleto.calritix.feature.home.sections.accounts.section.ui.AccountsSectionBottomSheet
import se.belleto.calritix.feature.home.sections.common.engagementoverview.model.TransactionAccountItem
import se.belleto.calritix.feature.home.sections.dataconsent.ui.DataConsentDialogs
import se.belleto.calritix.feature.home.sections.error.ErrorSection
import se.belleto.calritix.feature.home.sections.operationalmessage.state.OperationalMessagesState
import se.belleto.calritix.feature.home.sections.operationalmessage.ui.OperationalMessageSection
import se.belleto.calritix.lib.accounts.model.response.andromeda.InvestmentAccount
import se.belleto.calritix.lib.accounts.model.response.tde.EngagementAccountLink
import se.belleto.calritix.lib.landingpages.ui.TopDecoratedLazyColumn
import se.belleto.calritix.lib.seedui.main.component.loading.SeedOakProgressIndicator
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme
import se.belleto.calritix.lib.startpagesection.scroll.LocalScrollHandler
import se.belleto.calritix.lib.startpagesection.util.responsiveScreen
import se.belleto.calritix.recommendations.utils.performNbaAction
import se.belleto.calritix.recommendations.viewmodel.RecommendationEffect

@Composable
fun HomeScreen(
    navigator: DestinationNavigator,
    modifier: Modifier,
    model: HomeViewModel = viewModel(),
) {
    // Kept across recompositions and given both to the list and to the scroll-request collector
    // below, so both act on the same scroll position.
    val listState = rememberLazyListState()
    val context = LocalContext.current
    val scrollHandler = LocalScrollHandler.current

    // Collection pauses while the lifecycle is below STARTED, so the screen only recomposes from
    // state while it is visible.
    val state by model.state.collectAsStateWithLifecycle()

    // Every child composable gets this single callback, so all user input reaches the view model
    // through dispatch and nothing here changes state directly.
    val onAction: (HomeAction) -> Unit = { action -> model.dispatch(action) }

    // handle view effects
    LaunchedEffect(model.effect) {
        // collect never returns on its own, so this loop lives as long as the screen is composed,
        // or until the effect flow instance changes and the effect restarts.
        model.effect.collect { effect ->
            when (effect) {
                is HomeEffect.EditStartPageEffect -> {
                    // The outer branch only narrows the effect to its group; this inner when picks
                    // the concrete effect. The same two-level shape repeats for every group below.
                    when (effect) {
                        is HomeEffect.EditStartPageEffect.OnEditStartPageClicked -> {
                            // The destination comes from the effect itself, so the view model
                            // decides where editing the start page leads.
                            navigator.invoke(effect.destination)
                        }
                    }
                }
                is HomeEffect.ExpenseControlEffect -> {
                    when (effect) {
                        HomeEffect.ExpenseControlEffect.OnExpenseControlClicked -> {
                            context.startActivity(
                                if (featureFlags.isEnabled("sb-2253_NewExpenseControl")) {
                                    createExpenseControlIntent(context)
                                } else {
                                    createEngagementManagerIntent(context)
                                }
                            )
                        }
                    }
                }
                is HomeEffect.CardEffect -> {
                    when (effect) {
                        HomeEffect.CardEffect.OnCardsClicked -> {
                            context.startActivity(
                                createCardsOverviewIntent(context)
                            )
                        }
                        // Credit card application is opened by a class name string rather than a
                        // typed intent helper, so renaming that Activity breaks this path without
                        // a compile error.
                        HomeEffect.CardEffect.OnApplyCardClicked -> {
                            context.startActivity(
                                Navigator.createIntent(
                                    context,
                                    "se.belleto.calritix.cards.creditcardapplication.view.CreditCardApplicationActivity"
                                )
                            )
                        }
                        is HomeEffect.CardEffect.OnOrderCardClicked -> {
                            val intent = createCardsIntent(context = context)
                            // The cards screen opens with this boolean extra set to true; without
                            // it, the same intent just opens the cards screen.
                            intent.putExtras(
                                bundleOf(
                                    "startDebitCardOrder" to true
                                )
                            )
                            context.startActivity(intent)
                        }
                    }
                }
                is HomeEffect.AccountEffect -> {
                    // Stays null unless one of the account branches below builds an intent. A null
                    // intent means the click does nothing, for example when an engagement account
                    // has no navigation link or an investment account has a null or empty id.
                    var intent: Intent? = null
                    when (effect) {
                        is HomeEffect.AccountEffect.OnAccountClicked -> {
                            val item = effect.item
                            // Only TransactionAccountItem is handled; any other item kind in the
                            // effect is ignored.
                            when (item) {
                                is TransactionAccountItem -> {
                                    val accountLinkEngagementAccount = item.account
                                    when(accountLinkEngagementAccount) {
                                        is EngagementAccountLink.EngagementAccount -> {
                                            val links = accountLinkEngagementAccount.links
                                            // Both the links object and its navigation entry may
                                            // be null, and then the let block below is skipped and
                                            // intent stays null.
                                            val navigationLinks = links?.navigation
                                            navigationLinks?.let { link ->
                                                if (accountLinkEngagementAccount.isTdeInvestmentAccount()) {
                                                    intent = InvestmentAccountNavigation.createInvestmentAccountIntent(
                                                        context = context,
                                                        navigationUri = link.uri,
                                                        httpAction = link.method.name,
                                                        name = accountLinkEngagementAccount.name,
                                                        id = accountLinkEngagementAccount.id,
                                                        isLaunchInvestmentAccountV2 = accountLinkEngagementAccount.isLaunchInvestmentAccountV2()
                                                    )
                                                } else {
                                                    intent = AccountManagerNavigation.createHistoricalTransactionIntent(
                                                        context = context,
                                                        HistoricalTransactionActivityArgs(
                                                            identifier = accountLinkEngagementAccount.id,
                                                            displayName = accountLinkEngagementAccount.name,
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                        is InvestmentAccount -> {
                                            // The id is checked before the intent is built, so an
                                            // investment account without an id never reaches the
                                            // savings screen.
                                            if (!accountLinkEngagementAccount.id.isNullOrEmpty()) {
                                                intent = SavingsInvestmentsNavigation.createSavingsInvestmentAccountIntent(
                                                    context = context,
                                                    accountName = accountLinkEngagementAccount.name.orEmpty(),
                                                    id = accountLinkEngagementAccount.id.orEmpty(),
                                                    accountType = accountLinkEngagementAccount.accountType,
                                                    accountNumber = accountLinkEngagementAccount.fullyFormattedNumber,
                                                    viewType = 0
                                                )
                                            }
                                        }
                                    }
                                    // Whichever branch produced the intent, the item's account
                                    // type is attached under this fully qualified key before the
                                    // Activity is started.
                                    intent?.let {
                                        it.putExtra(
                                            "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountType",
                                            item.accountType
                                        )
                                        context.startActivity(it)
                                    }
                                }
                            }
                        }

                        is HomeEffect.AccountEffect.OnAccountsHeaderClicked -> {
                            // The accounts header always opens the account manager overview,
                            // whatever account is shown.
                            context.startActivity(AccountManagerNavigation.createAccountManagerIntent(context))
                        }
                    }
                }

                is HomeEffect.TransactionEffect -> {
                    when (effect) {
                        is HomeEffect.TransactionEffect.OnTransactionClicked -> {
                            // Transaction details are also opened by a class name string, so that
                            // Activity's name must match it exactly.
                            val intent = Navigator.createIntent(
                                context,
                                "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity"
                            )
                            val extraTransaction = effect.transaction.toMenigaTransaction()
                            // The clicked transaction is handed over, as the expense control keeps
                            // it, under the "extraTransaction" key that the details screen reads.
                            intent.putExtras(
                                bundleOf(
                                    "extraTransaction" to extraTransaction
                                )
                            )
                            context.startActivity(intent)
                        }

                        is HomeEffect.TransactionEffect.OnTransactionsHeaderClicked -> {
                            // This in-app destination also goes through the navigator, not an
                            // Activity; the scroll handler and navigator share these destination
                            // types.
                            navigator.invoke(TransactionsDestination.Main)
                        }
                    }
                }

                is HomeEffect.FeedbackEffect -> {
                    when (effect) {
                        is HomeEffect.FeedbackEffect.OnFeedBackClicked -> {
                            // The positional arguments are passed as given; only feedbackContext
                            // comes from the effect, so each feedback entry point differs only in
                            // that value.
                            context.startActivity(
                                CustomerFeedbackNavigation.createCustomerFeedbackIntent(
                                    context,
                                    "OTHER_STARTING_PAGE",
                                    "CSAT_CFEM_newapp",
                                    0,
                                    effect.feedbackContext,
                                    true,
                                )
                            )
                        }
                    }
                }

                is HomeEffect.DataConsentEffect -> {
                    when (effect) {
                        is HomeEffect.DataConsentEffect.NavigateToConsentSettings -> {
                            context.startActivity(
                                DataConsentNavigation.createDataConsentIntentWrapper(context)
                            )
                        }

                        // Cookie consent opens the same consent screen as the settings path, but
                        // with fromStart set to true.
                        HomeEffect.DataConsentEffect.NavigateToCookieConsent -> {
                            context.startActivity(
                                DataConsentNavigation.createDataConsentIntentWrapper(context, fromStart = true)
                            )
                        }
                    }
                }

                is HomeEffect.HomeNbaEffect -> {
                    when(effect) {
                        is HomeEffect.HomeNbaEffect.OnNbaClicked -> {
                            // NavigateToPage is the only recommendation effect handled here, and
                            // it does nothing when its actionData is null.
                            when(val nbaEffect = effect.recommendationEffect) {
                                is RecommendationEffect.NavigateToPage -> {
                                    nbaEffect.actionData?.let { nbaActionData ->
                                        nbaActionData.performNbaAction(
                                            activity = context as? FragmentActivity
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Fires on every ON_STOP, not just the first, so the view model receives OnStop each time the
    // screen leaves the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        onAction(HomeAction.OnStop)
    }

    // scroll back to the top when the home destination is selected again
    LaunchedEffect(Unit) {
        scrollHandler.scrollRequests.collect { destination ->
            if (destination == HomeDestination.Main) {
                // Jumps to the first item with no animation and zero offset; requests for other
                // destinations are ignored.
                listState.scrollToItem(0, 0)
            }
        }
    }

    // AnalyticsAction.ScreenLoaded after isLoading = false
    LaunchedEffect(state.isLoading) {
        // The key restarts this effect whenever isLoading changes, so ScreenLoaded is sent on the
        // first composition if already loaded, and again after every later reload.
        if (!state.isLoading) {
            onAction(HomeAction.AnalyticsAction.ScreenLoaded)
        }
    }

    if (state.isLoading) {
        // The spinner fills the whole screen with a fresh Modifier, so the caller's modifier and
        // background are not applied while loading.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            SeedOakProgressIndicator()
        }
    } else {
        val bottomPadding = SeedOakTheme.dimensions.main.spacing.large

        // Built from a fresh Modifier rather than the caller's, so list items get responsive
        // sizing and bottom spacing while the caller's modifier only styles the list container.
        val responsiveModifier = Modifier.responsiveScreen().padding(
            bottom = bottomPadding
        )
        val backgroundModifier: Modifier =
            modifier.background(
                color = SeedOakTheme.colors.main.background.primary,
                shape = RectangleShape,
            )

        // The operational messages go into topContent, outside the content lambda, so they sit
        // above the items built by homeContent and scroll with the same listState.
        TopDecoratedLazyColumn(
            lazyListState = listState,
            modifier = backgroundModifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            topContent = {
                OperationalMessages(
                    showOperationalMessageError = state.showOperationalMessageError,
                    messageState = state.operationalMessagesState,
                    onAction = onAction,
                )
            },
        ) {
            homeContent(
                state = state,
                onAction = onAction,
                modifier = responsiveModifier,
            )
        }
        // The dialogs and the bottom sheet are composed next to the list, not inside it. Whether
        // they appear depends on their own inputs, and both send their actions through the same
        // onAction.
        DataConsentDialogs(
            showDataConsentRequest = state.dataConsentRequest,
            onAction = onAction,
        )
        // Only the single-bank-account flag from the accounts summary is passed; the sheet gets no
        // other account data from here.
        AccountsSectionBottomSheet(
            isSingleBankaccount = state.accountsSection.summary.isSingleBankAccount,
            onAction = onAction,
        )
    }
}

/**
 * Shows an optional fetch error above the operational messages, and forwards message actions to
 * the same HomeAction callback.
 */
@Composable
fun OperationalMessages(
    showOperationalMessageError: Boolean,
    messageState: OperationalMessagesState,
    onAction: (HomeAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val bottomPadding = SeedOakTheme.dimensions.main.spacing.medium

    // The caller's modifier comes first, then responsive sizing, then bottom padding, then full
    // width. This order puts the padding inside the responsive bounds.
    val responsiveModifier = modifier
        .responsiveScreen()
        .padding(
            bottom = bottomPadding
        )
        .fillMaxWidth()

    Column(
        modifier = responsiveModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The error banner is independent of messageState, so it can appear above messages that
        // did load.
        if (showOperationalMessageError) {
            ErrorSection(
                errorMessage = stringResource(id = R.string.start_page_settings_fetch_error_message)
            )
        }
        OperationalMessageSection(
            state = messageState,
            operationalMessageCallback = { action -> onAction(action) },
        )
    }
}
