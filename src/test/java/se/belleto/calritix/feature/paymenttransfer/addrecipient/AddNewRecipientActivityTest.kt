/*
 * Adds recipients through AddNewRecipientActivity, against an in-process BankServer.
 * openAddRecipient starts a session, opens the overview on its recipients and checks the saved
 * row's content description. It then taps the add button and builds the activity from the intent
 * started for result. The first test looks up a giro number, signs, and finishes the signing by
 * calling server.sign on the link in the signing intent and handing back RESULT_OK. It then
 * expects the activity to finish with RESULT_OK and the recipient to be saved. The second test
 * enters a bank account the bank refuses and expects a field error, no signing and no new
 * recipient.
 */
package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.sign
import bankserver.startSession
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** Adding a recipient from the hub's "Mottagare": found by its giro number, signed, then the customer's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AddNewRecipientActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Clears the static base info so the screens load it from this test's server.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * The recipients of profile p-anna, read fresh from server state on each access.
     */
    private val recipients get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }.objects("recipients")

    /** The hub on its recipients, whose add button starts the add recipient activity, built here as started. */
    private fun openAddRecipient(): FragmentActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication(), PaymentTransferDestination.ManageRecipient)
        val hub = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get()
        await { find(hub.window.decorView, "Elbolaget AB") != null }
        // A screen reader says a saved recipient's number and name, nothing before them.
        val said = generateSequence(find(hub.window.decorView, "Elbolaget AB")) { it.parent as? View }.firstNotNullOf { it.contentDescription }
        assertEquals("5050-1055, Elbolaget AB", said.toString())
        hub.findViewById<View>(R.id.add_recipient_fab).performClick()
        // The add button starts for result, so the intent is read from the for-result record. If
        // nothing was started, that record is null and the test fails here.
        val started = shadowOf(hub).nextStartedActivityForResult.intent
        assertEquals(AddNewRecipientActivity::class.java.name, started.component?.className)
        // Robolectric does not launch started activities, so the test builds this one from the
        // intent it caught.
        return Robolectric.buildActivity(AddNewRecipientActivity::class.java, started).setup().get()
    }

    @Test
    fun aBankgiroPayeeIsFoundSignedAndAdded() {
        val activity = openAddRecipient()
        val root = activity.window.decorView
        // Typed without a hyphen, the number is saved at the bank as "5555-1234", as the last
        // check of this test shows.
        activity.findViewById<EditText>(R.id.giro_number_edit_text).setText("55551234")
        activity.findViewById<View>(R.id.get_recipient_button).performClick()
        // The lookup's answer shows the payee's name, which means the giro number was found.
        await { find(root, "Vattenfall AB") != null }
        activity.findViewById<View>(R.id.add_recipient_sign_button).performClick()

        // peek leaves the record in place while await polls, and the next line then takes it.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signing = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // Before signing, the payee is not among the profile's recipients.
        assertTrue(recipients.none { it.str("name") == "Vattenfall AB" })
        // server.sign completes the signing at the bank for the link the TdeArgs extra carries.
        // The !! fails the test if the extra is missing.
        server.sign(signing.intent.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.link)
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)
        // The activity finishes once it has handled the successful signing result.
        await { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("5555-1234", recipients.first { it.str("name") == "Vattenfall AB" }.str("number"))
    }

    @Test
    fun theBankRefusesAnAccountOfNoKnownBank() {
        val activity = openAddRecipient()
        // The chip switches the form from giro to bank account.
        activity.findViewById<View>(R.id.chip_bank_account).performClick()
        activity.findViewById<EditText>(R.id.bank_account_name_edit_text).setText("Kalle Svensson")
        // The field takes the clearing number and the account number together, and the bank
        // answers that this clearing number belongs to no bank.
        activity.findViewById<EditText>(R.id.bank_account_sort_code_edit_text).setText("00001234567")
        activity.findViewById<View>(R.id.add_bank_recipient_sign_button).performClick()

        val layout = activity.findViewById<TextInputLayout>(R.id.bank_account_sort_code_layout)
        // The error comes from the bank's answer, so the test waits until the layout shows it.
        await { layout.error != null }
        assertEquals("Clearingnumret hör inte till någon bank.", layout.error.toString())
        // Nothing was started for signing, and the recipients still number one.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertEquals(1, recipients.size)
    }
}
