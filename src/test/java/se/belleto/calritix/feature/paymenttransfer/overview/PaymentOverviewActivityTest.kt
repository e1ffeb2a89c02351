/*
 * Robolectric tests open PaymentOverviewActivity for a session of a given customer type and
 * profile, then check which entries it offers and which counts it shows. startOverview opens the
 * session first and then builds the activity from PaymentTransferNavigation.getIntent. A test that
 * opens two overviews clears sessionStore between them. rowTexts reads the other texts of the
 * RecyclerView row holding a label, so a count next to the label can be checked.
 */
package se.belleto.calritix.feature.paymenttransfer.overview

import bankserver.BankServer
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
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The payment overview as the drawer opens it: what can be done, and what is left to handle. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PaymentOverviewActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun startOverview(customerType: CustomerType, profileId: String = "p-anna"): android.view.View {
        server.startSession(profileId, customerType)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get().window.decorView
    }

    @Test
    fun overviewOffersPaymentsAndShowsTheNewEInvoices() {
        val root = startOverview(CustomerType.PRIVATE)
        // The bank has three new e-invoices for the profile.
        await { find(root, "E-fakturor") != null }

        assertNotNull(find(root, "Betala och överföra"))
        assertNotNull(find(root, "Mottagare"))
        // The profile's three new e-invoices show as the count 3.
        assertNotNull(find(root, "3"))
        assertNull(find(root, "Löner"))
    }

    @Test
    fun youthGetsNoRecipientsAndCorporateGetsPayrollAndFileTransfer() {
        val youth = startOverview(CustomerType.YOUTH)
        // The youth overview gets a differently worded payment entry.
        assertNotNull(find(youth, "Betala och föra över"))
        assertNull(find(youth, "Mottagare"))
        // Clears the youth session before a corporate one is opened in the same test.
        sessionStore.clear()

        val corporate = startOverview(CustomerType.CORPORATE)
        assertNotNull(find(corporate, "Löner"))
        assertNotNull(find(corporate, "Filöverföring"))
    }

    /** The texts of the list row that holds [label], but the label. */
    private fun rowTexts(root: android.view.View, label: String): List<String> {
        // Climbs from the label to the ancestor whose parent is a RecyclerView, that is the row; a
        // missing label or no such row gives an empty list.
        val row = generateSequence(find(root, label)) { it.parent as? android.view.View }
            .firstOrNull { it.parent is androidx.recyclerview.widget.RecyclerView } ?: return emptyList()
        fun texts(view: android.view.View): List<String> = when (view) {
            is android.widget.TextView -> listOf(view.text.toString())
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Removes the label's first occurrence only; any other texts stay, blank ones included,
        // which callers filter out.
        return texts(row) - label
    }

    @Test
    fun theCompanysPaymentAwaitingItsSecondSignerIsCountedToApprove() {
        // Anna's company has one payment that waits for another signer (the private app counts it as unsigned).
        val root = startOverview(CustomerType.CORPORATE, "p-anna-corp")
        // Waits for 1 in the Att godkänna row; the assertion then allows no other non-blank text
        // in that row.
        await { "1" in rowTexts(root, "Att godkänna") }
        assertEquals(listOf("1"), rowTexts(root, "Att godkänna").filter { it.isNotBlank() })
    }
}
