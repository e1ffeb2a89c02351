/*
 * Opens the activation screen for card c-anna-5 with the extras its card details would pass. It
 * enters expiry dates through CardActionsTestScreen and checks the messages shown and the card's
 * state on the local BankServer. Both tries run in one test on the same screen, so the refused
 * date must leave the card activatable for the right one to work.
 */
package se.belleto.calritix.cards.actions

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.bool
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
import org.robolectric.annotation.Config
import se.belleto.calritix.cards.cardactivation.CardActivationActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** Activating Anna's delivered card, as its details' "Bekräfta" opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class CardActivationTest {

    private lateinit var server: BankServer
    private lateinit var activity: FragmentActivity
    /**
     * The lambda reads activity only when called, so the screen can be built before the test
     * assigns the lateinit activity.
     */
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
     * Looked up afresh on each call, so each assertion sees the server's state after the latest
     * request.
     */
    private fun card() = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objects("cards").first { it.str("id") == "c-anna-5" }

    private fun enter(digits: String) {
        val field = screen.waitFor { activity.findViewById<EditText>(R.id.expiry_date_input_edit_text) }
        // setText replaces whatever an earlier try left, and the idle lets the field's formatting
        // run before the tap.
        field.setText(digits)
        screen.idle()
        screen.click("Aktivera")
    }

    @Test
    fun aWrongExpiryDateIsRefusedAndTheCardsOwnActivatesIt() {
        // The extras' keys are written out as literal strings and must match the ones the activity
        // reads.
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.cards.cardactivation.CardActivationActivity")
            .putExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardId", "c-anna-5")
            .putExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardName", "Bankkort Visa")
            .putExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardNumber", "**** **** **** 6148")
        activity = Robolectric.buildActivity(CardActivationActivity::class.java, intent).setup().get()
        // The masked number showing means the activity has read its extras and laid out.
        screen.waitFor { screen.find("**** **** **** 6148") }

        enter("1230")
        screen.waitFor { screen.find("Giltighetstiden stämmer inte med kortets. Kontrollera och försök igen.") }
        // After the refused 12/30, the server still offers activation.
        assertEquals(true, card().bool("activationAvailable"))

        enter("0930")
        // The typed 0930 is shown as 09/30, with the month and year split by a slash.
        assertEquals("09/30", activity.findViewById<EditText>(R.id.expiry_date_input_edit_text).text.toString())
        assertNotNull(screen.waitFor { screen.find("Ditt kort är aktiverat och klart att använda.") })
        assertEquals(false, card().bool("activationAvailable"))
        assertTrue(card().str("status") == "ACTIVE")
    }
}
