/*
 * Runs the market-data classification activity under Robolectric against a BankServer. Each test
 * starts a private-customer session for a profile, then opens the activity through its navigation
 * intent with isMarketList set. It finds views by their shown text and taps the nearest clickable
 * ancestor. Assertions cover both the screen's texts and the classification the server keeps for
 * the profile. Teardown clears the app's session store before stopping the server.
 */
package se.belleto.calritix.feature.marketdataclassification

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.byId
import bankserver.objOrNull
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.MarketDataClassificationNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The market-data classification as the market overview opens it: the private customer's answer, kept by the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MarketDataClassificationTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // Clears the app's session so the next test starts a new one through open().
        sessionStore.clear()
        server.stop()
    }

    private fun open(profileId: String): Activity {
        // The session is started before the activity is built, the order every test here follows
        // through open().
        server.startSession(profileId, CustomerType.PRIVATE)
        val intent = MarketDataClassificationNavigation.createIntent(RuntimeEnvironment.getApplication(), isMarketList = true)
        return Robolectric.buildActivity(MarketDataClassificationActivity::class.java, intent).setup().get()
    }

    private fun tap(root: View, text: String) =
        generateSequence(find(root, text)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /**
     * Reads the server's state, not the screen, so the assertions see what the bank stored; each
     * `!!` fails at once if the customer, profile or classification object is missing.
     */
    private fun kept(): String? = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objOrNull("marketDataClassification")!!.str("categoryType")

    @Test
    fun anAnswerIsRequiredThenTheBankKeepsTheNewClassification() {
        val activity = open("p-anna")
        val root = activity.window.decorView
        await { find(root, "Använder du marknadsdata bara för din privata handel?") != null }

        tap(root, "Svara")
        await { find(root, "Du behöver välja ett svar.") != null }
        assertNotNull(find(root, "Du behöver välja ett svar."))
        // With no answer chosen, the validation message shows and the kept value is still
        // NON_PROFESSIONAL, so nothing reached the bank.
        assertEquals("NON_PROFESSIONAL", kept())

        tap(root, "Nej, jag använder marknadsdata även i mitt arbete eller för någon annans räkning.")
        tap(root, "Svara")
        await { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation dialog has its own window, so its texts are searched under the dialog's
        // decor view, not the activity's.
        val dialogRoot = dialog.window!!.decorView
        assertNotNull(find(dialogRoot, "Du har bytt från privat till yrkesmässig användare av marknadsdata.\n\n" +
            "Som yrkesmässig användare betalar du börsernas avgift för yrkesmässig marknadsdata."))
        assertNotNull(find(dialogRoot, "Tack för ditt svar."))
        // Checked while the dialog is still shown: the server already keeps PROFESSIONAL before
        // the positive button is pressed.
        assertEquals("PROFESSIONAL", kept())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCustomerWithoutClassificationWhoAnswersYesIsNowPrivateNotSwitched() {
        // Changes the kept category before the activity opens, so the screen starts from
        // UNCATEGORISED and the dialog then reports a new private classification rather than a
        // switch.
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna")!!
            .objOrNull("marketDataClassification")!!.addProperty("categoryType", "UNCATEGORISED")
        val root = open("p-anna").window.decorView
        // The form is covered until the bank has given the classification, as a finger finds it.
        await {
            find(root, "Använder du marknadsdata bara för din privata handel?") != null &&
                root.findViewById<View>(R.id.loadingIndicator)?.isShown == false
        }
        tap(root, "Ja, jag använder marknadsdata bara för min privata handel och inte i mitt arbete.")
        tap(root, "Svara")
        await { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialogRoot = (ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView
        assertNotNull(find(dialogRoot, "Du är nu klassad som privat användare av marknadsdata."))
    }

    @Test
    fun aRefusalOfTheBankShowsTheErrorBanner() {
        // The corporate profile has no classification at the bank, which refuses to show one.
        val root = open("p-anna-corp").window.decorView
        await { find(root, "Något gick fel. Försök igen senare.") != null }
        assertNotNull(find(root, "Något gick fel. Försök igen senare."))
    }
}
