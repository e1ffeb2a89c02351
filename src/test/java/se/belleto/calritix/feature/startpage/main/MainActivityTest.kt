/*
 * Tests MainActivity, reached through the launch intent with the new navigation turned on. setUp
 * stores a data consent, starts a server session with its UserSession, and enables both the
 * feature flag and the navigation config. The screen renders with Compose, so the helpers read
 * text from the semantics trees of every Compose root in the view hierarchy. awaitTexts polls
 * those texts, and click invokes the OnClick action of a text's nearest clickable ancestor.
 * tearDown switches the flag off again, clears the session and stops the server.
 */
package se.belleto.calritix.feature.startpage.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.DataConsentStorage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.getLaunchedActivityIntentWithPreloginArgs
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

/** With the new navigation on, the start screen after login is the main screen with the home tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MainActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        val app = RuntimeEnvironment.getApplication()
        ApplicationContext.context = app
        // As the login leaves it: consent given, a session with the private profile chosen.
        DataConsentStorage.save(DataConsentPrefs(System.currentTimeMillis(), performanceSharing = false, marketingSharing = false))
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // The user id is a fixed value and is not read from the customer record.
        sessionStore.start(
            UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE)
        )
        // The flag and the navigation config are both set; the test expects the launch intent to
        // resolve to MainActivity with both on.
        featureFlags.update(mapOf("sb-1638-LevelUpAppNavigation" to true))
        NavigationConfigs.ShowNewNavigation.setNewNavigationEnabled(true)
    }

    @After
    fun tearDown() {
        // Reset here so later tests run with the flag off.
        featureFlags.update(mapOf("sb-1638-LevelUpAppNavigation" to false))
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun mainScreenShowsHomeWithTheAccountsAndTransactionsAndSwitchesTabs() {
        val app = RuntimeEnvironment.getApplication()
        // The intent is built by the same function the app uses to launch, given the config's
        // current state; the test then checks that it targets MainActivity.
        val intent = getLaunchedActivityIntentWithPreloginArgs(app, NavigationConfigs.ShowNewNavigation.isEnabled(), false, null)
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Unlike the settings tests, no theme is set before setup().
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        // Waits until a transaction row is shown; by then the accounts and the operational message
        // are expected to be on screen too.
        val texts = awaitTexts(activity.window.decorView) { "ICA Maxi" in it }
        assertTrue(texts.containsAll(listOf("Konton", "Lönekonto", "Sparkonto", "Senaste transaktioner", "ICA Maxi", "Hem", "Transaktioner")))
        // The bank's operational message shows its text under its title.
        assertTrue(texts.containsAll(listOf("Planerat underhåll", "Natten mot söndag kl. 01–04 kan du inte göra betalningar i appen.")))

        // The transactions section's header opens the transactions tab.
        click(activity.window.decorView, "Visa alla", last = true)
        // awaitTexts returns its last texts even on timeout, so if the tab never switched, the
        // accounts label is still there and this assert fails.
        assertFalse("Lönekonto" in awaitTexts(activity.window.decorView) { "Lönekonto" !in it })

        click(activity.window.decorView, "Hem")
        // Back on the home tab, the accounts show again.
        assertTrue("Lönekonto" in awaitTexts(activity.window.decorView) { "Lönekonto" in it })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * For each Compose root in the view tree, walks its unmerged semantics tree level by level:
     * generateSequence starts from a list holding the root, each step collects the children of the
     * whole level, and ifEmpty { null } ends the walk at the first empty level. A root with two
     * children that each have one child gives levels of 1, 2 and 2 nodes, so 5 nodes in
     * breadth-first order.
     */
    private fun nodes(root: View): List<SemanticsNode> = views(root).filterIsInstance<ViewRootForTest>().flatMap { compose ->
        generateSequence(listOf(compose.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten().toList()
    }

    /**
     * Depth-first and pre-order: each view comes before its children, and a view that is not a
     * ViewGroup gives only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * A node can carry several text entries, joined with a space; nodes with no Text property give
     * null and are dropped by mapNotNull.
     */
    private fun text(node: SemanticsNode): String? =
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].joinToString(" ") { it.text } else null

    /**
     * Reads once before waiting, then sleeps, idles and reads again until done holds or
     * AWAIT_MILLIS passes; it returns the last texts either way, so callers must assert on them.
     */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = nodes(root).mapNotNull(::text)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            texts = nodes(root).mapNotNull(::text)
        }
        return texts
    }

    /** Clicks the (first or [last]) node showing [label], or the nearest clickable node around it. */
    private fun click(root: View, label: String, last: Boolean = false) {
        // Only nodes whose whole text equals the label match.
        val matches = nodes(root).filter { text(it) == label }
        // first() and last() throw if nothing matches.
        val node = if (last) matches.last() else matches.first()
        // Starts at the matched node itself and climbs its parents to the first one with an
        // OnClick action; it throws if none has one.
        generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Runs the main-looper work the click causes before the caller reads texts.
        idle()
    }
}
