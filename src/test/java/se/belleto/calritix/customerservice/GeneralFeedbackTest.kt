/*
 * Drives the feedback screen against a started BankServer with a private-customer session, and
 * checks what lands in the server's customerService feedback list. setUp starts the server, points
 * ApplicationContext at the Robolectric application and starts the session before any activity is
 * built. tearDown clears the client session store and stops the server, so each test begins with a
 * new server. Each test waits for the area heading before touching the form, because the rating
 * and send controls are looked up by their shown text.
 */
package se.belleto.calritix.customerservice

import android.os.Looper
import android.widget.EditText
import bankserver.BankServer
import bankserver.objOrNull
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** General feedback (customer service's "Lämna synpunkter"): the bank keeps the rating and the comment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class GeneralFeedbackTest {

    private lateinit var server: BankServer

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
    fun aRatedCommentIsKeptByTheBankAndThanked() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, CustomerServiceNavigation.feedbackIntent(RuntimeEnvironment.getApplication())).setup().get()
        val root = activity.window.decorView
        // The form loads after setup, so nothing can be clicked until its heading is shown.
        await { find(root, "Välj område") != null }

        find(root, "4")!!.performClick()
        // The rating chosen is marked, the others fade.
        assertTrue(find(root, "4")!!.isSelected && find(root, "4")!!.alpha == 1f && find(root, "3")!!.alpha < 1f)
        root.findViewById<EditText>(R.id.text_input).setText("Bra app men saknar mörkt läge")
        find(root, "Skicka")!!.performClick()
        // Both the stored feedback and the confirmation dialog are awaited, since either may
        // appear some time after the click.
        await { feedback().isNotEmpty() && activity.supportFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") != null }

        // single() also checks that one send stored exactly one feedback; the rating button
        // labelled 4 is stored as FOUR, and the personal number is the session customer's.
        val kept = feedback().single()
        assertEquals(listOf("FOUR", "Bra app men saknar mörkt läge", "VA", "19800101-0012"),
            listOf(kept.str("rating"), kept.str("comment"), kept.str("channelMode"), kept.str("personalNumber")))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG"))
    }

    @Test
    fun feedbackWithoutARatingIsNotSent() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, "Välj område") != null }

        root.findViewById<EditText>(R.id.text_input).setText("Inget betyg")
        find(root, "Skicka")!!.performClick()
        // Absence cannot be awaited, so a fixed pause gives any request time to reach the server,
        // and draining the main looper runs whatever the click queued before the store is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(feedback().isEmpty())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG"))
        // The form asks for a rating.
        assertNotNull(find(root, "Välj ett betyg"))
    }

    /**
     * Throws if the server holds no customerService object; it reads the live server state, so
     * each call sees what has been stored up to that moment.
     */
    private fun feedback() = server.state.data.objOrNull("customerService")!!.objects("feedback")
}
