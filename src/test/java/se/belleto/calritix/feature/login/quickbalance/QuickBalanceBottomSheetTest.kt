/*
 * Drives the quick balance sheet end to end under Robolectric against a BankServer started anew
 * for each test and stopped after it. Tests that need an active quick balance first get a
 * subscription id through a real HTTP activation call, then store it before building
 * LoginActivity. After that they tap from the landing to the coin and poll the sheet's views while
 * the main looper runs. Waiting is done by waitUntil, since the sheet's content depends on the
 * server answering. Sound is checked through the shadow of the sheet's SoundPool.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.media.SoundPool
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.feature.login.LoginActivity
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.sparbankerna.calritix.R
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The quick balance ("Snabbsaldo" coin on the landing) against the bank server stand-in: Erik Berg
 * (user id 100456) has activated it in settings for his Privatkonto (a-erik-1, balance 8 120 kr).
 */
@RunWith(RobolectricTestRunner::class)
class QuickBalanceBottomSheetTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun sheetShowsTheBalanceOfTheActivatedAccount() {
        // The id comes from the server's activation endpoint, so the server knows it when the
        // sheet asks for the balance; the re-activation test stores an id it never issued instead.
        QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.set(activate("100456", "a-erik-1"))

        val sheet = openQuickBalance()

