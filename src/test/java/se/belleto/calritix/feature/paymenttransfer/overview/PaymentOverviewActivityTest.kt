package se.belleto.calritix.feature.paymenttransfer.overview

import bankserver.BankServer
import bankserver.startSession
import org.junit.After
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

    private fun startOverview(customerType: CustomerType): android.view.View {
        server.startSession("p-anna", customerType)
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
        assertNotNull(find(root, "3"))
        assertNull(find(root, "Löner"))
    }

    @Test
    fun youthGetsNoRecipientsAndCorporateGetsPayrollAndFileTransfer() {
        val youth = startOverview(CustomerType.YOUTH)
        assertNotNull(find(youth, "Betala och föra över"))
        assertNull(find(youth, "Mottagare"))
        sessionStore.clear()

        val corporate = startOverview(CustomerType.CORPORATE)
        assertNotNull(find(corporate, "Löner"))
        assertNotNull(find(corporate, "Filöverföring"))
    }
}
