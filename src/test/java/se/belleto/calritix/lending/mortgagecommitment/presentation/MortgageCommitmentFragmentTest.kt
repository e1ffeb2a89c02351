/*
 * Checks the mortgage commitment page of the loan overview against a local BankServer. The tests
 * cover its figures and the rules shown for a tenant-owned flat, the PDF it writes and opens, an
 * extra mortgage-number field, and a view model that reports an expired commitment as a failure.
 * Each test gets a fresh server and a logged-in customer from setUp. The UI tests reach the page
 * by tapping the "Lånelöfte" entry once the overview has loaded.
 */
package se.belleto.calritix.lending.mortgagecommitment.presentation

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import bankserver.BankServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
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
import org.robolectric.util.ReflectionHelpers
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** A mortgage commitment of "Mina lån": its figures and its document; one no longer in force is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class MortgageCommitmentFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // FileProvider keeps the roots it found (an earlier test's data folder) for the whole JVM: forget them.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theCommitmentInForceShowsAndItsDocumentOpens() {
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        val root: View = activity.window.decorView
        await { find(root, "Lånelöfte") != null }
        touch(find(root, "Lånelöfte")!!)

        // The figures arrive from the server after the tap, so the test waits for the first amount
        // and then checks the rest without waiting.
        await { find(root, "3 500 000 kr") != null }
        assertNotNull(find(root, "2 975 000 kr"))
        assertNotNull(find(root, "Månadsavgift"))
        assertNotNull(find(root, "4 200 kr/mån"))
        assertNotNull(find(root, "Bostadsrätt"))
        assertNotNull(find(root, "2027-04-30"))
        // A tenant-owned flat: the board's approval, no mortgage deed; the bank takes leads.
        assertNotNull(find(root, "Föreningens ekonomi ska godkännas av banken"))
        assertNull(find(root, "Vad är ett pantbrev?"))
        assertNotNull(find(root, "Bli kontaktad om bolån"))

        touch(find(root, "Lånelöftet som PDF")!!)
        // nextStartedActivity removes the intent it returns, so the await lambda keeps it in
        // opened; a later poll would not find it again.
        var opened: Intent? = null
        await { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("application/pdf", opened!!.type)
        // The PDF is written to a file named document in the cache folder. Reading it as
        // ISO-8859-1 maps every byte to one char, so plain text inside the PDF can be matched.
        assertTrue(File(activity.cacheDir, "document").readText(Charsets.ISO_8859_1).contains("Lånelöfte commitment-anna-1"))
    }

    @Test
    fun theMortgageNumberHasItsOwnLabel() {
        // The field is added to the server's stored commitment before the activity starts, so the
        // page loads with it.
        server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("lending")
            .getAsJsonObject("mortgageCommitments").getAsJsonObject("commitment-anna-1")
            .addProperty("handelsbankenMortgageNumber", "6789-123 456 7")
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        val root: View = activity.window.decorView
        await { find(root, "Lånelöfte") != null }
        touch(find(root, "Lånelöfte")!!)

        await { find(root, "6789-123 456 7") != null }
        // With the field present, its label must be shown beside the number.
        assertNotNull(find(root, "Bolånenummer"))
    }

    @Test
    fun aCommitmentNoLongerInForceIsRefused() {
        // The view model is built directly with the id of a commitment that has expired, so no
        // activity is needed.
        val viewModel = MortgageCommitmentViewModel("commitment-anna-0")
        var effect: MortgageCommitmentEffect? = null
        // The first effect is collected in the view model's own scope, and await polls the local
        // variable until it is set.
        viewModel.viewModelScope.launch { effect = viewModel.effects.first() }
        await { effect != null }
        assertEquals(MortgageCommitmentEffect.Failed("Lånelöftet gällde till 2026-05-31 och har gått ut."), effect)
        // A refused commitment leaves the state null, with no figures to show.
        assertNull(viewModel.state.value)
    }
}
