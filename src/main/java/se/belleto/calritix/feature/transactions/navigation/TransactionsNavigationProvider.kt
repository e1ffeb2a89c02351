/*
 * Registers the two transactions screens in the navigation entry scope. Main gets a title top bar
 * with one search action, and Search gets a search top bar with back navigation. Both entries use
 * the navigatorBackAction that is passed in. Only Main receives the destinationNavigator.
 */
package se.belleto.calritix.feature.transactions.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation3.runtime.EntryProviderScope

import kotlin.reflect.KClass

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.newnavigation.NavigationRouteProvider
import se.belleto.calritix.core.newnavigation.destinations.TransactionsDestination
import se.belleto.calritix.core.newnavigation.utils.DestinationNavigator
import se.belleto.calritix.feature.startpage.main.NavigatorBackAction
import se.belleto.calritix.lib.seedui.common.component.TopAppBarActionItem
import se.belleto.calritix.lib.seedui.main.theme.SeedOakIcons
import se.belleto.calritix.lib.startpagesection.topbar.state.NavigationType
import se.belleto.calritix.lib.startpagesection.topbar.state.TitleConfig
import se.belleto.calritix.lib.startpagesection.topbar.state.TopBarConfig
import se.belleto.calritix.lib.startpagesection.topbar.state.TopBarText

public class TransactionsNavigationProvider : NavigationRouteProvider<TransactionsDestination> {
    /**
     * Names the destination type whose entries this provider supplies.
     */
    override val destinationClass: KClass<TransactionsDestination> = TransactionsDestination::class

    public override fun provideEntries(
        scope: EntryProviderScope<Any>,
        destinationNavigator: DestinationNavigator,
        navigatorBackAction: NavigatorBackAction,
        snackbarHostState: SnackbarHostState
    ) {
        val title = TopBarText.StringRes(R.string.transactions_search_page_title)
        // The action is identified by the literal id "search", so any handler of top bar actions
        // must match that exact string.
        val searchAction = TopBarConfig.Title(
            title = TitleConfig(title),
            actions = listOf(
                TopAppBarActionItem(
                    id = "search",
                    icon = SeedOakIcons.search,
                    contentDescription = R.string.transactions_action_item_search_content_description
                )
            ),
        )

        // Each subPageEntry call binds one destination subtype to its top bar and composable
        // content.
        scope.subPageEntry<TransactionsDestination.Main>(
            topBarConfig = searchAction,
            navigatorBackAction = navigatorBackAction
        ) {
            TransactionsMainScreen(destinationNavigator)
        }

        // The search bar takes its label from search_label_text and uses NavigationType.BACK.
        scope.subPageEntry<TransactionsDestination.Search>(
            topBarConfig = TopBarConfig.Search(R.string.search_label_text, NavigationType.BACK, null),
            navigatorBackAction = navigatorBackAction
        ) {
            TransactionsSearchScreen()
        }
    }

    companion object
}
