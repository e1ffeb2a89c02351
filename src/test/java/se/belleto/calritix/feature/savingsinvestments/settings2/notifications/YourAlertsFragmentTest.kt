/*
 * Tests of the "your alerts" screen, which lists the price alerts the bank keeps and removes them
 * there. setUp starts a BankServer and logs in one fixture customer. openAndRemoveTheAlert opens
 * the settings, lists the alerts, enters edit mode and confirms the removal of the listed alert.
 * It takes a hook that runs between listing and removal, so a test can change server state in that
 * gap. The tests then check the screen's texts and the server's priceAlerts array.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import se.belleto.calritix.general.Session
import se.sparbankerna.calritix.R

/** Your alerts, opened from the savings settings: the price alerts the bank keeps, removed there. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class YourAlertsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Clears dismissed messages on the Session singleton so a message dismissed in an earlier
        // test does not stay hidden.
        Session.getInstance().dismissedMessages.clear()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the fixture customer from server state on each call, so every caller sees changes made
     * so far.
     */
    private fun anna() = server.state.customerByPersonalNumber("19800101-0012")!!

    /** The settings' "Dina bevakningar" with Anna's price alert on Ericsson B listed; edit mode, its row tapped and removal confirmed. */
    private fun openAndRemoveTheAlert(beforeRemoving: () -> Unit = {}): View {
        val controller = Robolectric.buildActivity(SniSettingsActivity2::class.java, Intent(RuntimeEnvironment.getApplication(), SniSettingsActivity2::class.java))
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        await(root) { "Dina bevakningar" in it }
        click(root, "Dina bevakningar")
        val texts = await(root) { "Ericsson B" in it && "Aktier" in it }
        // Checks the condition row with its target price and the validity line, whose label and
        // date are split by a newline; texts is the failure message.
        assertTrue(texts.toString(), texts.any { it.startsWith("Når eller överstiger") && "125" in it } && "Giltig till\n2027-02-28" in texts)
        // Runs after the alert is listed and before removal, so a server change here cannot alter
        // what the screen loaded.
        beforeRemoving()
        click(root, "Ändra")
        click(root, "Ericsson B")
        // The cast fails if tapping the row in edit mode opened no AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the confirmation posts, including the delete request.
        shadowOf(Looper.getMainLooper()).idle()
        return root
    }

    @Test
    fun removedAlertIsDeletedByTheBankAndNoLongerListed() {
        val root = openAndRemoveTheAlert()
        // The empty-list text appears only after the deletion.
        val texts = await(root) { "Du har inga aktiva kursbevakningar." in it }
        assertFalse("Ericsson B" in texts)
        // Gone from the bank, and so from the security's own alerts too.
        assertTrue(anna().objects("priceAlerts").none { it.str("id") == "pa-1" })
    }

    /** An alert on a share and one on an index (a kind not a fund) are listed together under one "Aktier". */
    @Test
    fun alertsOnAShareAndAnIndexShareOneEquitiesSection() {
        // A second alert is added to the server's priceAlerts array before any screen is built, so
        // the first fetch includes it.
        anna().getAsJsonArray("priceAlerts").add(
            JsonParser.parseString(
                """{"id": "pa-2", "instrumentId": "SE0000337842", "name": "OMX Stockholm 30", "conditionType": "LESS_THAN_OR_EQUAL",
                   "targetPrice": {"value": 2400.00, "currency": "SEK"}, "validUntil": "2027-03-31"}"""
            )
        )
        val controller = Robolectric.buildActivity(SniSettingsActivity2::class.java, Intent(RuntimeEnvironment.getApplication(), SniSettingsActivity2::class.java))
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        await(root) { "Dina bevakningar" in it }
        click(root, "Dina bevakningar")
        val texts = await(root) { "Ericsson B" in it && "OMX Stockholm 30" in it }
        // Exactly one equities header must appear for both alerts; texts is the failure message.
        assertEquals(texts.toString(), 1, texts.count { it == "Aktier" })
    }

    @Test
    fun alertTheBankNoLongerHasIsRefusedAndTold() {
        // Removing the first array entry after the list is shown makes the bank refuse the delete;
        // this relies on the listed alert being first in the array.
        val root = openAndRemoveTheAlert { anna().getAsJsonArray("priceAlerts").remove(0) }
        await(root) { "Bevakningen finns inte." in it }
    }
}
