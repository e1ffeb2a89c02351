/*
 * Drives the e-invoice issuers' home inside PaymentOverviewActivity under Robolectric against a
 * BankServer started for each test, then checks both the screens and the server's stored profile.
 * Each UI test goes through openHome, which seeds one subscription on the profile before the
 * session starts. It then navigates by visible text until the subscribed issuer is listed. Views
 * are found by their text with find and clicked through tap, and each asynchronous step is awaited
 * rather than assumed. The feature flag, the session store and the server are state that setUp
 * creates and tearDown resets.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import kotlinx.coroutines.runBlocking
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
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.YesToAllEInvoicesOnboardingFragmentArgs
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OnBoardingAction
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.YesToAllEInvoicesOnboardingViewModel
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.signing.service.SigningRepository
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import org.robolectric.shadows.ShadowDialog

/** The e-invoice issuers' home from the payment overview: the customer's companies and "yes to all e-invoices". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EInvoiceIssuerHomeFragmentTest {

    /**
     * Assigned in each setUp and stopped in tearDown; the profile getter reads its live state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // As the bank's flags turn it on at login (stubs/bankserver/parts/payments.json).
        featureFlags.update(mapOf("PTR_RPAPP_EInvoice_Payee_MVP3" to true))
    }

    @After
    fun tearDown() {
        // Empties the flag map set in setUp and clears the session, so the next test starts with
        // neither.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * A getter, so each use reads the profile again from the server's current state, which lets
     * assertions see what the app changed; the !! and first throw if the customer or the profile
     * id is missing.
     */
    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }

    /**
     * Finds the view showing the text and climbs its parents to the first one with a click
     * listener, since a label often sits inside a clickable row; a missing text gives an empty
     * sequence and first throws NoSuchElementException, failing the test.
     */
    private fun tap(root: View, text: String) =
        generateSequence(find(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /**
     * Seeds the subscription before startSession and before the activity is built, so the first
     * load already includes it; returns once the issuer's row is on screen, with the activity left
     * on the issuers' home.
     */
    private fun openHome(): FragmentActivity {
        // The customer gets e-invoices from Elbolaget.
        profile.add("eInvoiceSubscriptions", com.google.gson.JsonArray().apply { add("iss-elbolaget") })
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity = Robolectric.buildActivity(
            PaymentOverviewActivity::class.java, PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        val root = activity.window.decorView
        // The entry appears only after the overview has loaded, so it is awaited before the tap.
        await { find(root, "Företag som skickar e-fakturor") != null }
        tap(root, "Företag som skickar e-fakturor")
        await { find(root, "Elbolaget AB") != null }
        return activity
    }

    @Test
    fun yesToAllEInvoicesIsStartedFromTheHomeSignedAndKeptByTheBank() {
        val activity = openHome()
        val root = activity.window.decorView
        // The tabs: the companies, and the services since the bank offers automatic payment.
        assertNotNull(find(root, "Tjänster"))
        assertNotNull(find(root, "Inte aktiv"))
        tap(root, "Ja tack till alla e-fakturor")
        // The onboarding screen counts as reached once its start button is shown.
        await { find(root, "Starta tjänsten") != null }

        // Animations off, as on a test device: a changed row is bound again in place.
        activity.findViewById<androidx.recyclerview.widget.RecyclerView>(se.sparbankerna.calritix.R.id.recyclerView).itemAnimator = null
        // The terms must be accepted first.
        tap(root, "Starta tjänsten")
        // Starting without the terms ticked only shows this warning; no signing activity is
        // started yet.
        await { find(root, "Du behöver godkänna villkoren för att starta tjänsten.") != null }
        tap(root, "Jag har läst och godkänner villkoren")
        // Both conditions are awaited, so the second start tap lands on a list that has rebound
        // after the checkbox change.
        await { find(root, "Du behöver godkänna villkoren för att starta tjänsten.") == null && find(root, "Starta tjänsten") != null }
        tap(root, "Starta tjänsten")

        // Peeking waits without consuming; the following nextStartedActivityForResult then takes
        // the intent off the queue.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signing = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.component?.className)
        // The order reference from the signing initiation args; !! fails the test if the extra is
        // missing.
        val orderRef = signing.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference
        // Queries the signing status for that order four times, blocking the test thread, before
        // the result is handed back to the activity.
        runBlocking { repeat(4) { SigningRepository().status(orderRef) } }
        // Hands RESULT_OK back as if the signing activity had finished, with no data intent.
        shadowOf(activity).receiveResult(signing, Activity.RESULT_OK, null)

        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Tjänsten är startad") } != null }
        // Read through the profile getter, so this is the value the server stored after the
        // signing.
        assertEquals("ACTIVE", profile.str("yesToAll"))
        // Back on the home, the service shows as on.
        await { find(root, "Aktiv") != null }
    }

    @Test
    fun aCompanyAddedThroughTheSearchIsListedBackOnTheHome() {
        val activity = openHome()
        val root = activity.window.decorView
        // The floating add button opens the issuer search.
        activity.findViewById<View>(se.sparbankerna.calritix.R.id.addEinvoiceIssuerFab).performClick()
        await { activity.findViewById<View>(se.sparbankerna.calritix.R.id.issuerSearchText) != null }
        activity.findViewById<android.widget.EditText>(se.sparbankerna.calritix.R.id.issuerSearchText).setText("tele")
        // Typing alone does not search; the button click sends the query.
        activity.findViewById<View>(se.sparbankerna.calritix.R.id.issuerSearchButton).performClick()
        await { find(root, "Telebolaget AB") != null }
        tap(root, "Telebolaget AB")
        await { activity.findViewById<View>(se.sparbankerna.calritix.R.id.addButton) != null }
        tap(root, "Lägg till")
        // One subscription from openHome plus the added one gives 2, which shows the server stored
        // the addition.
        await { profile.getAsJsonArray("eInvoiceSubscriptions").size() == 2 }
        // The app has the bank's answer (not only the bank its change) before the user leaves.
        val search = androidx.lifecycle.ViewModelProvider(
            activity.supportFragmentManager.fragments.filterIsInstance<androidx.navigation.fragment.NavHostFragment>().first().navController
                .getBackStackEntry(se.sparbankerna.calritix.R.id.nav_graph_einvoice_issuers_mvp3_redesign)
        )[se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel.EInvoiceIssuerSearchViewModel::class.java]
        // The provider above is keyed by the issuers' navigation-graph back-stack entry, so it
        // returns the instance the search screens share; getBackStackEntry throws if that graph is
        // not on the back stack.
        await { search.addEInvoiceIssuerHashId.value != null }
        assertNotNull(search.addEInvoiceIssuerHashId.value)
        // Leaving the search returns to the home, which must then list both issuers.
        tap(root, "Avbryt")
        await { find(root, "Elbolaget AB") != null && find(root, "Telebolaget AB") != null }
        assertNotNull(find(root, "Telebolaget AB"))
        assertNotNull(find(root, "Elbolaget AB"))
    }

    @Test
    fun removingACompanyPaidWithoutAutomaticPaymentIsAskedAsARemoval() {
        val activity = openHome()
        // Tapping the issuer's row opens its options in a dialog rather than a new screen.
        tap(activity.window.decorView, "Elbolaget AB")
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Ta bort företag") } != null }
        // The remove option opens a second dialog, so the latest dialog is looked up again below.
        tap(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Ta bort företag")

        val question = "Vill du ta bort Elbolaget AB? Du får då inte längre e-fakturor från företaget."
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, question) } != null }
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        assertNotNull(find(dialog, question))
        // The contact wording is absent, matching the case in the test's name of a company without
        // automatic payment.
        assertNull(find(dialog, "Kontakta oss så hjälper vi dig."))
    }

    @Test
    fun endingTheServiceIsAskedOnceMoreAndTheBankEndsIt() {
        // Set on the server before openHome, so the home loads with the service already on and
        // offers ending it.
        profile.addProperty("yesToAll", "ACTIVE")
        val activity = openHome()
        val root = activity.window.decorView
        tap(root, "Ja tack till alla e-fakturor")
        await { find(root, "Avsluta tjänsten") != null }
        tap(root, "Avsluta tjänsten")
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Avsluta tjänsten?") } != null }
        // Confirms in the question dialog; the result dialog that follows becomes the latest
        // dialog.
        tap(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Avsluta")

        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Tjänsten är avslutad") } != null }
        // The server's stored value has moved from ACTIVE to NONE.
        assertEquals("NONE", profile.str("yesToAll"))
    }

    @Test
    fun theBankRefusesToStartTheServiceWhenItIsAlreadyOn() {
        // No activity here: the session is started so the view model's calls reach the server
        // directly.
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Started meanwhile on another device: the screen still offers it, the bank refuses.
        profile.addProperty("yesToAll", "ACTIVE")
        // The args say NONE while the server holds ACTIVE, which is the mismatch the test needs.
        val viewModel = YesToAllEInvoicesOnboardingViewModel(YesToAllEInvoicesOnboardingFragmentArgs("NONE"))
        // The terms are accepted first, since a start without them only warns.
        viewModel.handleAction(OnBoardingAction.TermsAcceptedChanged(true))
        viewModel.handleAction(OnBoardingAction.StartService)

        // The later single() also asserts that exactly one error came back.
        await { viewModel.onboardingState.value.errors?.isNotEmpty() == true }
        assertEquals("Ja tack till alla e-fakturor är redan aktiv.", viewModel.onboardingState.value.errors!!.single().message)
    }
}
