/*
 * Opens CadConsentActivity for a chosen consent type and customer against a BankServer. Each test
 * calls open itself instead of relying on a @Before, so the server and session exist only from
 * that call on. Tests wait with a boolean await, read dialog texts through ShadowDialog, and check
 * consent flags in server.state. One customer holds both profiling consents; the other has no
 * consent groups, and for that customer the activity shows its not-held dialog.
 */
package se.belleto.calritix.feature.cadconsent

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.objects
import bankserver.str
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.cadconsent.model.ConsentTypeEnum
import se.sparbankerna.calritix.R

/** The customer-analytics consent questions: the answer kept at the bank, or no question where the bank holds no such consent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CadConsentActivityTest {

    /**
     * Set only by open; tearDown calls server.stop, so a test that never called open fails there.
     */
    private lateinit var server: BankServer
    private lateinit var activity: Activity

    private fun open(personalNumber: String, type: ConsentTypeEnum) {
        server = BankServer.start()
        val session = server.state.newSession(server.state.customerByPersonalNumber(personalNumber)!!, "securitytoken")
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = session.profileId,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN)
            )
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), CadConsentActivity::class.java)
            .putExtra("cadConsentType", type.type)
        activity = Robolectric.buildActivity(CadConsentActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun transactionDataConsentGivenIsKeptAtTheBankAndTheQuestionCloses() {
        open("19750615-0034", ConsentTypeEnum.PROFILING_TRANSACTION_DATA)
        // The approve button stays disabled until the consent has loaded, so nothing is pressed
        // before that.
        await { button(R.string.cad_consent_approve_button_label).isEnabled }
        // Clicking the help text must open the read-more dialog, which dialogTexts is polled for.
        click(string(R.string.cad_consent_transaction_data_help_text))
        await { string(R.string.cad_consent_read_more_title) in dialogTexts() }

        button(R.string.cad_consent_approve_button_label).performClick()
        await { activity.isFinishing }
        // Only the transaction-data consent is approved; the digital-activity one stays false.
        assertEquals(true, consent("19750615-0034", "cons-prof-trans").bool("approved"))
        assertEquals(false, consent("19750615-0034", "cons-prof-digital").bool("approved"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun noQuestionIsAnsweredWhereTheBankHoldsNoSuchConsent() {
        open("19800101-0012", ConsentTypeEnum.PROFILING_DIGITAL_ACTIVITY_DATA)
        await { string(R.string.cad_consent_not_held) in dialogTexts() }
        // This consent type uses its own approve label, which must be present and disabled.
        val approve = button(R.string.cad_consent_proactive_offers_approve_button_label)
        assertFalse(approve.isEnabled)
        assertFalse(activity.isFinishing)
        // The server still holds no consent groups, so nothing was written for this customer.
        assertTrue(server.state.customerByPersonalNumber("19800101-0012")!!.objects("consentGroups").isEmpty())
    }

    private fun consent(personalNumber: String, id: String) = server.state.customerByPersonalNumber(personalNumber)!!
        .objects("consentGroups").flatMap { it.objects("consents") }.first { it.str("id") == id }

    /**
     * Matches text without checking isShown, and returns the clickable ancestor, so isEnabled and
     * performClick act on that ancestor.
     */
    private fun button(res: Int): View = views(activity.window.decorView)
        .filterIsInstance<TextView>().first { it.text.toString() == string(res) }
        .let { text -> generateSequence<View>(text) { it.parent as? View }.first { it.isClickable } }

    private fun dialogTexts(): List<String> {
        // An empty list when no dialog is showing keeps await polling instead of failing.
        val dialog: Dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        return views(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
    }

    private fun click(text: String) {
        idle()
        val view = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * Advances the paused looper 100 ms each time, so delayed posts run as well.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Checks done before the first idle, so a condition that already holds returns at once; a
     * timeout fails with not reached.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done()) {
            idle()
            Thread.sleep(20)
            if (System.currentTimeMillis() > end) throw AssertionError("not reached")
        }
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)
}
