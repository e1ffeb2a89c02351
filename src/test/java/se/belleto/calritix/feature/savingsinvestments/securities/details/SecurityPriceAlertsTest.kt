/*
 * Tests price alerts set from a security's details. The alerts sheet lists the customer's alerts
 * from the server, the add sheet checks the limit against the last price before saving, and
 * deleting asks for confirmation. Each test starts a BankServer with a session for "p-anna" and
 * opens the details of SE0000108656. It reaches each bottom sheet through await, which polls the
 * nav host's children.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.securities.details.fragment.AddAlertBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.details.fragment.AlertsBottomSheetFragment

/** Price alerts on a security, set from its details and kept at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SecurityPriceAlertsTest {

    private lateinit var server: BankServer

    /**
     * The customer is looked up in the server's state on every read, so assertions see what the
     * app's requests stored; !! fails the test if the customer is absent.
     */
    private val anna get() = server.state.customerByPersonalNumber("19800101-0012")!!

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

    @Test
    fun priceAlertIsAddedFromTheDetailsAndALimitOnTheWrongSideIsRefused() {
        val details = start()
        awaitTexts(details.window.decorView) { "Bevakningar" in it }
        clickText(details.window.decorView, "Bevakningar")
        val alerts = await<AlertsBottomSheetFragment>(details)
        // The alert at 125,00 comes from the server's data before the test adds any.
        assertTrue("Når eller överstiger 125,00 SEK" in awaitTexts(alerts.requireView()) { "Når eller överstiger 125,00 SEK" in it })

        clickText(alerts.requireView(), "Lägg till")
        val add = await<AddAlertBottomSheetFragment>(details)
        val view = add.requireView()
        // The at-or-below chip is chosen first, so a limit of 150 against the last price of 112,40
        // lies on the wrong side.
        view.findViewById<View>(R.id.chipAtOrBelow).performClick()
        view.findViewById<TextView>(R.id.priceInput).text = "150"
        clickText(view, "Spara bevakning")
        val field = view.findViewById<TextInputLayout>(R.id.priceInputLayout)
        // awaitTexts serves only as a poll here: its predicate ignores the texts and waits for the
        // field's error.
        awaitTexts(view) { field.error != null }
        // A fall to a limit above the last price of 112,40 can't trigger.
        assertEquals("Gränsen måste vara under senaste kursen, 112,40 SEK.", field.error.toString())

        // "100,50" uses a decimal comma and lies below 112,40, so saving goes through and the
        // alerts sheet shows the new row.
        view.findViewById<TextView>(R.id.priceInput).text = "100,50"
        clickText(view, "Spara bevakning")
        val texts = awaitTexts(alerts.requireView()) { "Når eller understiger 100,50 SEK" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Når eller överstiger 125,00 SEK", "Når eller understiger 100,50 SEK")))
        // The new alert is taken as the last of the customer's stored alerts, and
        // LESS_THAN_OR_EQUAL matches the at-or-below chip.
        val kept = anna.objects("priceAlerts").last()
        assertEquals(listOf("SE0000108656", "LESS_THAN_OR_EQUAL"), listOf(kept.str("instrumentId"), kept.str("conditionType")))
    }

    @Test
    fun alertIsDeletedAfterConfirmingAndWithoutAlertsTurnedOnTheSheetAsksForThem() {
        val details = start()
        awaitTexts(details.window.decorView) { "Bevakningar" in it }
        clickText(details.window.decorView, "Bevakningar")
        val alerts = await<AlertsBottomSheetFragment>(details)
        awaitTexts(alerts.requireView()) { "Når eller överstiger 125,00 SEK" in it }
        // The first delete target in the sheet opens a confirmation dialog, and its positive
        // button confirms the deletion.
        alerts.requireView().findViewById<View>(R.id.right_drawable_click_area).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(awaitTexts(alerts.requireView()) { "Du har inga kursbevakningar på Ericsson B." in it }.contains("Du har inga kursbevakningar på Ericsson B."))
        // The server's list is empty too, not just the sheet.
        assertTrue(anna.objects("priceAlerts").isEmpty())

        // The customer's "securityAlerts" entry is removed on the server before a fresh details
        // screen opens, so the new sheet reads the changed record.
        anna.remove("securityAlerts")
        val other = start()
        awaitTexts(other.window.decorView) { "Bevakningar" in it }
        clickText(other.window.decorView, "Bevakningar")
        val sheet = await<AlertsBottomSheetFragment>(other)
        // The sheet then waits for the link to the notification settings instead of a list.
        val texts = awaitTexts(sheet.requireView()) { "Notisinställningar" in it }
        assertTrue(texts.toString(), "Slå på kursbevakningar i dina notisinställningar för att få en notis när kursen når din gräns." in texts)
    }

    /**
     * Builds and resumes the details of SE0000108656, with the app theme set before onCreate.
     */
    private fun start(): SecurityDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SecurityDetailsActivity::class.java)
            .putExtra(SecurityDetailsActivity.EXTRA_SECURITY_ID, "SE0000108656")
        return Robolectric.buildActivity(SecurityDetailsActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
    }

    /**
     * Polls for a single fragment of type T with a view among the nav host's children, idling the
     * main looper before each look. singleOrNull gives null when there are none or several, so the
     * loop keeps waiting. After AWAIT_MILLIS the test fails and names the type. T is reified so
     * that filterIsInstance can use it.
     */
    private inline fun <reified T : Fragment> await(activity: FragmentActivity): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_security_details) as NavHostFragment
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            host.childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.takeIf { it.view != null }?.let { return it }
            Thread.sleep(20)
        }
        error("no ${T::class.simpleName}")
    }
}
