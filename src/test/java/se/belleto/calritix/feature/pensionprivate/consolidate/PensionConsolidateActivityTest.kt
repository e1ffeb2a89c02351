/*
 * Tests the page on moving pensions to the bank, against a `BankServer` started for each test with
 * a private customer's session. One test opens the page from the holdings link, reads its FAQ
 * sheet and checks that "Flytta din pension" starts the move activity. The other continues from
 * the Min Pension dialog and checks that exactly one `text/html` intent is started. Started
 * intents are read from the activity's shadow, which hands each one out once.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.views
import se.belleto.calritix.feature.pensionprivate.consolidate.activity.PensionConsolidateActivity
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity

/** The pension pages' "Flytta din pension till oss" opens the page on moving pensions to the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionConsolidateActivityTest {

    /**
     * Started in `setUp` and stopped in `tearDown`, so each test gets a server of its own.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        // FileProvider keeps the roots that an earlier test found (its data folder) for the whole JVM: forget them.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun linkOfThePensionPagesOpensTheMovePageWithItsQuestionsAndTheMove() {
        val holdings = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(holdings) { "Flytta din pension till oss" in it }
        tap(holdings, "Flytta din pension till oss")
        // Robolectric only records the start, so the move page is built from that intent by hand.
        val intent = shadowOf(holdings).nextStartedActivity
        assertEquals(PensionConsolidateActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(PensionConsolidateActivity::class.java, intent).setup().get()
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Samla din pension hos oss", "Flytta din tjänstepension")))

        tap(activity, "Vanliga frågor")
        // The FAQ opens as a dialog, so its texts are read from that dialog's window, not the
        // activity's.
        val sheet = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(sheet.toString(), sheet.containsAll(listOf("Vilka pensioner kan jag flytta?", "Hur lång tid tar en flytt?")))
        // Dismissed and idled so the sheet is gone before the next tap on the activity.
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // Moving a pension is the move service's.
        tap(activity, "Flytta din pension")
        // The move activity is named by its class name as a string.
        assertEquals("se.belleto.calritix.feature.evtaren.EvtaRenActivity", shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun minPensionOpensSignedOnOnceTheCustomerGoesOn() {
        val activity = Robolectric.buildActivity(PensionConsolidateActivity::class.java).setup().get()
        tap(activity, "Se dina pensioner på Min Pension")
        // "Fortsätt" in the dialog is clicked on the text view itself, with no search for a
        // clickable parent.
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text.toString() == "Fortsätt" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The bank's sign-on token opens Min Pension, and only the once.
        assertEquals("text/html", awaitStarted(activity, AWAIT_MILLIS)?.type)
        // Then no second start may come within 3 seconds; this wait adds 3 s to the test.
        assertNull(awaitStarted(activity, 3_000))
    }

    /**
     * Like `await`, but for the next started intent; returns null when none comes within `millis`.
     * `nextStartedActivity` consumes what it returns, so a second call only sees a later start.
     */
    private fun awaitStarted(activity: Activity, millis: Long): Intent? {
        val deadline = System.currentTimeMillis() + millis
        var intent = shadowOf(activity).nextStartedActivity
        while (intent == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(activity).nextStartedActivity
        }
        return intent
    }
}
