/*
 * Runs the debit-card PIN flow for c-anna-4 under Robolectric: confirm the protection advice, type
 * the PIN, type it again, sign, and check the PIN and status the server stores. setUp starts a
 * fresh server and a PRIVATE session for p-anna before each test, and tearDown clears the session
 * and stops the server. openAtPin reads the activity's own view model to know when the card has
 * loaded, then moves to the PIN step. type and backspace edit a hidden EditText directly, and each
 * waits first for the instruction text that identifies which PIN step is showing.
 */
package se.belleto.calritix.cards.actions

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import bankserver.BankServer
import bankserver.byId
import bankserver.objects
import bankserver.startSession
import bankserver.str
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
import se.belleto.calritix.cards.pin.newpin.NewPinActivity
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.createNewPinIntent
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** Choosing the PIN of Anna's new debit card, as the card's details open it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3000dp")
class NewPinTest {

    private lateinit var server: BankServer
    private lateinit var activity: FragmentActivity
    private val screen = CardActionsTestScreen { activity }

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // startSession sets up both the server-side session and the app's session store for this
        // profile.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Read from the server on each call, so the test sees the PIN and status written by the flow.
     */
    private fun card() = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objects("cards").first { it.str("id") == "c-anna-4" }

    /** Opens the flow for c-anna-4 and goes on to the PIN once the card is loaded. */
    private fun openAtPin() {
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.cards.pin.newpin.NewPinActivity")
            .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.newPinCardId", "c-anna-4")
        activity = Robolectric.buildActivity(NewPinActivity::class.java, intent).setup().get()
        // A provider on the activity's store returns the instance the activity already holds for
        // this class, so the test observes the same state the screen uses.
        val viewModel = ViewModelProvider(activity, SelectDebitCardPinViewModel.Factory)[SelectDebitCardPinViewModel::class.java]
        // Waits until selectedCard is non-null, meaning the card is loaded, because the
        // confirmation and continue clicks would otherwise act on an empty form.
        screen.waitFor { viewModel.uiState.value.selectedCard }
        screen.click("Jag förstår hur jag skyddar min PIN-kod")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Skriv de fyra siffror du vill ha som PIN-kod.") }
    }

    /** Types [digits] one at a time into the PIN field of the screen whose text [shown] is on. */
    private fun type(shown: String, digits: String) {
        screen.waitFor { screen.find(shown) }
        // Digits go into a hidden input box by id rather than into the visible digit boxes.
        val field = screen.waitFor { activity.findViewById<EditText>(R.id.pin_input_hidden_box) }
        // Appending one character at a time delivers each digit as its own edit, as key presses
        // would.
        digits.forEach { field.append(it.toString()) }
        screen.idle()
    }

    private fun backspace(shown: String) {
        screen.waitFor { screen.find(shown) }
        // Removes only the last character, as a single backspace does.
        activity.findViewById<EditText>(R.id.pin_input_hidden_box).text!!.let { it.delete(it.length - 1, it.length) }
        screen.idle()
    }

    @Test
    fun choosesThePinTypedTwiceOnceSigned() {
        openAtPin()
        val choose = "Skriv de fyra siffror du vill ha som PIN-kod."
        // Two digits and then continue must give the four-digit error and keep the first step.
        type(choose, "25")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("PIN-koden ska vara fyra siffror.") }
        // Appended to "25" this makes "2580"; the backspace leaves "258", and "9" then makes
        // "2589".
        type(choose, "80")
        backspace(choose)
        type(choose, "9")
        screen.click("Fortsätt")

        val again = "Skriv samma fyra siffror en gång till och signera."
        // "2580" differs from the chosen "2589", so the confirmation step must report a mismatch.
        type(again, "2580")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("PIN-koderna är inte lika. Skriv samma fyra siffror som förut.") }
        backspace(again)
        // After the backspace leaves "258", adding "9" gives "2589", which matches.
        type(again, "9")
        screen.click("Fortsätt")

        // peek leaves the started signing intent in place, and waitFor polls until the flow has
        // started it.
        val signing = screen.waitFor { shadowOf(activity).peekNextStartedActivityForResult() }.intent
        // The cast fails the test if the signing is started with any other kind of initiation
        // arguments.
        val orderRef = (signing.getParcelableExtra(SigningNavigation.EXTRA_INITIATION_ARGS, SigningInitiationArgs::class.java)
            as SigningInitiationArgs.AndromedaArgs).orderReference
        screen.signAndReturn(orderRef)
        screen.waitFor { screen.find("Din nya PIN-kod är vald och gäller från nu.") }
        // The PIN is saved only after signing, and the card leaves its waiting status to become
        // ACTIVE.
        assertEquals("2589", card().str("pin"))
        assertEquals("ACTIVE", card().str("status"))
        screen.click("Klar")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun thePinIsChosenOnlyOnceTheCustomerConfirmsHowToProtectIt() {
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.cards.pin.newpin.NewPinActivity")
            .putExtra("se.belleto.calritix.core.navigation.CardsNavigation.newPinCardId", "c-anna-4")
        activity = Robolectric.buildActivity(NewPinActivity::class.java, intent).setup().get()
        // Continue is pressed before the confirmation box is ticked, so the flow must stop with
        // the reminder.
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Bekräfta att du förstår hur du skyddar din PIN-kod.") }
        assertNull(screen.find("Skriv de fyra siffror du vill ha som PIN-kod."))

        screen.click("Jag förstår hur jag skyddar min PIN-kod")
        // Clicking the confirmation text must tick the checkbox itself.
        assertTrue(activity.findViewById<CheckBox>(R.id.left_checkbox).isChecked)
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Skriv de fyra siffror du vill ha som PIN-kod.") }
    }

    @Test
    fun withoutACardTheCustomerPicksOneWaitingForItsPinFirst() {
        // This intent carries no card id, so the flow starts on the card picker.
        activity = Robolectric.buildActivity(NewPinActivity::class.java, createNewPinIntent(RuntimeEnvironment.getApplication())).setup().get()
        // Either placeholder text is accepted as a sign that the picker shows with no card chosen.
        screen.waitFor { screen.find("Inget valt") ?: screen.find("Välj kort") }
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Bankkort Mastercard") }
        // The Visa card is not offered, since the picker is expected to list only cards waiting
        // for a PIN.
        assertNull(screen.find("Bankkort Visa"))
        screen.click("Bankkort Mastercard")
        screen.waitFor { screen.find("Kortet är kopplat till") }
        screen.click("Fortsätt")
        screen.waitFor { screen.find("Skriv de fyra siffror du vill ha som PIN-kod.") }
    }

    @Test
    fun aPinEasyToGuessIsRefused() {
        openAtPin()
        // "4321" runs in sequence; it is refused only after the confirmation, before any signing
        // is started.
        type("Skriv de fyra siffror du vill ha som PIN-kod.", "4321")
        screen.click("Fortsätt")
        type("Skriv samma fyra siffror en gång till och signera.", "4321")
        screen.click("Fortsätt")
        screen.waitFor { screen.find("PIN-koden är för lätt att gissa. Välj en annan.") }
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        // With no signing started, the card keeps WAITING_FOR_PIN.
        assertEquals("WAITING_FOR_PIN", card().str("status"))
    }
}
