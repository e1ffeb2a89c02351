/*
 * Exercises the payment overview's "Att godkänna" list against an in-process BankServer. It covers
 * approving a chosen payment for a private profile, countersigning a corporate payment, and the
 * refusal when nothing is chosen. openToApprove starts a session, opens the overview, switches to
 * the list and waits for the unsigned payment's row. Signing is finished by calling server.sign on
 * the link the signing intent carries and then handing RESULT_OK to the activity. Each test reads
 * payment status, and one reads a balance, from server state after the screen settles.
 */
package se.belleto.calritix.feature.paymenttransfer.approve

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.num
import bankserver.objects
import bankserver.sign
import bankserver.startSession
import bankserver.str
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
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The payments to approve, from the payment overview's "Att godkänna": the chosen ones are signed and made. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PaymentTransferToApproveFragmentTest {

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

    /**
     * Profile p-anna and its payment pay-p02-2, read again on each access so status and balance
     * changes are seen.
     */
    private val profile get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
    private val payment get() = profile.objects("payments").first { it.str("id") == "pay-p02-2" }

    /**
     * Gives the nearest view, starting with the one passed in, that has a click listener, and
     * throws if none is found.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /** Opens the hub and its "Att godkänna", which lists the unsigned payment to "Hyresvärden AB". */
    private fun openToApprove(): FragmentActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity
        val root = activity.window.decorView
        await { find(root, "Att godkänna") != null }
        clickable(find(root, "Att godkänna")!!).performClick()
        await { find(root, "Hyresvärden AB") != null }
        return activity
    }

    @Test
    fun theChosenPaymentIsSignedAndMade() {
        // Set before openToApprove, so the payment loads with today's date in ISO form, for
        // example 2000-01-31 as year, month and day.
        payment.addProperty("dueDate", java.time.LocalDate.now().toString())
        val activity = openToApprove()
        val root = activity.window.decorView
        // The amount has a no-break space as the thousands separator, so the text must match that
        // exactly.
        assertNotNull(find(root, "7\u00a0950,00 SEK"))
        // The label counts the chosen payments, and the single listed payment starts out chosen.
        clickable(find(root, "Godkänn (1)")!!).performClick()

        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signing = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // The !! fails the test if the intent carries no TdeArgs. sign then completes the signing
        // at the bank for its link.
        server.sign(signing.intent.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.link)
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        // Due today, the payment is made at once once signed; the list is then empty.
        await { find(root, "Du har inga betalningar att godkänna") != null }
        assertEquals("EXECUTED", payment.str("status"))
        // The payment's amount is taken from account a-anna-1: 24350.75 − 7950.0 = 16400.75,
        // compared with a tolerance of 0.001.
        assertEquals(24350.75 - 7950.0, profile.objects("accounts").first { it.str("id") == "a-anna-1" }.num("balance")!!.toDouble(), 0.001)
    }

    @Test
    fun theCompanysPaymentAwaitingItsSecondSignerIsCounterSignedFromTheCompanyProfile() {
        // A corporate session on profile p-anna-corp, whose list holds a payment that needs a
        // second signer.
        server.startSession("p-anna-corp", CustomerType.CORPORATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity
        val root = activity.window.decorView
        await { find(root, "Att godkänna") != null }
        clickable(find(root, "Att godkänna")!!).performClick()
        await { find(root, "Byggvaror AB") != null }
        clickable(find(root, "Godkänn (1)")!!).performClick()

        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signing = shadowOf(activity).nextStartedActivityForResult
        server.sign(signing.intent.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.link)
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        // Signed by its second signer, the company's payment waits for its day.
        val company = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna-corp" }
        await { find(root, "Du har inga betalningar att godkänna") != null }
        // The status is read from the corporate profile's payment pay-p21-corp-1.
        assertEquals("PLANNED", company.objects("payments").first { it.str("id") == "pay-p21-corp-1" }.str("status"))
    }

    @Test
    fun theBankRefusesToSignWhenNoPaymentIsChosen() {
        val activity = openToApprove()
        val root = activity.window.decorView
        // A tap on the row takes the payment out of the choice.
        clickable(find(root, "Hyresvärden AB")!!).performClick()
        // The count in the label drops to 0 once the row's payment is no longer chosen.
        await { find(root, "Godkänn (0)") != null }
        clickable(find(root, "Godkänn (0)")!!).performClick()

        // A lambda, so each call looks again for the child fragment tagged "toApproveRefusal". The
        // cast lets null through but throws if the tagged fragment is not a DialogFragment.
        val refusal = {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .firstOrNull { it.tag == "toApproveRefusal" } as androidx.fragment.app.DialogFragment?
        }
        await { refusal()?.dialog != null }
        val dialog = refusal()!!
        assertNotNull(find(dialog.dialog!!.window!!.decorView, "Välj minst en betalning att godkänna."))
        // The refusal leaves the payment unsigned at the bank.
        assertEquals("UNSIGNED", payment.str("status"))
    }
}
