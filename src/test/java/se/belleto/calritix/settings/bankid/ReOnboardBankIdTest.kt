package se.belleto.calritix.settings.bankid

import bankserver.BankServer
import bankserver.array
import bankserver.objOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.navigation.ReOnboardBankIdNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.settings.Screens
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts
import se.belleto.calritix.settings.bankid.reonboard.activity.ReOnboardBankIdActivity

/** A new Mobile BankID after an ID control in the BankID app: the control, the terms and the issuing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ReOnboardBankIdTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** Logs [personalNumber]'s customer in and starts the ID control from its landing. */
    private fun startIdControl(personalNumber: String): ReOnboardBankIdActivity {
        server.login(personalNumber, "securitytoken")
        val flow = start(ReOnboardBankIdActivity::class.java, ReOnboardBankIdNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(flow, "Med pass eller id-kort")
        tap(flow, "Beställ")
        await(flow) { "Starta legitimationskontrollen" in it }
        tap(flow, "Starta legitimationskontrollen")
        return flow
    }

    @Test
    fun aNewBankIdIsIssuedAfterAnIdControl() {
        val flow = startIdControl("19800101-0012")

        // Anna shows her ID card in the BankID app; the terms come next and must be approved.
        await(flow) { "Villkor för Mobilt BankID" in it }
        tap(flow, "Beställ")
        assertTrue("Du behöver godkänna villkoren för att beställa." in texts(flow))
        tap(flow, "Jag har läst och godkänner villkoren")
        tap(flow, "Beställ")

        await(flow) { "Ditt nya Mobila BankID är klart att använda." in it }
        val bankIds = server.state.customerByPersonalNumber("19800101-0012")!!.array("mobileBankIds")
        assertEquals(3, bankIds.size())
        assertEquals("Den här enheten", bankIds[2].asJsonObject["device"].asString)
    }

    @Test
    fun anIdControlCancelledInTheBankIdAppEndsOnTheErrorScreenAndOrdersNothing() {
        // Erik cancels in the BankID app.
        val flow = startIdControl("19750615-0034")

        await(flow) { "Något gick fel" in it }
        assertTrue("Det avbröts eller tog för lång tid. Försök igen." in texts(flow))
        assertNull(server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("reOnboarding"))

        // Back from the error leads to the ID control's landing, to start it again.
        flow.onBackPressedDispatcher.onBackPressed()
        Screens.idle()
        assertTrue("Starta legitimationskontrollen" in texts(flow))
    }
}
