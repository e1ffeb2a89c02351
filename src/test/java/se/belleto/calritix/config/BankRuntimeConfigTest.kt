/*
 * Checks that BankRuntimeConfig takes the bank id from the active session before the last stored
 * bank identifier, and that bank-dependent values such as the complaint link and text change with
 * it. The same config object is read again after the session starts, so its values follow the
 * current state rather than being fixed when it is created.
 */
package se.belleto.calritix.config

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.belleto.calritix.core.datastorage.storeValue
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.storages.login.LoginConfigs

@RunWith(RobolectricTestRunner::class)
class BankRuntimeConfigTest {
    /**
     * Clears the session so later tests start with no session bank id overriding the stored one.
     */
    @After
    fun tearDown() = sessionStore.clear()

    @Test
    fun theSessionsBankComesBeforeTheLastStoredOne() {
        val config = BankConfigStore.current() as BankRuntimeConfig
        // With no session active, this stored identifier is the only source for getBankId.
        storeValue(LoginConfigs.LatestBankIdentifier, "08304")

        assertEquals("08304", config.getBankId())
        assertEquals("https://www.bank01.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html", config.complainLink)

        // Starting a session with a different bank id takes priority over the stored "08304" on
        // the next read.
        sessionStore.start(UserSession(bankId = "08191"))
        assertEquals("08191", config.getBankId())
        assertEquals("Demo Savings 02", config.complainText)
    }
}
