package se.belleto.calritix.feature.startpage.main

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import se.belleto.calritix.core.navigation.EXTRA_MAIN_DESTINATION
import se.belleto.calritix.core.newnavigation.destinations.HomeDestination
import se.belleto.calritix.core.newnavigation.utils.DestinationNavigator
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.home.HomeScreen
import se.belleto.calritix.lib.startpagesection.scroll.LocalScrollHandler
import se.belleto.calritix.lib.startpagesection.scroll.ScrollHandler

/**
 * The start screen after login with the new navigation: the chosen tab's screen above the
 * navigation bar. The destination that [se.belleto.calritix.core.navigation.mainNavigationIntent]
 * names opens first, else home.
 */
class MainActivity : BaseActivity(0) {

    override val shouldShowAppBar: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val start = intent.getParcelableExtra<Parcelable>(EXTRA_MAIN_DESTINATION) ?: HomeDestination.Main
        setContent {
            MaterialTheme {
                MainScreen(start)
            }
        }
    }
}

/** The tab screens: home, transactions and you, switched by the navigation bar. */
@Composable
fun MainScreen(start: Parcelable) {
    var destination by rememberSaveable { mutableStateOf(start) }
    val scrollHandler = remember { ScrollHandler() }
    val navigator = remember { DestinationNavigator { destination = it } }
    CompositionLocalProvider(LocalScrollHandler provides scrollHandler) {
        Scaffold(
            bottomBar = {
                MainNavBar(
                    navigationState = destination,
                    onClick = { tab ->
                        // Choosing the shown tab again takes its screen back to the top.
                        if (tab == destination) scrollHandler.requestScrollToTop(tab) else destination = tab
                    },
                )
            },
        ) { padding ->
            when (destination) {
                HomeDestination.Main -> HomeScreen(navigator = navigator, modifier = Modifier.padding(padding))
                // The other tabs' screens come with their parts.
                else -> Box(modifier = Modifier.fillMaxSize().padding(padding))
            }
        }
    }
}
