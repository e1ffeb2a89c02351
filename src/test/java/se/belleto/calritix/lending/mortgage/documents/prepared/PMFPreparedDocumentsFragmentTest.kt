package se.belleto.calritix.lending.mortgage.documents.prepared

import android.app.NotificationManager
import android.content.Context
import android.view.View
import bankserver.BankServer
import bankserver.objOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** An open mortgage case of "Mina lån" whose documents the bank prepares: the page of that step and its notices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class PMFPreparedDocumentsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun openCase(): View {
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        val root: View = activity.window.decorView
        await { find(root, "Bolån Solrosvägen 8") != null }
        assertNotNull(find(root, "Status: Handlingarna förbereds"))
        touch(find(root, "Bolån Solrosvägen 8")!!)
        await { find(root, "Vi förbereder dina handlingar") != null }
        return root
    }

    @Test
    fun theCaseOpensItsPreparedDocumentsAndTheCardTheNotificationSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val root = openCase()
        assertNotNull(find(root, "Bolånehandlingar"))
        assertNotNull(find(root, app.getString(se.sparbankerna.calritix.R.string.mn_pmf_prepared_doc_message_update_asap_digital)))
        assertNotNull(find(root, app.getString(se.sparbankerna.calritix.R.string.mn_pmf_prepared_doc_message_about_notifications_digital)))

        touch(find(root, "Till inställningar")!!)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals("se.belleto.calritix.settings.sections.wrapper.SettingsActivity", settings.component!!.className)
        assertTrue(settings.getBooleanExtra("SettingsNavigation#extraStartNotifications", false))
        assertEquals("9023 118 442-7", settings.getStringExtra("number"))
    }

    @Test
    fun paperDocumentsWithNoticesOnAndAnotherCustomersApplication() {
        server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!.objOrNull("mortgageApplications")!!
            .objOrNull("pmf-anna-1")!!.addProperty("signingMethod", "PHYSICAL")
        val app = RuntimeEnvironment.getApplication()
        val root = openCase()
        assertNotNull(find(root, app.getString(se.sparbankerna.calritix.R.string.mn_pmf_prepared_doc_message_update_asap_physical)))
        // The app may send notices: the page does not ask for them.
        assertNull(find(root, "Slå på notiser"))

        val refused = runBlocking { createService(PMFDocumentsService::class.java).documents("pmf-erik-1") }
        assertEquals(404, (refused as RepoResult.Error).code)
    }
}
