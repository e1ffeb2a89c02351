/*
 * Runs the debit-card order flow under Robolectric against BankServer. The order is refused while
 * the profile has an ORDERED card; after the test marks those cards ACTIVE, it goes through
 * prices, account choice, review and signing. It then checks that exactly one new ORDERED card
 * exists, on the chosen account. Each open() builds a new activity, so the second open loads the
 * server state as the test edited it.
 */
package se.belleto.calritix.cards.actions

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.byId
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.cards.ordernewcard.OrderNewCardActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore

/** Anna orders a debit card, as the cards overview's "Beställ nytt kort" opens the order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class OrderNewCardTest {

    private lateinit var server: BankServer
    private lateinit var activity: FragmentActivity
    private val screen = CardActionsTestScreen { activity }

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Read from the server on each call, so later reads include cards the flow has added.
     */
    private fun annaCards() = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objects("cards")

    private fun open() {
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.cards.ordernewcard.OrderNewCardActivity")
            .putExtra("startDebitCardOrder", true)
        activity = Robolectric.buildActivity(OrderNewCardActivity::class.java, intent).setup().get()
    }

    @Test
    fun aCardOnItsWayIsRefusedAndOnceDeliveredANewOneIsOrderedOnTheAccountChosen() {
        open()
        screen.waitFor { screen.find("Du har redan ett kort på väg") }

        // Marks the card on its way as delivered directly on the server, so the next open passes
        // the check.
        annaCards().filter { it.str("status") == "ORDERED" }.forEach { it.addProperty("status", "ACTIVE") }
        open()
        screen.waitFor { screen.find("300 kr") }
        screen.click("Se alla priser")
        screen.waitFor { screen.find("Priser för bankkortet") }
        assertNotNull(screen.find("Uttag över disk"))
        // single() requires exactly one dialog fragment, the price sheet, which is dismissed
        // directly instead of through its own controls.
        screen.fragments().filterIsInstance<androidx.fragment.app.DialogFragment>().single().dismiss()
        screen.idle()
        screen.click("Beställ bankkort")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Välj ett konto att koppla kortet till.") }
        screen.click("Välj konto")
        // The account picked by this name is the one the final assertion expects as a-anna-1.
        screen.click("Lönekonto")
        screen.click("Fortsätt")

        screen.waitFor { screen.find("Granska och beställ") }
        // The review shows the delivery address as one text block with line breaks.
        assertNotNull(screen.find("ANNA ANDERSSON\nDrottninggatan 5\n602 24 Norrköping"))
        screen.click("Beställ")
        val signing = screen.waitFor { shadowOf(activity).peekNextStartedActivityForResult() }.intent
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.component!!.className)
        screen.signAndReturn(
            (signing.getParcelableExtra(SigningNavigation.EXTRA_INITIATION_ARGS, SigningInitiationArgs::class.java)
                as SigningInitiationArgs.AndromedaArgs).orderReference
        )

        screen.click("Klar")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Earlier ORDERED cards were turned ACTIVE, so only the new order can still carry that
        // status.
        val ordered = annaCards().filter { it.str("status") == "ORDERED" }
        assertEquals(listOf("a-anna-1"), ordered.map { it.str("accountId") })
        assertEquals("Bankkort Mastercard", ordered.single().str("name"))
    }
}
