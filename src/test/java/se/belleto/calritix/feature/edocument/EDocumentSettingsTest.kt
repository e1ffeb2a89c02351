/*
 * Checks the inbox's document settings screen in Robolectric against a BankServer whose stored
 * data the tests read directly. Each test builds the inbox activity, waits for its document list,
 * opens the settings through the options menu, and finds a group's switch from its visible label.
 * The outcome is checked twice: on the switch and in the server's distribution group for that
 * customer. setUp starts a fresh server and session for every test, and tearDown clears the
 * session store and stops the server, so no test sees another's changes.
 */
package se.belleto.calritix.feature.edocument

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import bankserver.BankServer
import bankserver.bool
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.EDocumentNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The inbox's Inställningar: which documents the bank also sends by post; a change is kept, a fixed group refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EDocumentSettingsTest {

    /**
     * Made anew in setUp and stopped in tearDown; group() reads this instance's state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // Clearing the stored session lets the next test's setUp start its own session on its own
        // server.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aSwitchedGroupIsKeptByTheBankAndShownSoAfterwards() {
        val screen = openSettings()
        // The bank starts this group at false, so a saved click must turn it to true.
        assertEquals(false, switchOf(screen, "Kontoutdrag").isChecked)

        switchOf(screen, "Kontoutdrag").performClick()
        // The change reaches the server only some time after the click, so the test waits on the
        // server's value rather than on the switch.
        await { group("g-kontoutdrag").bool("distributedByMail") == true }
        assertEquals(true, group("g-kontoutdrag").bool("distributedByMail"))

        // A second, newly built inbox shows the switch as the bank returns it, not as the first
        // screen last drew it.
        val again = openSettings()
        assertEquals(true, switchOf(again, "Kontoutdrag").isChecked)
    }

    @Test
    fun aGroupTheCustomerMayNotChangeIsRefusedAndItsSwitchStaysAsTheBankHasIt() {
        val screen = openSettings()
        switchOf(screen, "Årsbesked").performClick()
        // The click first moves the switch; the test then waits until it shows checked again,
        // which is the value the bank keeps for this fixed group.
        await { switchOf(screen, "Årsbesked").isChecked }
        assertTrue(switchOf(screen, "Årsbesked").isChecked)
        assertEquals(true, group("g-arsbesked").bool("distributedByMail"))
    }

    private fun openSettings(): View {
        val inbox = Robolectric.buildActivity(EDocumentActivity::class.java, EDocumentNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The menu item is clicked only after the inbox has loaded its documents.
        await { find(inbox.window.decorView, "Årsbesked 2025") != null }
        shadowOf(inbox).clickMenuItem(R.id.document_settings)
        await { find(inbox.window.decorView, "Hur vill du få dina dokument?") != null && find(inbox.window.decorView, "Kontoutdrag") != null }
        return inbox.window.decorView
    }

    /**
     * Climbs from the label's view through its parents until one holds a SwitchCompat with id
     * right_switch. If the label is not found, the sequence is empty and firstNotNullOf throws, as
     * it does when no parent holds such a switch.
     */
    private fun switchOf(root: View, text: String): SwitchCompat =
        generateSequence(find(root, text)) { it.parent as? View }.firstNotNullOf { it.findViewById<SwitchCompat>(R.id.right_switch) }

    /**
     * The `!!` fails if the customer has no edocuments object, and `first` throws if no group has
     * that id.
     */
    private fun group(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("edocuments")!!
        .objects("distributionGroups").first { it.str("id") == id }
}
