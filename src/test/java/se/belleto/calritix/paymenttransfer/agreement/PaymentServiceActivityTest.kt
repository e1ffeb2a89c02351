/*
 * Tests ordering the payment service, kept as the internetPayments flag on the customer's profile
 * in the server's JSON, through PaymentServiceActivity, and the way to that screen from adding a
 * new recipient. Most tests set the flag to false, start a session, build the activity and wait
 * both for the terms text and for the view model's postLink. They then tick the terms row and
 * press "Fortsätt", take the started signing intent, mark its link as signed with server.sign, and
 * return RESULT_OK. The tests check that nothing is sent before the terms are accepted, that a
 * double tap signs once, that a recreated page does not sign again, and that a customer who
 * already has the service only gets a dialog.
 */
package se.belleto.calritix.paymenttransfer.agreement

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import bankserver.BankServer
import bankserver.objects
import bankserver.sign
import bankserver.startSession
import bankserver.str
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
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.addrecipient.AddNewRecipientActivity
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.paymenttransfer.agreement.activity.PaymentServiceActivity
import se.belleto.calritix.paymenttransfer.agreement.view.PaymentServiceViewModel
import se.sparbankerna.calritix.R

/** Ordering the payment service from a new recipient's giro tab: the terms, signing, then the service is the customer's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PaymentServiceActivityTest {

    /**
     * Holds the BankServer for one test: setUp starts it and tearDown stops it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The base info is kept in a shared cache. Clearing it makes each test fetch the base info
        // from its own server.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    /**
     * Only tearDown touches the session; each test starts its own session with
     * server.startSession.
     */
    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the profile from the server's state each time it is used, so addProperty changes the
     * data the bank answers with.
     */
    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }

    @Test
    fun theServiceIsOrderedFromANewRecipientSignedAndConfirmed() {
        // Without this line the customer already has the service, as the last test shows, so it
        // must be set before the session starts.
        profile.addProperty("internetPayments", false)
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = Robolectric.buildActivity(
            PaymentOverviewActivity::class.java,
            PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication(), PaymentTransferDestination.ManageRecipient),
        ).setup().get()
        // Waits for the recipient list to load before tapping the button that adds a recipient.
        await { find(hub.window.decorView, "Elbolaget AB") != null }
        hub.findViewById<View>(R.id.add_recipient_fab).performClick()
        // The controller is kept so the screen can be paused and resumed after the order.
        val addController = Robolectric.buildActivity(AddNewRecipientActivity::class.java, shadowOf(hub).nextStartedActivityForResult.intent).setup()
        val add = addController.get()
        // The offer to order the service appears only while internetPayments is false.
        await { find(add.window.decorView, "Beställ betaltjänsten") != null }
        add.findViewById<View>(R.id.payment_service_activate_button).performClick()
        val started: Intent = shadowOf(add).nextStartedActivityForResult.intent
        assertEquals(PaymentServiceActivity::class.java.name, started.component?.className)

        val activity: FragmentActivity = Robolectric.buildActivity(PaymentServiceActivity::class.java, started).setup().get()
        val root = activity.window.decorView
        // "Fortsätt" sends nothing until the bank's base info has given the page its link.
        await { find(root, "Kostnad och villkor") != null && ViewModelProvider(activity)[PaymentServiceViewModel::class.java].postLink.value != null }
        // Ticks the terms by clicking the first clickable ancestor of the checkbox's label.
        generateSequence(find(root, "Jag har läst och godkänner kostnad och villkor")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        generateSequence(find(root, "Fortsätt")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // peek waits without consuming the intent; the next line then takes it.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signing = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // Marks the signing link as signed on the server, then hands the activity RESULT_OK as if
        // the signing screen had returned.
        server.sign(signing.intent.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.link)
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        // The success dialog shows once the order has been confirmed with the bank.
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Betaltjänsten är aktiverad") } != null }
        assertEquals(true, profile.get("internetPayments").asBoolean)
        // The session's links come again from the bank: the service is no longer to be activated.
        assertNull(sessionStore.currentSession().resolveLink("ActivateInternetPayments"))
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        // "Klar" closes the page, and it finishes with RESULT_OK.
        generateSequence(find(dialog, "Klar")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Back on the new recipient, the giro tab takes a number now.
        addController.pause().resume()
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.giro_number_layout).visibility)
    }

    @Test
    fun theServiceIsNotOrderedUntilTheCostAndTermsAreAccepted() {
        profile.addProperty("internetPayments", false)
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity: FragmentActivity = Robolectric.buildActivity(
            PaymentServiceActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PaymentServiceActivity::class.java)
        ).setup().get()
        val root = activity.window.decorView
        await { find(root, "Kostnad och villkor") != null && ViewModelProvider(activity)[PaymentServiceViewModel::class.java].postLink.value != null }
        generateSequence(find(root, "Fortsätt")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Gives the page three seconds to start signing; the assertNull after it requires that no
        // signing was started.
        await(3_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())

        // Ticked (and shown ticked), "Fortsätt" starts the signing.
        generateSequence(find(root, "Jag har läst och godkänner kostnad och villkor")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Runs the posted work so that the checkbox shows its new state before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(true, activity.findViewById<android.widget.CheckBox>(R.id.right_checkbox).isChecked)
        generateSequence(find(root, "Fortsätt")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun continueTappedTwiceOrdersAndSignsOnce() {
        profile.addProperty("internetPayments", false)
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity: FragmentActivity = Robolectric.buildActivity(
            PaymentServiceActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PaymentServiceActivity::class.java)
        ).setup().get()
        val root = activity.window.decorView
        await { find(root, "Kostnad och villkor") != null && ViewModelProvider(activity)[PaymentServiceViewModel::class.java].postLink.value != null }
        generateSequence(find(root, "Jag har läst och godkänner kostnad och villkor")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val continueButton = generateSequence(find(root, "Fortsätt")) { it.parent as? View }.first { it.hasOnClickListeners() }
        // Two clicks in a row, with no looper run between them.
        continueButton.performClick()
        continueButton.performClick()
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Consumes the first signing intent, so any second one would show up in the three-second
        // wait below.
        shadowOf(activity).nextStartedActivityForResult
        await(3_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test
    fun aPageRecreatedWhileSigningConfirmsWithoutSigningAgain() {
        profile.addProperty("internetPayments", false)
        server.startSession("p-anna", CustomerType.PRIVATE)
        val controller = Robolectric.buildActivity(
            PaymentServiceActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PaymentServiceActivity::class.java)
        ).setup()
        val activity = controller.get()
        val root = activity.window.decorView
        await { find(root, "Kostnad och villkor") != null && ViewModelProvider(activity)[PaymentServiceViewModel::class.java].postLink.value != null }
        generateSequence(find(root, "Jag har läst och godkänner kostnad och villkor")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        generateSequence(find(root, "Fortsätt")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signing = shadowOf(activity).nextStartedActivityForResult
        // The signing is completed on the server before the activity is recreated.
        server.sign(signing.intent.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.link)

        // Turned while signing: the page comes back to wait for the signing's answer, not to sign again.
        val recreated = controller.recreate().get()
        // The result is delivered to the new instance with the first request's code, as the system
        // does after recreation.
        shadowOf(recreated).callOnActivityResult(signing.requestCode, Activity.RESULT_OK, null)
        val activated = { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Betaltjänsten är aktiverad") } != null }
        // Waits for either outcome, so a second signing start fails at once rather than after a
        // timeout.
        await { activated() || shadowOf(recreated).peekNextStartedActivityForResult() != null }
        assertNull(shadowOf(recreated).peekNextStartedActivityForResult())
        assertEquals(true, activated())
        assertEquals(true, profile.get("internetPayments").asBoolean)
    }

    @Test
    fun aCustomerWhoHasTheServiceIsToldSoAndCanOrderNothing() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity = Robolectric.buildActivity(
            PaymentServiceActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PaymentServiceActivity::class.java)
        ).setup().get()

        // With internetPayments left as the server has it, the page shows only the dialog saying
        // the service is already active.
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Betaltjänsten är redan aktiv") } != null }
        assertNotNull(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Du kan redan betala räkningar och lägga till mottagare."))
    }
}
