/*
 * Runs TransferLimitsAdministrationActivity under Robolectric against a per-test BankServer
 * fixture. It checks the overview's limit amounts, the tabs, the call-status sheet and the deep
 * link to the page. setUp opens a session for one fixture customer and sets only the first of the
 * two flags that IdentificationEnrolledTest sets; tearDown calls update, clear and stop in reverse
 * order. Two tests start the activity and drive it through click, which taps the clickable parent
 * of a shown text, and await, which waits on the root's shown texts. The deep-link test only
 * parses an intent and starts nothing.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import bankserver.BankServer
import bankserver.str
import com.google.android.material.tabs.TabLayout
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
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CARDS_OVERVIEW_ACTIVITY
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.transferlimitsadministration.fragment.AboutCallStatusBottomSheet
import se.belleto.calritix.lib.deeplinks.DeepLink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.sparbankerna.calritix.R

/**
 * The transfer limits as the profile hub opens them: the overview with the limits the bank keeps
 * and Erik's call with the bank, and the cards tab, whose own card row opens the cards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransferLimitsAdministrationActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The `!!` fails setUp at once if the fixture has no customer with this number.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
        featureFlags.update(mapOf("DSEC_SecuritySettings_SegementedMenu" to true))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun showsTheLimitsTheBankKeepsAndTheCardsTab() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        // Set before setup() creates the activity, so the layout is inflated with this theme.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        // The daily limit and today's use as the bank's data has them, the use shown as amounts.
        await(root) { formatAmount(50000L) in it && context.getString(R.string.transfer_limits_landing_progress_bar_label) in it }
        // The expected text is built with formatAmount on both sides of " av ", so the check does
        // not depend on how amounts are formatted; here it is the 12500 used amount followed by
        // the 50000 limit.
        await(root) { "${formatAmount(12500L)} av ${formatAmount(50000L)}" in it }

        // first does not wait; the two awaits above have already shown the overview, so the
        // TabLayout is present by now.
        val tabs = views(root).filterIsInstance<TabLayout>().first()
        // The identification tab is there, though not to be chosen while biometric login is off.
        assertEquals(3, tabs.tabCount)
        assertFalse(tabs.getTabAt(2)!!.view.isEnabled)
        // Index 1 is the second of the three tabs counted above.
        tabs.getTabAt(1)!!.select()
        await(root) { context.getString(R.string.transfer_limits_landing_cards_fragment_own_card_item_text) in it }

        val ownCard = views(root).filterIsInstance<TextView>()
            .first { it.isShown && it.text.toString() == context.getString(R.string.transfer_limits_landing_cards_fragment_own_card_item_text) }
        // The same parent walk as click: the card label itself need not have a listener, but the
        // row that holds it does.
        generateSequence<View>(ownCard) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Idling the main looper runs work posted by the click before the started activity is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the oldest intent Robolectric recorded for this activity, or
        // null if none, and the assertion then fails on a null class name.
        assertEquals(CARDS_OVERVIEW_ACTIVITY, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun theBanksCallWithErikShowsAndItsRowOpensTheAboutCallStatusSheet() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { context.getString(R.string.transfer_limits_call_status_ongoing) in it }

        // click does not wait, so the ongoing status is awaited first to be sure the call row is
        // on screen.
        click(root, context.getString(R.string.transfer_limits_call_status_title))
        // sheet is a lambda that is re-run on every poll, looking only among the nav host's child
        // fragments. The `!!` throws if the container holds no fragment.
        val sheet = { activity.supportFragmentManager.findFragmentById(R.id.activity_transfer_limits_administration)!!
            .childFragmentManager.fragments.filterIsInstance<AboutCallStatusBottomSheet>().firstOrNull() }
        // Holds until the sheet exists and its dialog has a window; the sheet's texts are read
        // from that window, not from root.
        val about = await { sheet()?.dialog?.window?.decorView }
        await(about) { context.getString(R.string.transfer_limits_about_call_status_text) in it }
        click(about, context.getString(R.string.transfer_limits_help_bottom_sheet_close))
        // Unit.takeIf yields Unit once the sheet has left the fragment manager, and null while it
        // is still there.
        await { Unit.takeIf { sheet() == null } }
    }

    @Test
    fun theDeepLinkOpensTheTransferLimitsAfterLogin() {
        // The URI is DEEPLINK_DOMAIN with the route name appended directly.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "TransferLimitsAdministration"))
        // The cast throws ClassCastException, failing the test, if parsing returns any other
        // DeepLink type.
        val link = DeepLinkParsingUtil.parseDeepLink(intent) as DeepLink.TransferLimitsAdministration
        assertEquals(TransferLimitsAdministrationNavigation.TRANSFER_LIMITS_ACTIVITY, link.activityClassName)
        assertTrue(link.loginRequired)
    }

    private fun click(root: View, text: String) {
        // Takes the first shown TextView whose text matches exactly, without waiting; callers
        // await the text first or get NoSuchElementException.
        val view = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        // Re-collected on each poll, so texts that appear later are seen.
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // The error lists the texts shown at the moment of failure.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}