        val balance = sheet.requireDialog().findViewById<TextView>(R.id.balanceText)
        // The balance depends on an HTTP round trip to the server, so the text is polled rather
        // than read after a single idle().
        waitUntil { balance.text.isNotEmpty() }
        // startsWith leaves the formatting after the digits unchecked; the message argument shows
        // the actual text if it fails.
        assertTrue(balance.text.toString(), balance.text.startsWith("8120"))
        // The sound setting is on by default: the balance comes with the success sound.
        assertTrue(successSoundPlayed(sheet))
    }

    @Test
    fun withTheSoundSettingOffTheBalanceComesSilently() {
        QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.set(activate("100456", "a-erik-1"))
        QuickBalanceDataConfig.IsSoundEnabledStored.set(false)

        val sheet = openQuickBalance()

        val balance = sheet.requireDialog().findViewById<TextView>(R.id.balanceText)
        waitUntil { balance.text.isNotEmpty() }
        assertFalse(successSoundPlayed(sheet))
    }

    @Test
    fun tokenTheBankDoesNotKnowAsksForActivationAgain() {
        // An id no activation call returned; the onboarding flag is also set off before the sheet
        // opens.
        QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.set("quickbalance-unknown")
        QuickBalanceDataConfig.ShouldDisplayOnboardingStored.set(false)

        val sheet = openQuickBalance()

        val card = sheet.requireDialog().findViewById<View>(R.id.errorCard)
        waitUntil { card.visibility == View.VISIBLE }
        assertEquals(
            sheet.getString(R.string.quick_balance_re_activation_title),
            card.findViewById<TextView>(R.id.title).text.toString(),
        )
    }

    @Test
    fun cogOpensTheLoggedOutSettingsWhereAChangeIsKept() {
        QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.set(activate("100456", "a-erik-1"))
        val sheet = openQuickBalance()
        val menu = sheet.requireDialog().findViewById<View>(R.id.menu)
        // Kept before the click, because the settings fragment is looked up in this manager
        // afterwards.
        val fragments = sheet.parentFragmentManager
        // The menu is clicked only once the sheet has shown its balance.
        waitUntil { sheet.requireDialog().findViewById<TextView>(R.id.balanceText).text.isNotEmpty() }

        menu.performClick()
        idle()

        val settings = fragments.fragments.filterIsInstance<QuickBalanceLoggedOutSettingsFragment>().single()
        // The settings view's first child is a Compose host; casting it to ViewRootForTest gives
        // its semantics tree without a Compose test rule.
        val compose = (settings.requireView() as ViewGroup).getChildAt(0) as ViewRootForTest
        // Breadth-first walk: each sequence element is one level, the children of the previous
        // level, and the sequence ends at an empty level. Flattening then finds the first node
        // whose Text matches the shake gesture label.
        val shake = generateSequence(listOf(compose.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten().first { node ->
            node.config.contains(SemanticsProperties.Text) &&
                node.config[SemanticsProperties.Text].any { it.text == settings.getString(R.string.settings_quick_balance_gestures_shake_text) }
        }
        // The text node may carry no click action itself, so its parents are climbed to the
        // nearest node with OnClick, whose action is invoked directly.
        generateSequence(shake) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()

        // Read straight from QuickBalanceDataConfig, so this shows the logged-out settings wrote
        // the change to storage.
        assertFalse(QuickBalanceDataConfig.IsShakeEnabledStored.get())
    }

    @Test
    fun withNothingActivatedTheCoinOpensTheOnboarding() {
        val navHost = tapQuickBalance()

        waitUntil { navHost.childFragmentManager.fragments.any { it is QuickBalanceOnboardingFragment && it.isResumed } }
        val onboarding = navHost.childFragmentManager.fragments.filterIsInstance<QuickBalanceOnboardingFragment>().single()
        val title = onboarding.requireView().findViewById<TextView>(R.id.titleHeaderText)
        assertTrue(title.isShown)
        assertEquals("Snabbsaldo", title.text.toString())
        // Back leads to the landing again.
        onboarding.requireActivity().onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.loginLandingFragment, navHost.navController.currentDestination?.id)
    }

    /** Taps the coin on the landing screen and returns the sheet it opens. */
    private fun openQuickBalance(): QuickBalanceBottomSheet =
        tapQuickBalance().childFragmentManager.fragments.filterIsInstance<QuickBalanceBottomSheet>().single()

    /** Taps the coin ("Snabbsaldo") on the landing screen; the login's navigation host shows what it opens. */
    private fun tapQuickBalance(): NavHostFragment {
        // setup() takes the activity to resumed; idle() after each click lets the resulting
        // navigation and fragment work run before the next view is looked up.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.existingCustomerButton).performClick()
        idle()
        activity.findViewById<View>(R.id.loginSavingBankLogoCoin).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    /** Activation, as settings does it while logged in: the bank issues this device's token. */
    private fun activate(userId: String, accountId: String): String {
        // The session token authorises the call as a logged-in customer; the `!!` fails at once if
        // the user id is not in the server's data.
        val session = server.state.newSession(server.state.customerByUserId(userId)!!, "SECURITY_TOKEN")
        val connection = URL(server.url + "quickbalance/activation").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer ${session.token}")
        connection.setRequestProperty("Content-Type", "application/json")
        // Writing the body and then reading inputStream sends the request. HttpURLConnection
        // throws on an error status, which fails the test.
        connection.outputStream.use { it.write("""{"accountId": "$accountId"}""".toByteArray()) }
        val answer = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        // Only subscriptionId is taken from the answer; callers store it as the device's token.
        return JsonParser.parseString(answer).asJsonObject.get("subscriptionId").asString
    }

    private fun successSoundPlayed(sheet: QuickBalanceBottomSheet): Boolean {
        // soundPool is private in SoundFeedback, so it is read through reflection; Robolectric's
        // shadow of the pool records which resources were played.
        val pool = SoundFeedback::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
            .get(sheet.soundFeedback) as SoundPool
        return shadowOf(pool).wasResourcePlayed(R.raw.qb_success)
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the looper's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the bank server answers, until [done] or AWAIT_MILLIS have passed. */
    private fun waitUntil(done: () -> Boolean) {
        // The deadline is wall-clock time. Each round lets 50 ms of looper time pass for delayed
        // tasks and sleeps 10 ms of real time for the server. With an AWAIT_MILLIS of, say, 5000,
        // that gives at most about 500 rounds.
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done()) {
            // check throws IllegalStateException("timed out"), so a screen that never gets there
            // fails the test instead of hanging it.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
