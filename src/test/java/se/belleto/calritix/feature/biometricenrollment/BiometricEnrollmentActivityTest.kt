/*
 * Takes BiometricEnrollmentActivity from its introduction to an active biometric id, against a
 * BankServer started for each test with a BankID session for one customer. Signing is not run as
 * an activity. Instead the test reads the order reference from the signing intent, polls the
 * server's collect endpoint with the session token until the order reports COMPLETE, and then
 * feeds RESULT_OK back. The biometric prompt is answered through ShadowBiometricPrompt. Two await
 * forms share one polling loop: one polls any nullable value, the other the shown texts. Results
 * are checked in server.state and in EnrollmentIdDatabase.
 */
package se.belleto.calritix.feature.biometricenrollment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import java.net.HttpURLConnection
import java.net.URL
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.storages.biometricId.BiometricEnrollmentIdDataStorageConfig.EnrollmentIdDatabase
import se.sparbankerna.calritix.R

/**
 * Biometric enrollment as IdentificationEnrolledFragment starts it: introduction, terms (refused
 * until accepted, then signed), activation with the biometric prompt; the bank gets this device's
 * key and the enrollment id is stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class BiometricEnrollmentActivityTest {

    private lateinit var server: BankServer
    private val personalNumber = "19800101-0012"
    /**
     * Kept so collect can send the same bearer token the app's session uses.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid")
        token = session.token
        // userId is read from the customer record; the `!!` throws if the record lacks it.
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun enrollsThroughTermsSigningAndBiometricPrompt() {
        val context = RuntimeEnvironment.getApplication()
        // Built through Navigator from the class name.
        val intent = Navigator.createIntent(context, "se.belleto.calritix.feature.biometricenrollment.BiometricEnrollmentActivity")
        val controller = Robolectric.buildActivity(BiometricEnrollmentActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        // Leaves the introduction; the wait that follows lasts until the terms screen shows its
        // accept toggle.
        root.findViewById<View>(R.id.continueButton).performClick()
        val accept = context.getString(R.string.enrollment_biometric_id_terms_condition_accept_toggle)
        await(root) { accept in it }

        // Approving before accepting the terms asks to accept them.
        root.findViewById<View>(R.id.approveButton).performClick()
        // Waits for the not-accepted error text to appear after approving.
        val notAccepted = context.getString(R.string.enrollment_biometric_id_terms_condition_not_accepted_error)
        // await returns the text list that met the condition, so the assertion checks that same
        // list again.
        assertTrue(notAccepted in await(root) { notAccepted in it })

        // The click goes to the whole row holding the toggle text, not to the text view itself.
        rowOf(root, accept).performClick()
        await(root) { notAccepted !in it }
        root.findViewById<View>(R.id.approveButton).performClick()
        // peek leaves the intent queued and returns it once the signing activity has been started.
        val signing = await { shadowOf(activity).peekNextStartedActivityForResult() }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // What the signing activity does: collect the BankID order until the customer has signed it.
        val orderRef = signing.intent.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference
        // Polls until the raw response body contains COMPLETE; takeIf yields null for any other
        // body, which keeps await polling.
        await { collect(orderRef).takeIf { "COMPLETE" in it } }
        // Hands back the result the signing activity would give after a signed order.
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        await(root) { texts -> texts.any { it == context.getString(R.string.enrollment_biometric_id_activation_enable) } }
        root.findViewById<View>(R.id.enableButton).performClick()
        // Waits until a prompt exists before answering it.
        await { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.biometricEnrollmentNavHost)!!
        // The confirmation dialog is looked up in the nav host's child fragment manager.
        await { navHost.childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") }
        // single() fails unless the server holds exactly one biometric id for the customer.
        val enrollment = server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("biometricIds")
            .single().asJsonObject
        assertEquals("ACTIVE", enrollment.str("status"))
        assertEquals("biometric-terms-2026-1", enrollment.str("terms"))
        assertNotNull(enrollment.str("publicKey"))
        // The enrollment id stored on the device must equal the one the server recorded.
        assertEquals(enrollment.str("enrollmentId"), EnrollmentIdDatabase.get())
    }

    @Test
    fun termsChangedOnTheServerShowItsMessageAndEnrollNothing() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Navigator.createIntent(context, "se.belleto.calritix.feature.biometricenrollment.BiometricEnrollmentActivity")
        val controller = Robolectric.buildActivity(BiometricEnrollmentActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        root.findViewById<View>(R.id.continueButton).performClick()
        val accept = context.getString(R.string.enrollment_biometric_id_terms_condition_accept_toggle)
        await(root) { accept in it }

        // The server's termsId is changed after the terms are shown and before approval, so the
        // terms the screen holds no longer match the bank's.
        server.state.data.getAsJsonObject("biometricTerms").addProperty("termsId", "biometric-terms-2026-2")
        rowOf(root, accept).performClick()
        root.findViewById<View>(R.id.approveButton).performClick()

        assertTrue("Villkoren har ändrats." in await(root) { "Villkoren har ändrats." in it })
        // getAsJsonArray gives null when the array is absent, and `?: 0` counts that as zero
        // enrollments.
        assertEquals(0, server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("biometricIds")?.size() ?: 0)
    }

    private fun collect(orderRef: String): String {
        // Plain GET on the server's signing path; reading inputStream throws if the server answers
        // with an error status.
        val connection = URL(server.url + "signing/bankid/" + orderRef).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The list row (a direct child of the list) that shows [text]. */
    private fun rowOf(root: View, text: String): View {
        // rowOf looks only at direct children of the list, that is, rows that are currently laid
        // out.
        val list = root.findViewById<ViewGroup>(R.id.contentRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> views(row).any { it is TextView && it.text == text } }
    }

    /**
     * Polls until find returns non-null, then tries once more after the deadline before failing
     * with timed out.
     */
    private fun <T : Any> await(find: () -> T?): T {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            find()?.let { return it }
            Thread.sleep(20)
        }
        return find() ?: throw AssertionError("timed out")
    }

    /**
     * takeIf(done) turns a screen that does not match into null, which keeps the shared loop
     * polling.
     */
    private fun await(root: View, done: (List<String>) -> Boolean): List<String> = await {
        views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.takeIf(done)
    }
}
