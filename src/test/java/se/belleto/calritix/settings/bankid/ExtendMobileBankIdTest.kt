/*
 * Drives the extension of a Mobile BankID from the BankID page against BankServer. The signing
 * activity never runs. Instead, the test reads the order reference from the signing intent, calls
 * the server's onSigned callback for that order, and returns RESULT_OK to the waiting activity.
 * The first test checks the choice rules and the server's record after signing. The second
 * recreates the activity while signing is open and checks that no second signing request is
 * started.
 */
package se.belleto.calritix.settings.bankid

import android.app.Activity
import bankserver.BankServer
import bankserver.byId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.navigation.PrivateSettingsNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.settings.Screens
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts
import se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity

/** Extending a Mobile BankID from the BankID page: choosing it, how to approve, and the approval signed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ExtendMobileBankIdTest {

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

    @Test
    fun aChosenBankIdIsExtendedOnceTheApprovalIsSigned() {
        // Logs in with the "bankid" login method.
        server.login("19800101-0012", "bankid")
        // Opens the BankID page directly from its navigation intent, without the hub.
        val bankId = start(BankIdActivity::class.java, PrivateSettingsNavigation.generateIntent(RuntimeEnvironment.getApplication()))
        tap(bankId, "Utöka Mobilt BankID")
        val extend = next(bankId, ExtendMobileBankIdMainActivity::class.java)
        // The extend screen loads its content from the bank, so the test waits before tapping.
        await(extend) { "Utöka ett Mobilt BankID" in it }
        tap(extend, "Utöka ett Mobilt BankID")

        // Only the BankID not yet extended is offered, and one must be chosen.
        assertTrue("Annas surfplatta" in texts(extend) && "Annas telefon" !in texts(extend))
        tap(extend, "Fortsätt")
        // Continuing with no choice shows this prompt and stays on the same step.
        assertTrue("Välj ett Mobilt BankID för att gå vidare." in texts(extend))
        tap(extend, "Annas surfplatta")
        tap(extend, "Fortsätt")

        // This Fortsätt moves past the step that explains how the extension is approved.
        tap(extend, "Fortsätt")
        tap(extend, "Godkänn med BankID")
        // The signing activity is started only after the bank answers, so the test waits for it
        // instead of reading it at once.
        val signing = Screens.awaitStartedForResult(extend, SigningNavigation.SIGNING_ACTIVITY)
        // The cast throws if the signing was started with any other kind of initiation arguments.
        val orderRef = (signing.getParcelableExtra<SigningInitiationArgs>(SigningNavigation.EXTRA_INITIATION_ARGS) as SigningInitiationArgs.AndromedaArgs).orderReference
        // getValue throws if the server knows no order with this reference. onSigned updates the
        // server's state as a completed signing would.
        server.state.orders.getValue(orderRef).onSigned!!.invoke(server.state)
        // receiveResult must get the same intent that was started, so that it reaches the waiting
        // launcher.
        shadowOf(extend).receiveResult(signing, Activity.RESULT_OK, null)
        // The main looper runs so the result is handled and the follow-up call to the bank can
        // finish.
        Screens.idle()

        assertTrue("Ditt Mobila BankID är utökat och fungerar nu för fler av bankens tjänster." in texts(extend))
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        // The server's record for the chosen BankID is now marked extended.
        assertEquals(true, anna.byId("mobileBankIds", "mbid-anna-2")!!.get("extended").asBoolean)
    }

    @Test
    fun theSigningIsNotStartedAgainWhenTheApprovalStepIsRecreated() {
        server.login("19800101-0012", "bankid")
        val bankId = start(BankIdActivity::class.java, PrivateSettingsNavigation.generateIntent(RuntimeEnvironment.getApplication()))
        tap(bankId, "Utöka Mobilt BankID")
        // The controller is kept so the activity can be recreated later. The started intent is
        // taken from the BankID page and handed to the controller as its intent.
        val controller = Robolectric.buildActivity(ExtendMobileBankIdMainActivity::class.java, shadowOf(bankId).nextStartedActivity).setup()
        val extend = controller.get()
        await(extend) { "Utöka ett Mobilt BankID" in it }
        tap(extend, "Utöka ett Mobilt BankID")
        tap(extend, "Annas surfplatta")
        tap(extend, "Fortsätt")
        tap(extend, "Fortsätt")
        tap(extend, "Godkänn med BankID")
        Screens.awaitStartedForResult(extend, SigningNavigation.SIGNING_ACTIVITY)

        // The screen turns while the signing is open: the result already launched is not launched again.
        controller.recreate()
        Screens.idle()
        assertTrue("Godkänn med BankID" in texts(controller.get()))
        // The new instance still shows the approval step, and it has started no activity for a
        // result.
        assertNull(shadowOf(controller.get()).nextStartedActivityForResult)
    }
}
