/*
 * Drives the old start page activity under Robolectric against an in-process bank server. It
 * covers the accounts and transactions it shows, the taps that start other screens, the settings,
 * the error state, the ongoing cases and the navigation drawer. Each test gets a fresh server and
 * a session built from that server's state in setUp, and tearDown clears the session before
 * stopping the server. The server answers on its own threads, so tests read the screen through
 * awaitTexts, which sleeps and idles the main looper until a condition on the visible texts holds.
 * Taps find a visible text and climb to the nearest ancestor with a click listener; started
 * screens are checked through the shadow's next started intent.
 */
package se.belleto.calritix.oldstartpage

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsFragment

/** The old start page after login: its swidgets with the bank's data, their actions and its settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class StartActivityTest {

    /**
     * Started anew in every setUp and stopped in tearDown, so no state of the bank carries over
     * between tests.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // The server comes first: the session below takes its token from the server's state and
        // its links from the server's router.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The push notification primer was answered before: the start page opens nothing on top.
        se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        // As the login leaves it: a session of the bank server with the private profile chosen.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // A server-side session for the customer, tied to a profile id. Its token is what the app
        // sends, so clearing the server's sessions later makes the app's requests fail.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // Gives the app a logged-in session. Each router link, a pair of method name and path,
        // becomes a Link, so the start page's requests reach this server.
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE,
                links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        // Cleared before the server stops, so a later test never starts with this test's session.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun startPageShowsTheAccountsAndLatestTransactionsOfTheBank() {
        // setup() takes the activity through create, start and resume; the data arrives
        // afterwards, hence the wait below.
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()

        // Waits for a transaction text and an account text together, since the two swidgets load
        // separately and either may come first.
        val texts = awaitTexts(activity.window.decorView) { "ICA Maxi" in it && "Lönekonto" in it }

        assertTrue(texts.containsAll(listOf("Konton", "Lönekonto", "Sparkonto", "Senaste transaktioner", "Lön", "ICA Maxi")))
    }

    @Test
    fun accountsActionOpensTheAccounts() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "Lönekonto" in it }

        // The click listener sits on a row container rather than on the text. The chain of parents
        // is walked up to the first view that has one, and first throws if none does.
        find(activity.window.decorView, "Lönekonto")!!.let { row ->
            generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }

        // The started intent is only read from the shadow, not launched; its component and extras
        // are what get compared.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AccountManagerNavigation.createAccountManagerIntent(activity).component, started.component)
        assertEquals("a-anna-1", started.getStringExtra(StartPageSwidgetsFragment.EXTRA_ACCOUNT_ID))

        // The accounts screen opens at once on the account tapped, not on the list of all accounts.
        val accounts = Robolectric.buildActivity(se.belleto.calritix.feature.accountmanager.AccountOverviewActivity::class.java, started)
        // The theme is set on the created but not yet set up activity, so it is in place when
        // onCreate inflates the views.
        accounts.get().setTheme(R.style.OakAppTheme)
        val texts = awaitTexts(accounts.setup().get().window.decorView) { "Kontouppgifter" in it }
        assertTrue(texts.containsAll(listOf("Kontouppgifter", "Lönekonto")))
    }

    @Test
    fun payAndTransferOpensThePaymentForm() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "Betala och överföra" in it }

        find(activity.window.decorView, "Betala och överföra")!!.let { button ->
            generateSequence(button) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentTransferNavigation.PAYMENT_OVERVIEW_ACTIVITY, started.component?.className)
        // The destination extra is a Parcelable read with the older untyped getter, which is
        // deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals(
            PaymentTransferDestination.PaymentForm(PaymentEntryPoint.START_PAGE),
            started.getParcelableExtra<PaymentTransferDestination>(PaymentTransferNavigation.EXTRA_TO_PAYMENT_TRANSFER)
        )
    }

    @Test
    fun startPageSettingsTakeTheTransactionsOffTheStartPage() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "ICA Maxi" in it }

        // Taps the edit text, found through its string resource, then idles so the settings
        // fragment is added before it is looked up.
        find(activity.window.decorView, activity.getString(R.string.start_page_edit_start_page))!!.performClick()
        idle()
        // Searches the activity's fragments together with those of each one's parent manager and
        // takes the first settings fragment; first throws if none was added.
        val settings = activity.supportFragmentManager.fragments
            .flatMap { listOf(it) + it.parentFragmentManager.fragments }
            .filterIsInstance<StartPageSettingsFragment>().first()
        // The transactions title sits in a settings row; its parent is the row that holds the icon
        // switching the swidget off.
        val row = find(settings.requireView(), "Senaste transaktioner")!!.parent as View
        row.findViewById<View>(R.id.icon_start).performClick()
        idle()
        // Saving goes through the toolbar menu item as a menu action, not as a view click.
        settings.requireView().findViewById<Toolbar>(R.id.fragment_startpage_settings_toolbar)
            .menu.performIdentifierAction(R.id.contextualmenu_save_button, 0)

        // Waits until the transactions swidget is gone and the accounts are back, so the
        // assertions see the rebuilt page.
        val texts = awaitTexts(activity.window.decorView) { "Lönekonto" in it && "Senaste transaktioner" !in it }
        assertFalse("Senaste transaktioner" in texts)
        assertTrue("Lönekonto" in texts)

        // The choice is kept: the start page opened again shows it.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // A second activity reads the saved setting, showing that the choice outlives the first
        // activity.
        assertFalse("Senaste transaktioner" in awaitTexts(again.window.decorView) { "Lönekonto" in it })
    }

    @Test
    fun failedRequestShowsTheSwidgetsErrorMessages() {
        // The bank no longer knows the session: every start page request is refused.
        server.state.sessions.clear()

        // Built after the sessions are cleared, so its very first requests are refused.
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()

        val texts = awaitTexts(activity.window.decorView) {
            "Kontona kunde inte hämtas just nu." in it && "Transaktionerna kunde inte hämtas just nu." in it
        }
        assertTrue("Kontona kunde inte hämtas just nu." in texts && "Transaktionerna kunde inte hämtas just nu." in texts)
    }

    @Test
    fun ongoingCasesShowTheBanksCasesAndOpenTheLoans() {
        // The enabled swidgets are stored as a comma-separated list of names. Here only accounts
        // and ongoing cases are shown.
        StartPageSettingsConfigs.EnabledWidgets.set("ACCOUNTS,ONGOINGCASES")
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val title = activity.getString(R.string.start_page_ongoing_cases)

        // Checks that some visible text reads exactly 2, the count the test expects beside the
        // cases title.
        assertTrue("2" in awaitTexts(activity.window.decorView) { title in it })

        find(activity.window.decorView, title)!!.let { row ->
            generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        assertEquals(LoanNavigation.LOAN_OVERVIEW_ACTIVITY, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun drawerOpensFromTheToolbarWithItsEntriesAndAnEntryOpensItsScreen() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // getDrawerLayout may return null; the test needs a drawer and fails at once without one.
        val drawer = activity.getDrawerLayout()!!
        val pane = activity.findViewById<View>(R.id.navigation_drawer_fragment)

        // The toolbar's menu button shows no text, so it is found by its content description;
        // single fails unless exactly one view matches.
        val menuButton = ArrayList<View>().also {
            activity.findViewById<Toolbar>(R.id.toolbar).findViewsWithText(
                it, activity.getString(R.string.start_page_open_menu), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION
            )
        }.single()
        menuButton.performClick()
        // The drawer slides open as it is drawn, frame by frame; Robolectric draws no frames.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            drawer.computeScroll()
        }

        assertTrue(drawer.isDrawerOpen(pane))
        // Only the pane's texts are read, so entries elsewhere on the page cannot satisfy the
        // check.
        assertTrue(texts(pane).containsAll(listOf("Start", "Konton", "Betala och överföra", "Kort", "Information och kontakt")))
        find(pane, "Kort")!!.performClick()
        assertEquals(
            "se.belleto.calritix.cards.overview.CardsOverviewActivity",
            shadowOf(activity).nextStartedActivity.component?.className
        )
    }

    /**
     * Runs the tasks queued on the main looper up to now; Robolectric's main looper does not run
     * them by itself.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The shown texts of [root], once [done] holds for them (or after AWAIT_MILLIS). */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        // The deadline is wall-clock time rather than looper time, since the server answers on its
        // own threads.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = texts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            // The sleep gives the server's threads time to answer; idling then runs what they
            // posted to the main thread.
            Thread.sleep(20)
            idle()
            texts = texts(root)
        }
        // The last texts are returned even if done never held, so the caller's assertion fails
        // showing what the screen holds instead of timing out.
        return texts
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, and
     * views that are neither text views nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches the whole text exactly and returns the first such view in depth-first order,
     * skipping subtrees that are not VISIBLE.
     */
    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
