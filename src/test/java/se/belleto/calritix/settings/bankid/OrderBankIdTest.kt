/*
 * Covers ordering a Mobile BankID from the profile hub through the BankID page, for private and
 * youth sessions. The bank's rules come from BankServer's customer data: how many BankIDs a
 * customer holds, how the session logged in, and the profile type. For a signed order, the test
 * reads the order reference from the signing intent, calls the server's onSigned callback, and
 * returns RESULT_OK. Results are checked both on screen and in the customer's mobileBankIds array
 * on the server.
 */
package se.belleto.calritix.settings.bankid

import android.app.Activity
import bankserver.BankServer
import bankserver.array
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.settings.Screens
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts
import se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity

/** Ordering a Mobile BankID from the profile hub: the bank's rules, the terms, signing and issuing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class OrderBankIdTest {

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
     * Taps through the hub and then the BankID page. At each step, next follows the activity that
     * was started and throws if it is not the expected one. No session is opened here, so each
     * test logs in first.
     */
    private fun openOrder(): OrderBankIdActivity {
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Mobilt BankID")
        val bankId = next(hub, BankIdActivity::class.java)
        tap(bankId, "Skaffa eller förnya Mobilt BankID")
        return next(bankId, OrderBankIdActivity::class.java)
    }

    @Test
    fun aBankIdOrderedForAnotherDeviceIsSignedAndIssued() {
        server.login("19800101-0012", "securitytoken")
        val order = openOrder()
        tap(order, "Skaffa Mobilt BankID")
        await(order) { "Villkor för Mobilt BankID" in it }

        // The terms must be approved before the order is made.
        tap(order, "Fortsätt")
        assertTrue("Du behöver godkänna villkoren för att gå vidare." in texts(order))
        tap(order, "Jag har läst och godkänner villkoren")
        tap(order, "Fortsätt")

        // The order is signed in the signing flow; the bank's signing stand-in answers for Anna.
        val signing = Screens.awaitStartedForResult(order, SigningNavigation.SIGNING_ACTIVITY)
        // The cast throws if the signing was started with any other kind of initiation arguments.
        val orderRef = (signing.getParcelableExtra<SigningInitiationArgs>(SigningNavigation.EXTRA_INITIATION_ARGS) as SigningInitiationArgs.AndromedaArgs).orderReference
        // getValue throws if the server knows no order with this reference. onSigned updates the
        // server's state as a completed signing would.
        server.state.orders.getValue(orderRef).onSigned!!.invoke(server.state)
        shadowOf(order).receiveResult(signing, Activity.RESULT_OK, null)
        // The main looper runs so the activity handles the result and shows its next step.
        Screens.idle()

        tap(order, "Hämta Mobilt BankID")
        await(order) { "Ditt Mobila BankID är klart att använda." in it }
        val bankIds = server.state.customerByPersonalNumber("19800101-0012")!!.array("mobileBankIds")
        // The customer starts with two BankIDs in the server's data, as the last test also shows.
        // The issued one is appended as the third, at index 2.
        assertEquals(3, bankIds.size())
        assertEquals("Annan enhet", bankIds[2].asJsonObject["device"].asString)
    }

    @Test
    fun aCustomerWithAsManyBankIdsAsTheBankAllowsIsRefused() {
        // A different customer, whose BankIDs on the server should make the bank refuse the order.
        server.login("19750615-0034", "securitytoken")
        val order = openOrder()

        tap(order, "Skaffa Mobilt BankID")

        await(order) { "Du har för många Mobila BankID" in it }
        // The refusal comes before the terms step, so the terms are never shown.
        assertFalse("Villkor för Mobilt BankID" in texts(order))
    }

    @Test
    fun aNewBankIdToThisDeviceNeedsAnotherLoginThanItsBankId() {
        // The session logged in with "bankid", the same method the new BankID would replace on
        // this device.
        server.login("19800101-0012", "bankid")
        val order = openOrder()
        tap(order, "Den här enheten")

        tap(order, "Skaffa Mobilt BankID")

        await(order) { "Logga in på annat sätt" in it }
    }

    @Test
    fun aYouthGetsABankIdFromTheYouthLandingWithoutSigning() {
        // The third argument makes the session a youth profile.
        server.login("20100915-0022", "securitytoken", CustomerType.YOUTH)
        val order = openOrder()
        await(order) { "Med Mobilt BankID kan du logga in i appen och godkänna köp och betalningar." in it }

        tap(order, "Skaffa Mobilt BankID")
        await(order) { "Hämta Mobilt BankID" in it }
        tap(order, "Hämta Mobilt BankID")

        // The youth flow issues the BankID with no signing step, and the server then holds exactly
        // one.
        await(order) { "Ditt Mobila BankID är klart." in it }
        val bankIds = server.state.customerByPersonalNumber("20100915-0022")!!.array("mobileBankIds")
        assertEquals(1, bankIds.size())
    }

    @Test
    fun aYouthOrderOfACustomerOfEighteenIsRefused() {
        // The same customer as in the adult order, but with a youth profile, which the bank
        // refuses.
        server.login("19800101-0012", "securitytoken", CustomerType.YOUTH)
        val order = openOrder()
        await(order) { "Skaffa Mobilt BankID" in it }

        tap(order, "Skaffa Mobilt BankID")

        await(order) { "Du har fyllt 18 och skaffar Mobilt BankID som vuxenkund." in it }
        // The count stays at two, so the refusal created nothing on the server.
        assertEquals(2, server.state.customerByPersonalNumber("19800101-0012")!!.array("mobileBankIds").size())
    }
}
