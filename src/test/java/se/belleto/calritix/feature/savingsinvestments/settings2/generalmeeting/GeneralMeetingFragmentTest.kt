/*
 * Tests of the general meeting notices screen, which keeps the right to vote per custody account
 * at the bank. setUp starts a BankServer and logs in one fixed fixture customer, so every test
 * runs as that customer. The first test flips an account in the UI, waits until the server stores
 * the change, and then checks a newly built activity. The second test sends an update for a
 * non-custody account straight to GeneralMeetingViewModel and checks that the state keeps its
 * accounts. idleUntil is the shared polling loop; awaitBank applies it to server state.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.objOrNull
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.Account
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingAction
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingError
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingViewModel
import se.belleto.calritix.feature.savingsinvestments.views
import se.sparbankerna.calritix.R

/** The general meeting notices, opened from the savings settings: the right to vote per custody account, kept by the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class GeneralMeetingFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The fixture customer has to exist; the !! fails setUp otherwise.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun settingsRowOpensTheAccountsAndTheSwitchIsKeptByTheBank() {
        val root = open()
        await(root) { "Anmälan till bolagsstämmor" in it }
        click(root, "Anmälan till bolagsstämmor")
        await(root) { "Investeringssparkonto" in it && "Hur fungerar det?" in it }
        // The custody account starts without a right to vote.
        assertFalse(switch(root).isChecked)

        // Tapping the account row is what flips the right to vote.
        click(root, "Investeringssparkonto")
        // Waits for the server, not the screen, so the reopening below really reads stored data.
        awaitBank { it == true }
        // Opened anew, the screen shows the right to vote as the bank keeps it.
        val reopened = open()
        await(reopened) { "Anmälan till bolagsstämmor" in it }
        click(reopened, "Anmälan till bolagsstämmor")
        await(reopened) { "Investeringssparkonto" in it }
        assertTrue(switch(reopened).isChecked)
    }

    @Test
    fun theBankRefusesAnAccountThatIsNoCustodyAndTheScreenKeepsItsAccounts() {
        // Its view is not used; the view model below is built on its own.
        open()
        val viewModel = GeneralMeetingViewModel()
        // Waits for the view model's first load to finish before the action is sent.
        idleUntil { !viewModel.state.value.isLoading }
        // The fund account holds no shares: not an account to vote for.
        viewModel.onAction(GeneralMeetingAction.UpdateRightToVoteInformation(Account("pf-anna-2", "Fondkonto", null, true)))
        idleUntil { !viewModel.state.value.isLoading }
        val state = viewModel.state.value
        assertEquals("Kontot är inte ett av dina depåkonton.", (state.error as GeneralMeetingError.UnknownError).message)
        // After the refusal the state still lists only the custody account, with its right to vote
        // unchanged.
        assertEquals(listOf("pf-anna-1"), state.accounts!!.map { it.id })
        assertFalse(state.accounts!!.single().rightToVote)
    }

    /**
     * Polls until the predicate accepts the boolean stored under the custody account id in the
     * customer's generalMeetingRightToVote object; that value is null while the object or the key
     * is missing.
     */
    private fun awaitBank(done: (Boolean?) -> Boolean) = idleUntil {
        done(server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("generalMeetingRightToVote")?.bool("pf-anna-1"))
    }

    /**
     * Unlike the loops in the other tests, this one fails with an assertion once AWAIT_MILLIS has
     * passed, and does not go on with stale state.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // done is checked before any idling, so a condition that already holds returns at once.
        while (!done()) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Expects exactly one visible CompoundButton; single throws when there are none or several.
     */
    private fun switch(root: View) = views(root).filterIsInstance<CompoundButton>().single { it.isShown }

    /**
     * Every call builds a new activity, and earlier ones are left as they are.
     */
    private fun open(): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), SniSettingsActivity2::class.java)
        val controller = Robolectric.buildActivity(SniSettingsActivity2::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().window.decorView
    }
}
