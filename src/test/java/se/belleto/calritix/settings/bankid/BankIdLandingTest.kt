/*
 * Checks the Mobile BankID page reached from the profile hub, where what the page offers depends
 * on the session's bank links and on a feature flag. Each test logs in through the login helper
 * with a chosen link left out. It then opens the page and checks which questions, sheets or top
 * cards appear. The server and the session store are reset after every test.
 */
package se.belleto.calritix.settings.bankid

import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts

/** The Mobile BankID page of the profile hub: its tips and its questions, each answered in a sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class BankIdLandingTest {

    /**
     * Replaced in every setUp, so each test sees the server's starting data.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set before any activity starts, so code that reads the shared ApplicationContext gets
        // the test application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Opens no session of its own, so each test must log in first. Waiting for "Vanliga frågor"
     * makes sure the page's content has loaded before anything is asserted.
     */
    private fun openBankIdPage(): BankIdActivity {
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Mobilt BankID")
        return next(hub, BankIdActivity::class.java).also { page -> await(page) { "Vanliga frågor" in it } }
    }

    @Test
    fun aQuestionOfTheBankIdPageIsAnsweredInItsSheet() {
        server.login("19800101-0012", "securitytoken")
        val page = openBankIdPage()
        assertTrue("Tips och råd" in texts(page))

        tap(page, "Kan jag skaffa Mobilt BankID åt mitt barn?")

        // The answer opens in a sheet titled after its topic, and its text starts with the age
        // rule.
        await(page) { "Mobilt BankID för barn" in it }
        assertTrue(texts(page).any { it.startsWith("Barn från 13 år kan skaffa Mobilt BankID") })
    }

    @Test
    fun theQuestionOfAChildsBankIdIsOnlyForAGuardiansAdministration() {
        // The session carries no AdministrationGuardian link, so the child question should be
        // hidden.
        server.login("19800101-0012", "securitytoken", withoutLink = "AdministrationGuardian")
        val page = openBankIdPage()

        // Another question is still shown, so the page did load and only the child question is
        // missing.
        assertTrue("Hur spärrar jag mitt Mobila BankID?" in texts(page))
        assertFalse("Kan jag skaffa Mobilt BankID åt mitt barn?" in texts(page))
    }

    @Test
    fun thePageOpensWithNoTopCardToOffer() {
        // featureFlags is shared by all tests, so the flag is reset in finally even when an
        // assertion fails.
        featureFlags.update(mapOf("sb-1167_Remove_Extend_MobileBankID" to true))
        try {
            // The session lacks the IdentificationBankidSignup link, so no card to get or renew a
            // Mobile BankID should appear.
            server.login("19800101-0012", "securitytoken", withoutLink = "IdentificationBankidSignup")
            val page = openBankIdPage()
            assertFalse("Skaffa eller förnya Mobilt BankID" in texts(page))
        } finally {
            featureFlags.update(emptyMap())
        }
    }
}
