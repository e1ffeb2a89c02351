/*
 * Drives the mortgage paperwork pages through the loan overview against a local BankServer, with
 * the same customer logged in before each test. openCase starts the overview, waits for a case and
 * its status, taps the case and waits for that page's text. The tests then change the server's
 * stored application JSON, tap buttons, inspect started intents, or call the server directly
 * through browse to play the browser's part in signing. application reads that customer's JSON
 * from the server state, so tests can seed a case's fields or check them.
 */
package se.belleto.calritix.lending.mortgage.documents

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import bankserver.BankServer
import bankserver.objOrNull
import bankserver.str
import java.net.HttpURLConnection
import java.net.URL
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
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.mortgage.documents.prepared.PMFDocumentsService
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The mortgage paperwork from an open mortgage case of "Mina lån", which opens the page of the step the bank has come
 * to: the prepared documents and their notices, the digital signing on the bank's page, the paid-out mortgage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class PMFPaperworkTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // A fresh server per test, so JSON changes made by one test (such as signingMethod) do not
        // carry over to the next.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The session token is issued by the server's own state, so the app's requests are
        // answered as this customer.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    @After
    fun tearDown() {
        // The global session store is cleared before the server stops, so no session reaches the
        // next test.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Kept by openCase, because the signing page is started for a result, and such a start is read
     * from this activity's shadow.
     */
    private lateinit var activity: LoanOverviewActivity

    /** "Mina lån" with the case [name] of [status] tapped, once [shown] is on its page. */
    private fun openCase(name: String = "Bolån Solrosvägen 8", status: String = "Handlingarna förbereds", shown: String = "Vi förbereder dina handlingar"): View {
        activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        val root: View = activity.window.decorView
        // The case list loads from the server, so the test waits for the case name first; the
        // status check then confirms the server's step for that case before it is tapped.
        await { find(root, name) != null }
        assertNotNull(find(root, "Status: $status"))
        touch(find(root, name)!!)
        await { find(root, shown) != null }
        return root
    }

    /** The signing page's [url] as a browser asks for it ([method]), with its answer's status. */
    private fun browse(url: String, method: String): Int =
        (URL(url.replace(" ", "%20")).openConnection() as HttpURLConnection).run {
            // For POST, an empty form body is written and closed, so the request goes out with the
            // form content type and no fields.
            requestMethod = method
            if (method == "POST") {
                doOutput = true
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                outputStream.use { }
            }
            // Reading responseCode sends the request and returns only the HTTP status; the body is
            // never read.
            responseCode
        }

    /**
     * Walks lending.mortgageApplications[id] of the logged-in customer; each !! fails the test if
     * a level is missing. The tests write through it (signingMethod) and read from it (step).
     */
    private fun application(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!
        .objOrNull("mortgageApplications")!!.objOrNull(id)!!

    @Test
    fun theCaseOpensItsPreparedDocumentsAndTheCardTheNotificationSettings() {
        val app = RuntimeEnvironment.getApplication()
        // With notifications off, the prepared-documents page is expected to show the notice about
        // notification settings and its "Till inställningar" link.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val root = openCase()
        assertNotNull(find(root, "Bolånehandlingar"))
        assertNotNull(find(root, app.getString(se.sparbankerna.calritix.R.string.mn_pmf_prepared_doc_message_update_asap_digital)))
        assertNotNull(find(root, app.getString(se.sparbankerna.calritix.R.string.mn_pmf_prepared_doc_message_about_notifications_digital)))

        touch(find(root, "Till inställningar")!!)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals("se.belleto.calritix.settings.sections.wrapper.SettingsActivity", settings.component!!.className)
        // The intent must carry the notifications extra and the case's number, so the settings
        // screen opens at its notification section for this case.
        assertTrue(settings.getBooleanExtra("SettingsNavigation#extraStartNotifications", false))
        assertEquals("9023 118 442-7", settings.getStringExtra("number"))
    }

    @Test
    fun paperDocumentsWithNoticesOnAndAnotherCustomersApplication() {
        // Set before the case opens, so the page shows the paper-documents message instead of the
        // digital one.
        application("pmf-anna-1").addProperty("signingMethod", "PHYSICAL")
        val app = RuntimeEnvironment.getApplication()
        val root = openCase()
        assertNotNull(find(root, app.getString(se.sparbankerna.calritix.R.string.mn_pmf_prepared_doc_message_update_asap_physical)))
        // The app may send notices: the page does not ask for them.
        assertNull(find(root, "Slå på notiser"))

        // Calls the documents service directly with an application id that is not the logged-in
        // customer's. The cast fails the test unless the result is an error, and the server must
        // answer 404.
        val refused = runBlocking { createService(PMFDocumentsService::class.java).documents("pmf-erik-1") }
        assertEquals(404, (refused as RepoResult.Error).code)
    }

    @Test
    fun theDocumentsSignedOnTheBanksPageGoOnToTheWaitingPage() {
        val app = RuntimeEnvironment.getApplication()
        // A browser on the device.
        val browser = android.content.ComponentName("se.browser", "se.browser.Browser")
        // Registering an activity that handles VIEW intents for http data gives the signing link
        // an app on the device that can open it.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") },
        )
        val root = openCase("Bolån Lingonstigen 2", "Väntar på underskrift", "Dina handlingar är klara")
        touch(find(root, "Signera digitalt")!!)
        // The signing page is started for a result, so its intent is taken from the activity's
        // shadow and answered later with receiveResult.
        val opened = shadowOf(activity).nextStartedActivityForResult
        val url = opened.intent.dataString!!
        assertTrue(url.startsWith(BelletoNetworkConfig.baseUrl() + "loans/mortgage-documents/sign/?"))
        // The spaces in the case number are encoded before parsing, so the identifier query
        // parameter comes back whole.
        assertEquals("9023 118 517-4", Uri.parse(url.replace(" ", "%20")).getQueryParameter("identifier"))

        // In the browser: the bank's page, signed.
        assertEquals(200, browse(url, "GET"))
        assertEquals(200, browse(url, "POST"))
        assertEquals("WAITING", application("pmf-anna-2").str("step"))

        // Answering with RESULT_OK makes the page update. The await waits until the ready text is
        // gone, then the sign button must be gone as well while the heading stays.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null)
        await { find(root, "Dina handlingar är klara") == null }
        assertNull(find(root, "Signera digitalt"))
        assertNotNull(find(root, "Bolånehandlingar"))

        // Signed already: the bank's page refuses it again, and refuses documents not ready or of no application.
        assertEquals(409, browse(url, "POST"))
        assertEquals(409, browse(BelletoNetworkConfig.baseUrl() + "loans/mortgage-documents/sign?identifier=9023 118 442-7", "POST"))
        assertEquals(404, browse(BelletoNetworkConfig.baseUrl() + "loans/mortgage-documents/sign?identifier=1234", "GET"))
    }

    @Test
    fun thePaidOutMortgageAsksForARating() {
        val root = openCase("Bolån Ekgatan 5", "Utbetalt", "Ditt bolån är utbetalt")
        // Tapping the rating 4 must start the feedback screen with the mortgage category and a
        // rating of 4.
        touch(find(root, "4")!!)
        val feedback = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("LOANS_MORTGAGE", feedback.getStringExtra(se.belleto.calritix.core.navigation.CustomerFeedbackNavigation.EXTRA_CATEGORY_ID))
        assertEquals(4, feedback.getIntExtra(se.belleto.calritix.core.navigation.CustomerFeedbackNavigation.EXTRA_RATING, 0))
    }
}
