/*
 * Tests of the savings notifications fragment, which no screen opens, so the test navigates the
 * settings nav host to it directly. These tests have no @Before: logIn starts the server and sets
 * the context, so every test has to call it first, or tearDown fails on the uninitialised server.
 * Switches are found by their own text, and the bank's answer arrives as an AlertDialog;
 * awaitDialog polls for one with a given message. Each test then checks the switch state on screen
 * and the records the server stored.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.feature.savingsinvestments.views
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import se.sparbankerna.calritix.R

/** The savings notifications (in the settings graph, opened by no screen): kept or refused by the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class NotificationsFragmentTest {

    private lateinit var server: BankServer

    private fun logIn(personalNumber: String, profileId: String) {
        // The server is started here and not in a @Before method.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** The settings host, on the notifications, once the bank's notifications are shown. */
    private fun openNotifications(): View {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SniSettingsActivity2::class.java, Intent(app, SniSettingsActivity2::class.java))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        // The cast fails if the settings layout has no NavHostFragment under nav_host_settings2.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_settings2) as NavHostFragment
        // Navigating on the host's controller reaches the notifications without any row to tap.
        host.navController.navigate(R.id.notificationsFragment)
        val root = activity.window.decorView
        await(root) { "Avslutade order" in it && "Dina bevakningar" in it }
        return root
    }

    /**
     * Returns the first shown SwitchCompat whose own text equals the label; first throws if there
     * is none.
     */
    private fun switch(root: View, label: String) =
        views(root).filterIsInstance<SwitchCompat>().first { it.isShown && it.text.toString() == label }

    private fun tapSwitch(root: View, label: String) {
        // Clicks, then runs the main-looper work the click posts.
        switch(root, label).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls the latest dialog until it is a showing AlertDialog whose message contains the text;
     * the safe cast skips other dialog types, and after AWAIT_MILLIS the test fails with the
     * message named.
     */
    private fun awaitDialog(message: String): AlertDialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            if (dialog != null && dialog.isShowing && dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text?.contains(message) == true) {
                return dialog
            }
            Thread.sleep(20)
        }
        throw AssertionError("no dialog telling \"$message\"")
    }

    @Test
    fun priceAlertsSwitchedOnAfterTheAgreementAreKeptAndShownOnReopening() {
        logIn("19800101-0012", "p-anna")
        val root = openNotifications()
        tapSwitch(root, "Kursbevakning")
        // The positive button accepts the price alert agreement, which the switch waits on.
        awaitDialog("Kursbevakning skickar en notis").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for enabled as well as checked, so the test goes on only once the switch is usable
        // again.
        await(root) { switch(root, "Kursbevakning").isChecked && switch(root, "Kursbevakning").isEnabled }

        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        // Accepting the agreement stores two records: the quoteAlerts flag in the agreements and a
        // subscribed RATE_EVENT subscription.
        assertEquals(true, anna.objOrNull("securitiesNotificationAgreements")!!.bool("quoteAlerts"))
        assertEquals(true, anna.objOrNull("monitorSubscriptions")!!.objects("subscriptions").first { it.str("type") == "RATE_EVENT" }.bool("subscribed"))

        // A second activity shows the switches as the bank returns them.
        val reopened = openNotifications()
        assertTrue(switch(reopened, "Kursbevakning").isChecked)
        // Only the switch that was tapped is on; the analyses switch stays off.
        assertFalse(switch(reopened, "Analyser").isChecked)
    }

    @Test
    fun withoutACustodyTheBankRefusesAndTheSwitchStaysOff() {
        logIn("19750615-0034", "p-erik")
        val root = openNotifications()
        tapSwitch(root, "Avslutade order")
        // The negative button closes the dialog saying a securities custody is needed.
        awaitDialog("Du behöver en värdepappersdepå").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await(root) { !switch(root, "Avslutade order").isChecked && switch(root, "Avslutade order").isEnabled }

        val erik = server.state.customerByPersonalNumber("19750615-0034")!!
        // The bank also keeps the finished-order subscription off.
        assertEquals(false, erik.objOrNull("monitorSubscriptions")!!.objects("subscriptions").first { it.str("type") == "FINISHED_ORDER" }.bool("subscribed"))
    }
}
