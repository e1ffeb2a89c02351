/*
 * Opens the customer feedback activity through the CustomerFeedbackNavigation intent during a
 * session on a locally started bank server. It submits a rating, with or without a comment, and
 * checks what the server kept. A rating of 4 with a comment is stored with the category and the
 * session customer's personal number, and the screen finishes with RESULT_OK. A rating of 0 stores
 * nothing and the screen stays open. The screen is found by visible text, and the tests wait with
 * await.
 */
package se.belleto.calritix.customerfeedbackwidget

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import bankserver.BankServer
import bankserver.int
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The rating of an experience (CustomerFeedbackNavigation, as the loans overview's widget opens it): the bank keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CustomerFeedbackWidgetTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The personal number checked on the stored rating comes from the customer of this
        // session.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theRatingAndCommentAreKeptByTheBankAndTheScreenClosesWithResultOk() {
        val activity = open(rating = 4)
        activity.findViewById<EditText>(R.id.fragment_customer_feedback_input_text).setText("Tydlig översikt")
        find(activity.window.decorView, "Skicka")!!.performClick()
        // Sending happens off the main thread, so the test waits until the activity starts
        // finishing.
        await { activity.isFinishing }

        val kept = ratings().single()
        // categoryId echoes the first intent argument, and comment is the text typed above.
        assertEquals(listOf("LOANS_SOMETHING_ELSE", "Tydlig översikt", "19800101-0012"), listOf(kept.str("categoryId"), kept.str("comment"), kept.str("personalNumber")))
        assertEquals(4, kept.int("rating"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun withoutARatingTheBankRefusesAndTheScreenStays() {
        val activity = open(rating = 0)
        find(activity.window.decorView, "Skicka")!!.performClick()
        // There is no state to wait for when nothing should change. A fixed pause followed by
        // idling the main looper lets any answer land before absence is asserted.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ratings().isEmpty())
        assertFalse(activity.isFinishing)
    }

    private fun open(rating: Int): Activity {
        // The category, the initial rating and the question text passed here are what the tests
        // later see stored or on screen.
        val intent = CustomerFeedbackNavigation.createIntent(RuntimeEnvironment.getApplication(), "LOANS_SOMETHING_ELSE", "loans-overview", rating, "Vad tycker du om lånesidan?", false)
        val activity = Robolectric.buildActivity(CustomerFeedbackWidgetActivity::class.java, intent).setup().get()
        // The screen counts as ready once the question text is shown.
        await { find(activity.window.decorView, "Vad tycker du om lånesidan?") != null }
        return activity
    }

    /**
     * Assumes the server state has a customerService object. The !! fails the test if it is
     * missing.
     */
    private fun ratings() = server.state.data.objOrNull("customerService")!!.objects("ratings")
}
