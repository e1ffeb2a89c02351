/*
 * Tests the push notification primer in two places: whether StartActivity launches it, and how the
 * primer activity's buttons behave. Each test runs against a fresh BankServer with a signed-in
 * private customer. The tests move the main looper by hand with idle and wait for asynchronous
 * work with a local await that polls until AWAIT_MILLIS has passed. The results are read from
 * MiscDataConfig flags and from the customer's pushNotifications object in the server's JSON.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.StartActivity

/** The push notification primer on the start page: asking for the permission and keeping the customer's choice. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationPrimerTest {

    /**
     * Holds the BankServer for one test: setUp starts it and tearDown stops it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The server's session gets the same profile id as the UserSession below, so the bank
        // answers for that profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun startPageShowsThePrimerUntilItIsCompleted() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The completion flag has not been set, so the first activity StartActivity starts should
        // be the primer.
        assertEquals(PushNotificationPrimerActivity::class.java.name, shadowOf(start).nextStartedActivity.component?.className)

        // Once the completion flag is set, a second start page must not start the primer.
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The generator stops at the first null, so every intent recorded for the second activity
        // is checked, not just the first.
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }
            .none { it.component?.className == PushNotificationPrimerActivity::class.java.name })
    }

    @Test
    fun givenPermissionAndOffersChoiceAreKeptAtTheBank() {
        val primer = Robolectric.buildActivity(PushNotificationPrimerActivity::class.java).setup().get()
        idle()
        // "Continue" should ask the system for the POST_NOTIFICATIONS permission.
        primer.findViewById<View>(R.id.buttonContinue).performClick()

        val request = shadowOf(primer).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Robolectric does not answer the permission request by itself: the test grants the
        // permission and then calls the activity's result callback by hand.
        shadowOf(primer).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        primer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // The stored flag records that the permission has already been asked for.
        assertTrue(MiscDataConfig.MiscDataStored.hasRequestedNotificationPermission)

        // Declines the personalised offers. The settings button appearing is what the test waits
        // for before it reads the bank's state.
        primer.findViewById<View>(R.id.buttonDecline).performClick()
        await { primer.findViewById<View>(R.id.buttonSettings) != null }

        // The bank keeps notifications on, because the permission was granted, and offers off,
        // because they were declined.
        val kept = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("pushNotifications")
        assertEquals(true, kept.get("enabled").asBoolean)
        assertEquals(false, kept.get("personalisedOffers").asBoolean)
        assertTrue(MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion)
    }

    @Test
    fun notNowClosesThePrimerAndIsOfferedOnlyTwice() {
        // "Not now" finishes the primer each of the two times it is pressed, and it does not mark
        // the primer as completed.
        repeat(2) {
            val primer = Robolectric.buildActivity(PushNotificationPrimerActivity::class.java).setup().get()
            idle()
            primer.findViewById<View>(R.id.buttonNotNow).performClick()
            idle()
            assertTrue(primer.isFinishing)
        }
        assertFalse(MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion)

        // The count of "Not now" presses outlives each activity instance: on the third showing
        // that button is gone.
        val third = Robolectric.buildActivity(PushNotificationPrimerActivity::class.java).setup().get()
        idle()
        assertEquals(View.GONE, third.findViewById<View>(R.id.buttonNotNow).visibility)
    }

    @Test
    fun failedChoiceShowsTheErrorAndKeepsThePrimerOpen() {
        val primer = Robolectric.buildActivity(PushNotificationPrimerActivity::class.java).setup().get()
        idle()
        primer.findViewById<View>(R.id.buttonContinue).performClick()
        val request = shadowOf(primer).lastRequestedPermission
        // Only the callback is called with GRANTED here, without grantPermissions, so that the
        // flow moves on to the choice step.
        primer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // The bank no longer knows the session: the choice is refused.
        server.state.sessions.clear()

        // With the session gone, the approval fails. The test waits until some fragment has a
        // child fragment with the tag "javaClass", which is where the error is shown.
        primer.findViewById<View>(R.id.buttonApprove).performClick()
        await { primer.supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it.tag == "javaClass" } } }

        // The approve button is still there and the completion flag is still false, so the primer
        // stays open and can be tried again.
        assertNotNull(primer.findViewById<View>(R.id.buttonApprove))
        assertFalse(MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion)
    }

    /**
     * Runs every task waiting on the main looper, including work posted by clicks and callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms, running the main looper between tries, until the condition holds or
     * AWAIT_MILLIS has passed. The final assertTrue makes a timeout fail the test: if done() is
     * still false at the deadline, the loop ends and the assertion fails.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }
}
