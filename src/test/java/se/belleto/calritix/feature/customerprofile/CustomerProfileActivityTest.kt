/*
 * Checks the customer profile hub's entries with Robolectric. Most tests put a UserSession with
 * chosen enforcements and customer type straight into the session store, build
 * CustomerProfileActivity from its navigation intent, and read or click its shown texts. The quick
 * balance test instead runs against a BankServer with a started session and opens an account's
 * transaction history first. tearDown resets the feature flags and clears the session store after
 * each test, so one test's enforcements never reach the next.
 */
package se.belleto.calritix.feature.customerprofile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.QUATEVIO_ACTIVITY
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.transaction.history.HistoricalTransactionActivityArgs
import se.belleto.calritix.feature.accountmanager.HistoricalTransactionActivity
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.sparbankerna.calritix.R

/**
 * The profile hub: its child services entry, offered to a session granted child services, opens child services;
 * a youth customer gets the youth profile; an account's summary opens it from its menu ("Snabbsaldo").
 */
@RunWith(RobolectricTestRunner::class)
class CustomerProfileActivityTest {

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
    }

    @Test
    fun accountSummaryQuickBalanceOpensTheProfile() {
        // The server is started inside this test only and stopped in finally, so a failed
        // assertion still stops it.
        val server = BankServer.start()
        try {
            ApplicationContext.context = RuntimeEnvironment.getApplication()
            startErikSession(server)
            // Opens the account's history by its identifier; the awaited balance shows its data
            // has loaded before the menu is looked at.
            val intent = AccountManagerNavigation.createHistoricalTransactionIntent(
                RuntimeEnvironment.getApplication(), HistoricalTransactionActivityArgs(identifier = "a-erik-1", displayName = "Privatkonto")
            )
            val controller = Robolectric.buildActivity(HistoricalTransactionActivity::class.java, intent)
            controller.get().setTheme(R.style.OakAppTheme)
            val activity = controller.setup().get()
            await { shownTexts(activity.window.decorView).takeIf { "8 120,00 kr" in it } }

            // The toolbar is picked as the one whose menu holds the quick balance item; first
            // throws if no toolbar carries it.
            val menu = views(activity.window.decorView).filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.menu_quick_balance) != null }.menu
            assertTrue(menu.findItem(R.id.menu_quick_balance).isVisible)
            // performIdentifierAction runs the item as a tap would; idling the looper lets the
            // started activity be recorded.
            menu.performIdentifierAction(R.id.menu_quick_balance, 0)
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(
                CustomerProfileNavigation.CUSTOMER_PROFILE_ACTIVITY,
                shadowOf(activity).nextStartedActivity.component!!.className
            )
        } finally {
            server.stop()
        }
    }

    @Test
    fun childServicesEntryOpensChildServices() {
        // The child services entry is granted by the QUATEVIO function under OTHER_SERVICES.
        val activity = start(mapOf(EnforcementsCategory.OTHER_SERVICES to setOf(EnforcementsFunction.QUATEVIO)))

        click(activity.window.decorView, "Barns tjänster")

        // The entry starts child services for a result, so it is read from
        // nextStartedActivityForResult.
        assertEquals(QUATEVIO_ACTIVITY, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun childServicesEntryNeedsItsEnforcement() {
        val activity = start(emptyMap())

        // With no enforcements at all, the entry isn't shown.
        assertFalse("Barns tjänster" in texts(activity.window.decorView))
    }

    @Test
    fun youthCustomerProfileShowsItsEntries() {
        val activity = start(emptyMap(), CustomerType.YOUTH)

        val shown = texts(activity.window.decorView)
        assertTrue(listOf("Inställningar", "Lyckoslanten", "Ordlista").all { it in shown })
        assertFalse("Barns tjänster" in shown)
    }

    private fun start(
        enforcements: Map<EnforcementsCategory, Set<EnforcementsFunction>>,
        customerType: CustomerType = CustomerType.PRIVATE
    ): CustomerProfileActivity {
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Each call starts a new session with fixed token and ids; only the customer type and
        // enforcements vary between tests.
        sessionStore.start(UserSession(token = "t", userId = "u", profileId = "p", customerType = customerType, enforcements = enforcements))
        val intent = CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(CustomerProfileActivity::class.java, intent)
        // Theme before setup; the looper is idled afterwards so posted work has run before texts
        // are read.
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun click(root: View, text: String) {
        // Takes the first shown TextView with exactly this text and clicks the nearest view,
        // itself or an ancestor, that has a click listener, since the listener may sit on the row
        // rather than the label.
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }.let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every view of the tree, the root first, depth-first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only views actually shown count.
     */
    private fun texts(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
}
