/*
 * Tests SigningActivity against a local bank server, one signing method per test. Each test logs a
 * customer in, starts the activity with an intent from SigningNavigation for a POST link or an
 * Andromeda signing id, then calls runUntil while the server answers. It then checks the result
 * code, the current navigation destination or a dialog. Some tests first edit the customer's
 * server JSON, such as the BankID answer or the double signing data, to steer the server. The
 * token tests read the expected response codes from the same JSON, keyed by challenge.
 */
package se.belleto.calritix.lib.signing

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import bankserver.AWAIT_MILLIS
import com.google.gson.JsonObject
import bankserver.BankServer
import bankserver.objOrNull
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
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningTimeDelayConfirmationArgs
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.signing.ui.DoubleSigningConfirmationDialogFragment
import se.belleto.calritix.lib.signing.ui.EXTRA_SIGNED_FOR
import se.belleto.calritix.lib.signing.ui.SigningTimeDelayConfirmationDialog
import se.sparbankerna.calritix.R

/**
 * Signing an order at the bank server stand-in through the signing activity, as a flow that
 * signs starts it.
 */
@RunWith(RobolectricTestRunner::class)
class SigningActivityTest {

    private lateinit var server: BankServer
    /**
     * The same personal number logs in and finds the customer JSON that the tests read or change.
     */
    private val signer = "19800101-0012"

    @Before
    fun logIn() {
        server = BankServer.start()
        val customer = server.state.customerByPersonalNumber(signer)!!
        // The token is issued by this server's state, so the signing calls run as this customer.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token))
    }

    @After
    fun stop() {
        // The session is cleared before the server stops, so no test inherits a login.
        sessionStore.clear()
        server.stop()
    }

    /** Starts signing the order that POST [signLink] opens at the bank. */
    private fun startSigning(
        signLink: String,
        timeDelayArgs: SigningTimeDelayConfirmationArgs? = null
    ): ActivityController<SigningActivity> {
        // The link is wrapped as TdeArgs. When timeDelayArgs are given, the flow ends in
        // SigningTimeDelayConfirmationDialog, as timeDelaySigningEndsWithItsConfirmation shows.
        val intent = SigningNavigation.createIntent(
            RuntimeEnvironment.getApplication(),
            SigningInitiationArgs.TdeArgs(Link(HttpMethod.POST, signLink)),
            timeDelayArgs = timeDelayArgs
        )
        // setup() takes the activity through create, start and resume, so the flow has begun on
        // return.
        return Robolectric.buildActivity(SigningActivity::class.java, intent).setup()
    }

    /** Lets the main thread and the bank server answer until [done] or AWAIT_MILLIS have gone. */
    private fun runUntil(done: () -> Boolean) {
        // Each round moves the Robolectric clock 500 ms, running delayed main-thread tasks, then
        // sleeps 20 ms of real time for the server threads. On timeout it returns quietly, and the
        // caller's assertions report the failure.
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }

    /**
     * Finds the nav host by its container id. The result is null while no destination is set.
     */
    private fun SigningActivity.currentDestination(): Int? =
        (supportFragmentManager.findFragmentById(R.id.signingNavHost) as NavHostFragment)
            .navController.currentDestination?.id

