/*
 * Draws the main screen's bottom bar from the MainTab entries, one item each, in the order the
 * entries are declared. Each item is marked selected when its tab's destination equals the
 * destination shown. A click hands that destination back to the caller, which then chooses what to
 * do: in MainScreen, a new tab is switched to, and the tab already shown is scrolled back to the
 * top.
 */
package se.belleto.calritix.feature.startpage.main

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.newnavigation.destinations.HomeDestination
import se.belleto.calritix.core.newnavigation.destinations.TransactionsDestination
import se.belleto.calritix.feature.you.YouDestination

/** A tab of the main screen and the destination it shows. */
enum class MainTab(val destination: Parcelable, @StringRes val title: Int, @DrawableRes val icon: Int) {
    HOME(HomeDestination.Main, R.string.main_tab_home, R.drawable.ic_main_tab_home),
    TRANSACTIONS(TransactionsDestination.Main, R.string.main_tab_transactions, R.drawable.ic_main_tab_transactions),
    YOU(YouDestination.Main, R.string.main_tab_you, R.drawable.ic_main_tab_you),
}

/** The main screen's navigation bar; [navigationState] is the destination shown. */
@Composable
fun MainNavBar(navigationState: Parcelable, modifier: Modifier = Modifier, onClick: (Parcelable) -> Unit) {
    NavigationBar(modifier = modifier) {
        // The selected check uses equals. So a destination that equals none of the three tab
        // destinations, such as one opened from the intent, leaves no item marked.
        MainTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab.destination == navigationState,
                onClick = { onClick(tab.destination) },
                icon = { Icon(painterResource(tab.icon), contentDescription = null) },
                label = { Text(stringResource(tab.title)) },
            )
        }
    }
}
