/*
 * Tests the start page's to-pay card (the EINVOICE widget) against a BankServer with a signed-in
 * private customer. The card lists the kinds of payments the customer still has to handle, and a
 * tap on one of them opens the payment overview at that kind. setUp marks the notification primer
 * as completed and enables only this widget. The test waits for the card's labels, then clicks the
 * row for rejected payments and reads the intent it started.
 */
package se.belleto.calritix.oldstartpage.topay

import android.view.View
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs

/** The to-pay card of the start page: what is left to pay, each kind opening its list of payments. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SwidgetToPayTest {

    /**
     * Holds the BankServer for one test: setUp starts it and tearDown stops it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        // With the primer marked as completed, StartActivity does not start it, so
        // nextStartedActivity below returns the card's intent.
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        StartPageSettingsConfigs.EnabledWidgets.set("EINVOICE")
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun showsWhatIsLeftToPayAndOpensTheRejectedPayments() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        await { find(root, "Avvisade") != null }

        // One rejected and one unsigned payment, two new e-invoices.
        assertNotNull(find(root, "Att godkänna"))
        // The label for new e-invoices is present as well as the two payment labels.
        assertNotNull(find(root, "Nya e-fakturor"))

        // The label itself has no click listener: the walk goes up to the first ancestor that has
        // one, the row, and clicks it.
        generateSequence(find(root, "Avvisade")!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentTransferNavigation.PAYMENT_OVERVIEW_ACTIVITY, started.component?.className)
        // The overview opens at the rejected payments, passed as a PaymentTransferDestination
        // parcelable extra.
        assertEquals(
            PaymentTransferDestination.RejectedTransaction,
            started.getParcelableExtra(PaymentTransferNavigation.EXTRA_TO_PAYMENT_TRANSFER, PaymentTransferDestination::class.java),
        )
    }
}
