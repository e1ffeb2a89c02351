/*
 * Registers the transactions feature as a nested navigation graph, routed as
 * "transaction_list-graph", with two destinations: the transaction list and a transaction search
 * screen. Each destination goes through addDestination with the shared navController and its own
 * top bar config. The list gets a title bar with a search action, and the search screen gets a
 * search bar config.
 */
package se.belleto.calritix.feature.transactions.navigation

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navigation
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.startpagesection.topbar.state.TopBarActionItem
import se.belleto.calritix.lib.startpagesection.topbar.state.TopBarConfig
import se.belleto.calritix.lib.startpagesection.util.addDestination

fun NavGraphBuilder.transactionsNavGraph(navController: NavController) {
    // Navigating to "transaction_list-graph" lands on "transaction_list", because it is the start
    // destination, so that route must stay among the routes added inside this block.
    navigation(startDestination = "transaction_list", route = "transaction_list-graph") {
        addDestination(
            route = "transaction_list",
            navController = navController,
            topBarConfig = TopBarConfig.Title(
                title = R.string.transactions_search_page_title,
                iconAndAction = listOf(
                    TopBarActionItem(
                        key = "action_search",
                        icon = R.drawable.oak_ic_search,
                    )
                )
            ),
        ) {
            TransactionsNavGraphLambda(navController)
        }

        addDestination(
            route = "transaction_list_search",
            navController = navController,
            topBarConfig = TopBarConfig.Search(R.string.search_label_text, null),
        ) {
            // Both view models come from hiltViewModel(), which scopes them to this destination's
            // back stack entry, so they live as long as the search screen stays on the stack.
            TransactionsRoute.TransactionsSearch.Screen(
                startPageSectionViewModel = hiltViewModel(),
                transactionSearchViewModel = hiltViewModel(),
            )
        }
    }
}
