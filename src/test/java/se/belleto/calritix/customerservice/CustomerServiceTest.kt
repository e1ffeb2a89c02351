/*
 * Exercises CustomerServiceActivity on a locally started bank server. The tests cover its contact
 * rows, the complaint row that opens the bank's page, the meeting booking row that opens the sales
 * and services screen, and the telephone bank row. That last row shows only when the profile has
 * all three entitlements true. Setup turns one feature flag on, removes any stored complaint link
 * and starts a session. Teardown empties the flags, clears the session and stops the server. Rows
 * are found by visible text and clicked through their nearest clickable parent.
 */
package se.belleto.calritix.customerservice

import android.view.View
import bankserver.BankServer
import bankserver.byId
import bankserver.obj
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.loadStoredValue
import se.belleto.calritix.core.datastorage.removeStoredValue
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.SALES_AND_SERVICES_ACTIVITY
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.storages.bankdatastorage.BankDataStorageConfig
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** Contact the bank (the drawer's information and contact): its rows, the complaint page and the booking of a meeting. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CustomerServiceTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Teardown replaces the flags with an empty map, so this flag holds only within each test.
        featureFlags.update(mapOf("CRM_SaS_DynamicForms_Appointment_Booking" to true))
        // Removing it first means the await below sees a link loaded during this run, not one left
        // in storage by an earlier test.
        removeStoredValue(BankDataStorageConfig.ComplainLink)
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theComplaintRowOpensTheBanksPageAndBookAMeetingTheAppointmentService() {
        val activity = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Waits for both the row and the stored complaint link, because the complaint click below
        // opens the page from that link.
        await { find(root, "Boka möte") != null && loadStoredValue(BankDataStorageConfig.ComplainLink)!!.isNotEmpty() }
        assertNotNull(find(root, "Ring oss"))
        assertNotNull(find(root, "Skicka meddelande"))

        clickRow(find(root, "Klagomål")!!)
        // The complaint row starts an intent whose data is the bank's complaint page address.
        assertEquals("https://www.sparbanken.example/kundservice/klagomal", shadowOf(activity).nextStartedActivity.data.toString())

        clickRow(find(root, "Boka möte")!!)
        val booking = shadowOf(activity).nextStartedActivity
        assertEquals(SALES_AND_SERVICES_ACTIVITY, booking.component?.className)
        // The booking intent carries its type and subType as string extras, compared here as a
        // pair.
        assertEquals("GENERAL" to "APPOINTMENT_ADVISORY", booking.getStringExtra("type") to booking.getStringExtra("subType"))
    }

    @Test
    fun theTelephoneBankShowsOnlyToAProfileWithAllThreeEntitlements() {
        val withoutEntitlements = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        // Waiting for a row that is always shown confirms the list has loaded before the telephone
        // bank row is checked as absent.
        await { find(withoutEntitlements.window.decorView, "Klagomål") != null }
        assertNull(find(withoutEntitlements.window.decorView, "Telefonbanken"))

        // Looks up the profile in the server's own data, so entitlements added to it are served on
        // the next session start.
        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna")!!
        // Two of the three entitlements are true and entitlementMigrated is false, which must
        // still hide the row.
        profile.add("entitlements", obj("telephoneBanking" to true, "mobileBankIdIssuedByBank" to true, "entitlementMigrated" to false))
        // A new session is started so the next activity reads the changed profile.
        server.startSession("p-anna", CustomerType.PRIVATE)
        val oneMissing = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        await { find(oneMissing.window.decorView, "Klagomål") != null }
        assertNull(find(oneMissing.window.decorView, "Telefonbanken"))

        // All three are true this time, so the row must appear.
        profile.add("entitlements", obj("telephoneBanking" to true, "mobileBankIdIssuedByBank" to true, "entitlementMigrated" to true))
        server.startSession("p-anna", CustomerType.PRIVATE)
        val entitled = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        await { find(entitled.window.decorView, "Telefonbanken") != null }
        assertNotNull(find(entitled.window.decorView, "Telefonbanken"))
    }

    /**
     * Walks up from the label to its first parent with a click listener, because the label itself
     * is not clickable. first throws if no parent up the chain has one.
     */
    private fun clickRow(text: View) {
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
