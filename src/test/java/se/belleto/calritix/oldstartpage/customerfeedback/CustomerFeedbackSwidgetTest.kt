/*
 * Tests the customer feedback card of the start page under Robolectric with an in-process bank
 * server. setUp opens a private session on the server and in the app, marks the notification
 * primer done and limits the start page to the feedback swidget alone. The test waits for the
 * card's listener, taps a rating, checks the feedback screen's intent and then waits for the card
 * to leave the page.
 */
package se.belleto.calritix.oldstartpage.customerfeedback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.feedbackwidget.ui.CustomerFeedbackWidget
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs

/** The feedback card of the start page: a rating opens the feedback screen with it, and the card leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CustomerFeedbackSwidgetTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // Unlike the other start page tests, this session carries no links.
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        // With the primer marked as answered, the start page opens nothing on top of the card.
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        // Only this swidget name is stored, so the page holds the feedback card alone.
        StartPageSettingsConfigs.EnabledWidgets.set("CUSTOMER_FEEDBACK")
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aRatingOpensTheFeedbackScreenWithIt() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        val question = activity.getString(R.string.generic_feedback_question_about_screen)
        // Waits until the card's listener is set, not just until the view exists, since the tap
        // below is expected to reach that listener.
        await { root.findViewById<CustomerFeedbackWidget>(R.id.list_item_customer_feedback_view)?.listener != null }

        // Child index 4 is the fifth choice, so the intent below must carry rating 5.
        root.findViewById<ViewGroup>(R.id.feedback_selection).getChildAt(4).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetActivity", started.component?.className)
        assertEquals(5, started.getIntExtra("extraCustomerFeedbackWidgetActivityRating", 0))
        assertEquals(question, started.getStringExtra("extraCustomerFeedbackWidgetActivityHeaderLabelText"))
        // The card goes away only after the tap has been handled, so the test polls until the
        // rating row is gone and then checks the whole item.
        await { root.findViewById<View>(R.id.feedback_selection) == null }
        assertNull(root.findViewById<View>(R.id.list_item_customer_feedback_view))
    }

    /**
     * Sleeps and idles the main looper until done holds or AWAIT_MILLIS pass. It returns quietly
     * on timeout and leaves the failure to the assertions.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
