/*
 * Checks the PIN viewer for debit card c-anna-1 under Robolectric. The digits show masked until
 * the toggle is pressed, then in clear. After the activity is stopped and resumed they are masked
 * again, and the positive button of the latest dialog shows them once more. A card whose status is
 * ORDERED is refused. The test keeps the ActivityController so that it can drive pause, stop,
 * start and resume itself.
 */
package se.belleto.calritix.cards.actions

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.byId
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.cards.pin.viewpin.PinViewActivity
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.cards.model.DebitCardPinConfig
import se.belleto.calritix.core.navigation.createDebitCardPinIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** Anna's debit card's PIN, as the card's details open it. */
@RunWith(RobolectricTestRunner::class)
class PinViewTest {

    private lateinit var server: BankServer
    private lateinit var controller: ActivityController<PinViewActivity>
    /**
     * The helper reads the activity from the controller each time, so it always acts on the
     * controller's current instance.
     */
    private val screen = CardActionsTestScreen { controller.get() as FragmentActivity }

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

    private fun open() {
        val intent = createDebitCardPinIntent(RuntimeEnvironment.getApplication(), DebitCardPinConfig("Bankkort Visa", "c-anna-1"))
        controller = Robolectric.buildActivity(PinViewActivity::class.java, intent).setup()
    }

    /**
     * For each position 1 to 4 this gives "*" when that position's description says it is hidden,
     * or the digit among 1, 3, 5 and 7 shown both as text and in that position's description; a
     * position matching neither is dropped, so a half-drawn view gives a shorter string.
     */
    private fun shownDigits(): String = (1..4).mapNotNull { screen.find("Siffra $it av 4: dold")?.let { "*" } ?: listOf("1", "3", "5", "7").firstOrNull { d -> screen.find(d) != null && screen.find("Siffra $it av 4: $d") != null } }.joinToString("")

    @Test
    fun showsThePinMaskedUntilAskedAndHidesItWhenTheAppIsLeft() {
        open()
        // The toggle is enabled only once the PIN has loaded; before that, the digits cannot be
        // checked.
        screen.waitFor { controller.get().findViewById<Button>(R.id.pin_view_toggle).takeIf { it.isEnabled } }
        assertEquals("****", shownDigits())
        screen.click("Visa PIN-kod")
        assertEquals("1357", shownDigits())

        // Pause and stop, then start and resume, mimic leaving the app and coming back.
        controller.pause().stop()
        controller.start().resume()
        screen.idle()
        assertEquals("****", shownDigits())
        // The positive button of the latest dialog is expected to reveal the digits again, as the
        // assertion after it checks.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen.idle()
        assertEquals("1357", shownDigits())
    }

    @Test
    fun aCardWithoutPinYetIsRefused() {
        // Setting the status before open() makes the first load see a card that has no PIN yet.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna")!!
            .byId("cards", "c-anna-1")!!.addProperty("status", "ORDERED")
        open()
        screen.waitFor { screen.find("Kortet har ingen PIN-kod ännu.") }
        // No hide toggle may be offered when there is no PIN to show.
        assertNull(screen.find("Dölj PIN-kod"))
    }
}
