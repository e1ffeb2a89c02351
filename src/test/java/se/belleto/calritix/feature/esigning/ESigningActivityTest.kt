/*
 * Tests the e-signing activity in Robolectric against a BankServer holding signing orders, their
 * steps and each customer's security token codes. setUp starts a security-token session for one
 * customer. Each test then opens ESigningActivity either through an order's link or through the
 * esigning deep link, and works it by tapping visible texts. await() idles the main looper and
 * returns the shown texts once a condition holds. Signing is finished by building SigningActivity
 * from the intent the screen started, answering its challenge from the server's code table, and
 * feeding its result back into the screen. Outcomes are checked in the activity's result intent
 * and in the server's signedBy lists.
 */
package se.belleto.calritix.feature.esigning

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.content.IntentCompat
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.objOrNull
import bankserver.objects
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.login.deeplink.buildDeepLinkIntent
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.lib.signing.SigningActivity
import se.sparbankerna.calritix.R

/** Signing agreements the bank sent: opened from the deep link (the customer's open agreements) or a flow's link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class ESigningActivityTest {

    private lateinit var server: BankServer
    private lateinit var controller: ActivityController<ESigningActivity>
    private lateinit var activity: Activity
    /**
     * The personal number of the session's customer. It is used to find that customer's token
     * codes and to check and edit the signedBy lists.
     */
    private val erik = "19750615-0034"

    @Before
    fun setUp() {
        server = BankServer.start()
        val customer = server.state.customerByPersonalNumber(erik)!!
        // The server's session supplies the token and profile id that the app's session store then
        // holds.
        val session = server.state.newSession(customer, "securitytoken")
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = session.profileId,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN)
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
        // FileProvider keeps the roots it found (this test's data folder) for the whole JVM: forget them.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    private fun open(intent: Intent) {
        // The theme is set on the built but not yet created activity, before setup() inflates its
        // views.
        controller = Robolectric.buildActivity(ESigningActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup()
        activity = controller.get()
    }

    /** The deep link's screen, as a link to it opens it. */
    private fun openDeepLink() {
        val app = RuntimeEnvironment.getApplication()
        // The deep link is built from the app's domain plus "esigning" and turned into the intent
        // the app would launch; `!!` fails if no intent is made for it.
        val deepLink = DeepLinkParsingUtil.parseDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "esigning")))
        open(app.buildDeepLinkIntent(deepLink)!!)
    }

    /** An order of agreements, as a flow that signs opens it with the order's link. */
    private fun openOrder(orderId: String) =
        open(ESigningNavigation.createIntent(RuntimeEnvironment.getApplication(), Link("/v5/signing/edocument/registered?orderId=$orderId")))

    /** Opens the agreement's documents and confirms it. */
    private fun readAndConfirm(vararg documents: String) {
        // Each document is opened and its loading awaited before the next one; the confirm
        // checkbox is tapped only after all of them.
        documents.forEach {
            click(it)
            await { !loading() }
        }
        click(string(R.string.edocument_e_signing_confirm_checkbox_text))
    }

    @Test
    fun customerReadsSignsAndIsConfirmedTheAgreementTheBankSent() {
        openOrder("es-1001")
        await { "Avtal om e-sparkonto" in it }
        readAndConfirm("Allmänna villkor för sparkonto", "Avtal e-sparkonto")
        click(string(R.string.generic_approve))


        // The approved agreement is signed with the customer's security token.
        val signing = awaitStarted(SigningActivity::class.java.name)
        val signingActivity = Robolectric.buildActivity(SigningActivity::class.java, signing).setup().get()
        await { signingActivity.findViewById<TextView>(R.id.challenge)?.text?.isNotEmpty() == true }
        val codes = server.state.customerByPersonalNumber(erik)!!.objOrNull("securityToken")!!.objOrNull("codes")!!
        // The answer to the challenge is the server's stored code for that exact challenge text.
        signingActivity.findViewById<TextView>(R.id.textInput).text = codes.get(signingActivity.findViewById<TextView>(R.id.challenge).text.toString()).asString

        signingActivity.findViewById<View>(R.id.continueButton).performClick()
        await { signingActivity.isFinishing }
        // Hands SigningActivity's result to the e-signing screen as if it had returned from that
        // activity.
        shadowOf(activity).receiveResult(signing, shadowOf(signingActivity).resultCode, shadowOf(signingActivity).resultIntent)

        // await returns the shown texts once "Klart!" appears, and the approved steps' title must
        // be among them.
        assertTrue(string(R.string.edocument_e_signing_confirmation_approved_signing_steps_title) in await { "Klart!" in it })
        click(string(R.string.generic_done))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val confirmation = IntentCompat.getParcelableExtra(
            shadowOf(activity).resultIntent, ESigningActivity.RESULT_CONFIRMATION_RESPONSE, EDocumentSigningConfirmResponse::class.java
        )!!
        // Only step agr-1001-1 of the order is approved, and the bank records the customer among
        // its signers.
        assertEquals(listOf("agr-1001-1"), confirmation.approvedSigningSteps!!.map { it.id })
        assertTrue(erik in step("es-1001", "agr-1001-1").getAsJsonArray("signedBy").map { it.asString })
    }

    @Test
    fun agreementIsApprovedOnlyOnceItsDocumentsAreReadAndItIsConfirmed() {
        openOrder("es-1001")
        await { "Avtal om e-sparkonto" in it }

        click(string(R.string.generic_approve))
        // Approving before any document is read shows the not-read error.
        assertTrue(string(R.string.edocument_e_signing_documents_not_read_error) in texts())

        readAndConfirm("Allmänna villkor för sparkonto")
        click(string(R.string.generic_approve))
        // One document is still unread: nothing is approved at the bank.
        assertTrue(string(R.string.edocument_e_signing_documents_not_read_error) in texts())
        // `peek` does not take the intent off the queue. Through takeIf, an intent for any other
        // class also counts as null, so the check fails only if SigningActivity was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult()?.intent?.component?.className
            ?.takeIf { it == SigningActivity::class.java.name })
    }

    @Test
    fun bankRefusesAnAgreementAlreadySignedAndNoSigningStarts() {
        openOrder("es-1001")
        await { "Avtal om e-sparkonto" in it }
        readAndConfirm("Allmänna villkor för sparkonto", "Avtal e-sparkonto")
        // The server's step is changed after the screen has loaded, so the bank sees the step as
        // already signed only when approval is asked for.
        step("es-1001", "agr-1001-1").getAsJsonArray("signedBy").add(erik)

        click(string(R.string.generic_approve))

        await { activity.findViewById<View>(R.id.e_document_signing_document_error_banner).isShown }
        // startedClasses drains every queued started activity, so none of them may be
        // SigningActivity.
        assertFalse(startedClasses().contains(SigningActivity::class.java.name))
    }

    @Test
    fun agreementToSignWithAnotherLoginMethodOffersThatLoginInsteadOfApproval() {
        openOrder("es-1003")

        val shown = await { "Fullmakt för bankärenden" in it }

        assertTrue("Mobilt BankID" in shown)
        assertTrue(string(R.string.edocument_e_signing_change_login_method_button_text) in shown)
        // For an order needing another login method, the screen names that method and offers to
        // change login instead of an approve button.
        assertFalse(string(R.string.generic_approve) in shown)
    }

    @Test
    fun deepLinkGoesThroughTheCustomersOpenAgreementsToApproveThemTogether() {
        openDeepLink()
        await { "Avtal om e-sparkonto" in it }
        readAndConfirm("Allmänna villkor för sparkonto", "Avtal e-sparkonto")
        // Continue moves on to the customer's next open agreement; the ready screen then lists
        // both agreements for one approval.
        click(string(R.string.generic_continue))
        await { "Låneavtal bolån" in it }
        readAndConfirm("Villkor för bolån", "Skuldebrev")
        click(string(R.string.generic_continue))

        val ready = await { string(R.string.edocument_e_signing_flow_ready_to_approve_header_text) in it }
        assertTrue("Avtal om e-sparkonto" in ready && "Låneavtal bolån" in ready)
        click(string(R.string.generic_approve))

        awaitStarted(SigningActivity::class.java.name)
    }

    @Test
    fun signatoryHelpStillShowsItsTextWhenTheScreenIsMadeAgain() {
        openOrder("es-1001")
        await { "Avtal om e-sparkonto" in it }
        // The sheet is shown directly with its title and text under the given tag; showNow commits
        // it at once, before the recreate.
        EDocumentSigningStepCurrentStatusFragment.BottomSheetHelper(
            R.string.edocument_e_signing_missing_company_signatory_help_title,
            R.string.edocument_e_signing_missing_company_signatory_help_text
        ).showNow(controller.get().supportFragmentManager, "OAK_BOTTOM_SHEET")

        // Recreating replaces the activity, so the field is set to the new one that click() and
        // texts() use.
        activity = controller.recreate().get()
        idle()

        // The latest dialog after recreation is the sheet as the fragment manager restored it.
        val sheet = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(string(R.string.edocument_e_signing_missing_company_signatory_help_text) in sheet)
    }

    private fun step(orderId: String, stepId: String) =
        server.state.data.objOrNull("eSigning")!!.byId("orders", orderId)!!.objects("steps").first { it.get("id").asString == stepId }

    /**
     * A missing indicator counts as not loading.
     */
    private fun loading() = activity.findViewById<View>(R.id.loadingIndicator)?.isShown == true

    /**
     * The producer returns null when the queue is empty, which ends the sequence; every intent
     * read here is consumed.
     */
    private fun startedClasses(): List<String> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .mapNotNull { it.component?.className }.toList()

    private fun awaitStarted(className: String): Intent {
        var found: Intent? = null
        await {
            // Each poll consumes the queued intents up to and including the first match; any
            // intents after it stay queued.
            found = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == className }
            found != null
        }
        return found!!
    }

    private fun click(text: String) {
        // Idling first lets pending layout and replies land before the texts are searched.
        idle()
        val view = views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on the screen; it shows ${texts()}")
        // Taps the nearest clickable view, the text itself or a parent.
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * Advances the main looper's fake clock by 100 ms and runs what falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Lists the view and all its descendants in pre-order, hidden ones included.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun await(done: (List<String>) -> Boolean): List<String> {
        // The condition is checked at least once per round before the deadline test, so a screen
        // ready on the first round passes even with a short deadline.
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (true) {
            idle()
            Thread.sleep(20)
            val texts = texts()
            if (done(texts)) return texts
            if (System.currentTimeMillis() > end) throw AssertionError("not shown; the screen shows $texts")
        }
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)
}