    @Test
    fun orderSignedInBankIdFinishesSigningAsDone() {
        val activity = startSigning("signing/bankid").get()

        // The activity finishes on its own once the server reports the order signed.
        runUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun timeDelaySigningEndsWithItsConfirmation() {
        val message = "Den nya gränsen gäller om 24 timmar."
        val activity = startSigning("signing/bankid", SigningTimeDelayConfirmationArgs(message, "Hur gick det?")).get()

        // The dialog sits among the activity's own fragments, and the activity stays open until it
        // is confirmed.
        runUntil { activity.supportFragmentManager.fragments.any { it is SigningTimeDelayConfirmationDialog } }
        val dialog = activity.supportFragmentManager.fragments.first { it is SigningTimeDelayConfirmationDialog }
        assertFalse(activity.isFinishing)
        assertEquals(message, dialog.requireView().findViewById<TextView>(R.id.mainCopy).text.toString())

        // The click takes effect synchronously, so finishing and the result can be checked without
        // idling.
        dialog.requireView().findViewById<android.view.View>(R.id.doneButton).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun orderRefusedInBankIdShowsWhySigningFailed() {
        // Setting the customer's BankID answer to "cancel" makes the server refuse the order.
        server.state.customerByPersonalNumber(signer)!!.objOrNull("bankId")!!.addProperty("answer", "cancel")
        val activity = startSigning("signing/bankid").get()

        // On refusal the activity stays open on the error destination rather than finishing.
        runUntil { activity.currentDestination() == R.id.signingErrorFragment }

        assertFalse(activity.isFinishing)
        assertEquals(
            activity.getString(R.string.signing_error_refused),
            activity.findViewById<TextView>(R.id.errorMessage).text.toString()
        )
    }

    @Test
    fun securityTokenResponseSignsTheOrderOnlyWhenItMatchesTheChallenge() {
        val activity = startSigning("signing/securitytoken").get()
        runUntil { activity.currentDestination() == R.id.numericSecurityTokenSigningFragment }
        val challenge = activity.findViewById<TextView>(R.id.challenge).text.toString()
        val answer = activity.findViewById<TextView>(R.id.textInput)
        // This JSON object maps each challenge to the response the server accepts for it.
        val codes = server.state.customerByPersonalNumber(signer)!!.objOrNull("securityToken")!!.objOrNull("codes")!!

        // A response that does not match sets an error on the input layout and keeps the activity
        // open.
        answer.text = "00000000"
        activity.findViewById<android.view.View>(R.id.continueButton).performClick()
        // errorOf gives null until an error is set, so the loop ends only when the error text
        // appears.
        runUntil { activity.getString(R.string.signing_error_wrong_response) == errorOf(activity) }
        assertFalse(activity.isFinishing)

        // The code stored for the challenge shown on screen is the accepted response.
        answer.text = codes.get(challenge).asString
        activity.findViewById<android.view.View>(R.id.continueButton).performClick()
        runUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun photoTanOrderIsSignedWithTheCodeTheReaderShows() {
        val activity = startSigning("signing/phototan").get()
        runUntil { activity.currentDestination() == R.id.photoTanSigningFragment }
        // The three waits run in order: the destination, then the loaded image, then the enabled
        // button.
        runUntil { activity.findViewById<android.widget.ImageView>(R.id.photoTanImage).drawable != null }
        runUntil { activity.findViewById<android.view.View>(R.id.continueButton).isEnabled }
        // The last entry of the server's orders is taken as the order this activity opened, and
        // its challenge gives the code.
        val order = server.state.orders.values.last()
        val codes = server.state.customerByPersonalNumber(signer)!!.objOrNull("securityToken")!!.objOrNull("codes")!!

        activity.findViewById<TextView>(R.id.textInput).text = codes.get(order.challenge).asString
        activity.findViewById<android.view.View>(R.id.continueButton).performClick()
        runUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun doubleSigningOrderIsExplainedThenSignedForTheSecondSignee() {
        val activity = startSigning("signing/doublesigning").get()
        runUntil { activity.currentDestination() == R.id.doubleSigningInfoFragment }

        activity.findViewById<android.view.View>(R.id.doneButton).performClick()
        // The confirmation dialog is a child of the nav host, so a search of only the top-level
        // fragments would miss it.
        runUntil { activity.supportFragmentManager.fragmentsShown().any { it is DoubleSigningConfirmationDialogFragment } }
        val dialog = activity.supportFragmentManager.fragmentsShown().first { it is DoubleSigningConfirmationDialogFragment }
        // The newSignAt value the server stored for the order is expected back in the result under
        // EXTRA_SIGNED_FOR. A missing extra reads as 0.
        val newSignAt = server.state.orders.values.last().result!!.asJsonObject.get("newSignAt").asLong
        assertFalse(activity.isFinishing)
        dialog.requireView().findViewById<android.view.View>(R.id.doneButton).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(newSignAt, shadowOf(activity).resultIntent.getLongExtra(EXTRA_SIGNED_FOR, 0))
    }

    @Test
    fun doubleSigningIsRefusedWithoutASecondSignee() {
        // Without "doubleSigning" in the customer JSON, the server gives no second signee and the
        // flow ends in an error.
        server.state.customerByPersonalNumber(signer)!!.remove("doubleSigning")
        val activity = startSigning("signing/doublesigning").get()

        runUntil { activity.currentDestination() == R.id.signingErrorFragment }

        assertFalse(activity.isFinishing)
    }

    @Test
    fun stepUpIsPreparedBeforeSigningInBankId() {
        val activity = startSigning("signing/stepup").get()
        runUntil { activity.currentDestination() == R.id.stepUpPreparationFragment }

        // Continuing from the step-up preparation goes on to BankID, which then completes the
        // order.
        activity.findViewById<android.view.View>(R.id.continueButton).performClick()
        runUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun securityControlAnsweredSafelyLetsTheOrderBeSignedInBankId() {
        val activity = startSecurityControl()

        securityQuestion(activity, R.string.signing_security_control_own_initiative).performClick()
        runUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /** Starts signing an Andromeda order that asks a security control, and waits for its questions. */
    private fun startSecurityControl(): SigningActivity {
        // Calls the server's route handler directly to open the order and get its signingId. The
        // only session, the one logIn created, is attached to the request.
        val (open, params) = server.router.find("POST", "signing/securitycontrol")!!
        val session = server.state.sessions.values.first()
        val request = bankserver.Request("POST", "signing/securitycontrol", params, emptyMap(), emptyMap(), JsonObject(), session)
        val signingId = (open.handle(request, server.state).body as JsonObject).get("signingId").asString
        val intent = SigningNavigation.createIntent(
            RuntimeEnvironment.getApplication(), SigningInitiationArgs.AndromedaArgs(signingId)
        )
        val activity = Robolectric.buildActivity(SigningActivity::class.java, intent).setup().get()
        // The elvis operator binds tighter than `>`, so a missing list counts as 0 rows. The loop
        // waits for more than two rows.
        runUntil { activity.findViewById<RecyclerView?>(R.id.securityControlList)?.childCount ?: 0 > 2 }
        return activity
    }

    /** The row of the security question [questionId] in the security control list. */
    private fun securityQuestion(activity: SigningActivity, questionId: Int): android.view.View {
        val list = activity.findViewById<RecyclerView>(R.id.securityControlList)
        val question = activity.getString(questionId)
        // Takes the first row whose subtree holds a view whose text contains the question. It
        // throws if no row matches.
        return (0 until list.childCount).map(list::getChildAt).first { row ->
            val found = ArrayList<android.view.View>()
            row.findViewsWithText(found, question, android.view.View.FIND_VIEWS_WITH_TEXT)
            found.isNotEmpty()
        }
    }

    /** The fragments of the nav host, dialogs included. */
    private fun androidx.fragment.app.FragmentManager.fragmentsShown() =
        fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /**
     * Reads the error of the challenge answer layout, and gives null while no error is shown.
     */
    private fun errorOf(activity: SigningActivity): String? =
        activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.challengeAnswerTextInputLayout)
            .error?.toString()
}
