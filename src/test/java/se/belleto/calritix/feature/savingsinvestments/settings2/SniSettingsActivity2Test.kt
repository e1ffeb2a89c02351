/*
 * Robolectric tests of the savings settings activity, each run against its own BankServer that is
 * started in setUp and stopped in tearDown. Each test first writes a UserSession into the session
 * store from a server customer. It then builds SniSettingsActivity2, directly or through the funds
 * screen's submenu, and checks the texts the screen renders. Because logIn reads server.state, it
 * can only run after setUp. One test changes the server's customer record before the screen opens.
 * The last test drives LeiViewModel on its own and waits on its state flow.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2

import android.content.Intent
import android.os.Looper
import android.view.View
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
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
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.views
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.NationalIdNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView
import se.belleto.calritix.feature.savingsinvestments.funds.market.FundsActivity
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiError
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiViewModel
import se.belleto.calritix.general.Session
import se.sparbankerna.calritix.R

/** The savings settings, opened from the savings submenu: the rows the bank offers, and the customer's LEI number. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SniSettingsActivity2Test {

    /**
     * Replaced in every setUp, so no server state carries over from one test to the next.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set before any activity is built, so code that reads the global context sees the
        // Robolectric application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The dismissed messages live on the Session singleton, which can outlive a test instance;
        // clearing them keeps a message dismissed in an earlier test from staying hidden here.
        Session.getInstance().dismissedMessages.clear()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so the next test starts logged out.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Opens a server session for the customer with the given personal number and profile, then
     * starts a UserSession with that session's token, so the screen's requests are made as that
     * customer; the customer type is always PRIVATE.
     */
    private fun logIn(personalNumber: String, profileId: String) {
        // The !! makes the test fail at once if the fixture has no customer with that number.
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @Test
    fun submenuOpensTheSettingsWhoseLeiRowShowsTheBanksNumber() {
        logIn("19800101-0012", "p-anna")
        val funds = Robolectric.buildActivity(FundsActivity::class.java)
        // The theme has to be set before setup() runs onCreate and inflates the layout.
        funds.get().setTheme(R.style.OakAppTheme)
        val fundsRoot = funds.setup().get().window.decorView
        // Takes the first SubmenuView in the funds screen's view tree, then selects its settings
        // tab by the tab's text.
        val submenu = views(fundsRoot).filterIsInstance<SubmenuView>().first()
        (0 until submenu.tabCount).map { submenu.getTabAt(it)!! }.first { it.text == "Inställningar och bevakningar" }.select()
        // Runs the main-looper work that selecting the tab posts, including the activity start.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the next one recorded, and the test fails if nothing was started.
        val opened = shadowOf(funds.get()).nextStartedActivity
        assertEquals(SniSettingsActivity2::class.java.name, opened.component?.className)

        // The recorded intent is built into a new SniSettingsActivity2, so the settings get
        // whatever extras the submenu put in it.
        val root = open(opened)
        // Anna holds an ISK: the bank offers her the LEI number among her personal information.
        await(root) { "Personuppgifter" in it && "LEI-nummer" in it && "Dina bevakningar" in it }
        click(root, "LEI-nummer")
        // The LEI is shown once the bank's number appears; the test then checks that the no-LEI
        // text is absent and that the validity date is present.
        val texts = await(root) { "5493001KJTIIGC8Y1R12" in it }
        assertFalse("Du har inget LEI-nummer registrerat" in texts)
        assertTrue("2027-03-31" in texts)
    }

    @Test
    fun nationalIdRowOpensTheCitizenships() {
        logIn("19800101-0012", "p-anna")
        // Built without an explicit intent, unlike the other tests, which pass one through open.
        val settings = Robolectric.buildActivity(SniSettingsActivity2::class.java)
        settings.get().setTheme(R.style.OakAppTheme)
        val root = settings.setup().get().window.decorView
        await(root) { "Registrera medborgarskap och nationellt id" in it }
        click(root, "Registrera medborgarskap och nationellt id")
        // Only the class name of the started activity is compared with the constant from
        // NationalIdNavigation.
        assertEquals(NationalIdNavigation.NATIONAL_ID_ACTIVITY, shadowOf(settings.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun leiTheBankHasNoneOfIsMissing() {
        // Deleting the customer's lei property on the server before login means the bank has no
        // number to return.
        server.state.customerByPersonalNumber("19800101-0012")!!.remove("lei")
        logIn("19800101-0012", "p-anna")
        val root = open(Intent(RuntimeEnvironment.getApplication(), SniSettingsActivity2::class.java))
        await(root) { "LEI-nummer" in it }
        click(root, "LEI-nummer")
        val texts = await(root) { "Du har inget LEI-nummer registrerat" in it }
        // With no LEI there is nothing to be valid until, so the validity label must not appear.
        assertFalse("Giltigt till" in texts)
    }

    @Test
    fun customerWithoutCustodyIsNotOfferedLeiAndTheBankRefusesIt() {
        // Erik holds only an endowment insurance: no securities custody.
        logIn("19750615-0034", "p-erik")
        val root = open(Intent(RuntimeEnvironment.getApplication(), SniSettingsActivity2::class.java))
        // Waiting for the rows that do not depend on custody comes first, so the absence checks
        // below cannot pass merely because the screen has not loaded yet.
        val texts = await(root) { "Dina bevakningar" in it && "Registrera medborgarskap och nationellt id" in it }
        assertFalse("LEI-nummer" in texts)
        assertFalse("Anmälan till bolagsstämmor" in texts)

        // Built outside any screen; the loop below expects it to begin loading on construction.
        val viewModel = LeiViewModel()
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Polls until loading ends or AWAIT_MILLIS passes: each idle runs main-looper work and
        // each sleep gives background work time to finish.
        while (viewModel.states.value.isLoading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the load timed out, or ended with another error type or none, this cast throws and
        // the test fails.
        val error = viewModel.states.value.error as LeiError.UnknownError
        assertEquals("Du har ingen depå för värdepapper, så ett LEI-nummer behövs inte.", error.message)
    }

    /**
     * Builds a themed SniSettingsActivity2 from the given intent and returns its decor view for
     * text searches.
     */
    private fun open(intent: Intent): View {
        val controller = Robolectric.buildActivity(SniSettingsActivity2::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().window.decorView
    }
}
