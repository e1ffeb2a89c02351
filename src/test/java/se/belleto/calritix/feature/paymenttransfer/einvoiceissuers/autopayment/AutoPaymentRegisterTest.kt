/*
 * Registers an automatic payment for a subscribed issuer, once through the screens from the
 * issuers' services tab and once through AutoPaymentRegisterViewModel alone, and checks the
 * server's profile for what was stored. setUp seeds the subscription on the server before any
 * session starts, so both tests see it on the first load. The UI test walks through the company,
 * then the account, then a confirmation dialog. The view-model test shows the server's refusals
 * arriving in registration, one after another.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment

import android.view.View
import bankserver.BankServer
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel.AutoPaymentRegisterViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel.AutoPaymentRegistration
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentCompany
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** An automatic payment of a company's e-invoices, registered from the e-invoice issuers' services tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AutoPaymentRegisterTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // Started before the seeding below, which reads server.state through profile.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        featureFlags.update(mapOf("PTR_RPAPP_EInvoice_Payee_MVP3" to true))
        // Anna gets e-invoices from Elbolaget; the bank offers her automatic payment (payments.json).
        profile.add("eInvoiceSubscriptions", com.google.gson.JsonArray().apply { add("iss-elbolaget") })
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * A getter reading the server's live state on each use; fails on a missing customer or profile
     * id.
     */
    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }

    /**
     * Clicks the nearest ancestor, the view itself included, with a click listener of the view
     * showing the text; throws if there is none.
     */
    private fun tap(root: View, text: String) =
        generateSequence(find(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    @Test
    fun anAutomaticPaymentIsRegisteredFromTheServicesTabAndShownThere() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity = Robolectric.buildActivity(
            PaymentOverviewActivity::class.java, PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        val root = activity.window.decorView
        await { find(root, "Företag som skickar e-fakturor") != null }
        tap(root, "Företag som skickar e-fakturor")
        await { find(root, "Tjänster") != null }
        touch(find(root, "Tjänster")!!)
        // The services tab starts with no automatic payment.
        await { find(root, "Du har ingen autobetalning.") != null }
        tap(root, "Starta autobetalning")

        // The company, then the account, picked from the accounts that can pay (not the savings account).
        await { find(root, "Välj företag") != null && find(root, "Elbolaget AB") != null }
        tap(root, "Elbolaget AB")
        await { find(root, "Välj konto") != null }
        // Continuing without an account only shows the prompt to pick one.
        tap(root, "Fortsätt")
        await { find(root, "Välj ett konto att betala från.") != null }
        tap(root, "Välj konto")
        await { find(root, "Lönekonto") != null }
        assertNull(find(root, "Sparkonto"))
        tap(root, "Lönekonto")
        // Both the button and the chosen account's name must be shown before continuing, so the
        // selection is in place.
        await { find(root, "Fortsätt") != null && find(root, "Lönekonto") != null }
        tap(root, "Fortsätt")

        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Klart!") } != null }
        // The server stores the registration under eInvoiceAutoPayments, keyed by the issuer id;
        // the objOrNull chain yields null, failing the assertion, if any level is missing.
        assertEquals("8105-9 123 456 789-0", profile.objOrNull("eInvoiceAutoPayments")?.objOrNull("iss-elbolaget")?.str("accountNumber"))
        tap(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Klar")
        // The success dialog must be gone before the home is checked again.
        await { ShadowDialog.getLatestDialog()?.isShowing != true }
        // Back on the home, the services tab lists it.
        await { find(root, "Tjänster") != null }
        touch(find(root, "Tjänster")!!)
        // The account number listed on the tab is the one stored above.
        await { find(root, "8105-9 123 456 789-0") != null }
    }

    @Test
    fun theBankRefusesACompanyAlreadyPaidAutomaticallyAndAnAccountThatCannotPay() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // No screen: the company and account are set directly, then startAutoPayment sends them.
        val viewModel = AutoPaymentRegisterViewModel()
        viewModel.selectedCompany = AutoPaymentCompany("iss-elbolaget", "Elbolaget AB")
        viewModel.selectedAccount = AvailableAccount("a-anna-2", "Sparkonto")
        viewModel.startAutoPayment()
        await { viewModel.registration.value != null }
        // The first refusal is for the account a-anna-2, which cannot pay e-invoices.
        assertEquals(AutoPaymentRegistration.Refused("E-fakturor kan inte betalas från Sparkonto."), viewModel.registration.value)

        // Registered on the server directly, so the next attempt meets an issuer already paid
        // automatically.
        profile.add("eInvoiceAutoPayments", com.google.gson.JsonObject().apply {
            add("iss-elbolaget", com.google.gson.JsonObject().apply { addProperty("accountNumber", "8105-9 123 456 789-0") })
        })
        viewModel.selectedAccount = AvailableAccount("a-anna-1", "Lönekonto")
        viewModel.startAutoPayment()
        // registration still holds the first refusal, so awaiting non-null would pass at once;
        // waiting for the word in the new message waits for the second answer.
        await { (viewModel.registration.value as? AutoPaymentRegistration.Refused)?.message?.contains("redan") == true }
        assertEquals(AutoPaymentRegistration.Refused("Elbolaget AB har redan autobetalning."), viewModel.registration.value)
    }
}
