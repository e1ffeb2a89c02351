/*
 * Walks the whole Swish registration under Robolectric against BankServer for profile p-anna,
 * whose session link points at swish/baseinfo. The test steps through the screens by tapping views
 * found by id or by shown text and awaits each screen before acting on it. It plays the signing
 * activity's part itself: it reads the sign link from the launched intent, posts it with call,
 * polls the BankID order until it completes and feeds RESULT_OK back to the activity. It ends by
 * reading the profile from the server state to check the stored agreement. views, viewWithText and
 * the two await helpers walk the view tree and poll the main looper.
 */
package se.belleto.calritix.feature.swish

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/**
 * Swish registration as the session's Swish start link opens it: prices, mobile number and SMS
 * code, account and agreement type, then the agreement signed with BankID and kept by the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SwishActivityTest {

    private lateinit var server: BankServer
    /**
     * Kept so call can authenticate as the same session the app uses.
     */
    private lateinit var token: String
    private val personalNumber = "19800101-0012"

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // The session is opened with the bankid method, which the BankID signing step below relies
        // on.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        token = session.token
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE,
                links = mapOf("PaymentAgreementSwishStart" to Link(server.url + "swish/baseinfo"))
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun registersForSwishAndSignsTheAgreement() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SwishActivity::class.java, SwishNavigation.createIntent(context))
        // Set before setup so the activity's layouts inflate with the app theme.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        // Only prices above zero are shown.
        val start = await(root) { "Årsavgift" in it }
        assertFalse("Per betalning" in start)
        // The price screen's continue button is found by its shown text.
        viewWithText(root, context.getString(R.string.generic_continue)).performClick()

        // Waits for the mobile number step to be inflated.
        await { root.findViewById<View>(R.id.mobileNumberEditText) }
        // An empty number is submitted first, so its error must appear before any number is sent.
        root.findViewById<View>(R.id.sendVerificationPrimaryButton).performClick()
        await(root) { context.getString(R.string.ptr_swish_verify_mobilenumber_error_empty) in it }
        // The bank takes Swedish mobile numbers only, and says so on the field.
        root.findViewById<EditText>(R.id.mobileNumberEditText).setText("08-123 45 67")
        root.findViewById<View>(R.id.sendVerificationPrimaryButton).performClick()
        await(root) { "Fyll i ett svenskt mobilnummer." in it }
        // A valid number with dashes and spaces; the success text at the end expects it as
        // 0701234567.
        root.findViewById<EditText>(R.id.mobileNumberEditText).setText("070-123 45 67")
        root.findViewById<View>(R.id.sendVerificationPrimaryButton).performClick()
        // The SMS dialog is a DialogFragment in the nav host's child fragment manager, found by
        // the tag string it is shown with.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_swish)!!
        val smsDialog = await { navHost.childFragmentManager.findFragmentByTag("javaClass") as DialogFragment? }
        // The dialog's window exists only after the fragment has shown it, so its positive button
        // is awaited.
        await { smsDialog.dialog?.findViewById<View>(android.R.id.button1) }.performClick()
        // isShown requires the code field to be visible, not only inflated.
        await { root.findViewById<View>(R.id.smsVerificationCodeText)?.takeIf { it.isShown } }

        // A wrong code is refused on its field.
        root.findViewById<EditText>(R.id.smsVerificationCodeText).setText("111111")
        root.findViewById<View>(R.id.continueVerificationButton).performClick()
        await(root) { "Koden stämmer inte." in it }
        // The code the server accepts; after it the account picker appears.
        root.findViewById<EditText>(R.id.smsVerificationCodeText).setText("482913")
        root.findViewById<View>(R.id.continueVerificationButton).performClick()

        val picker = await { root.findViewById<ViewGroup>(R.id.accountPicker) }
        // The picker's first clickable view opens the account list.
        views(picker).first { it.hasOnClickListeners() }.performClick()
        await(root) { "Lönekonto" in it }
        // The account row is tapped through its nearest clickable ancestor, as the text view
        // itself takes no tap.
        viewWithText(root, "Lönekonto").let { row -> generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() } }.performClick()
        await(root) { context.getString(R.string.swish_settings_receive_only) in it }
        // Receive-only is picked here and checked at the end as agreementType RECEIVE.
        root.findViewById<View>(R.id.swish_setting_receive_only_radio_button).performClick()
        root.findViewById<View>(R.id.continueButton).performClick()

        await(root) { context.getString(R.string.ptr_swish_terms_sign_button) in it }
        viewWithText(root, context.getString(R.string.ptr_swish_terms_sign_button)).performClick()
        // peek leaves the started intent in place, so the same intent can be handed to
        // receiveResult below.
        val signing = await { shadowOf(activity).peekNextStartedActivityForResult() }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // What the signing activity does: open the order at the sign link and collect it until signed.
        val link = signing.intent.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.link
        // Posts to the sign link and pulls orderRef out of the JSON reply with a regex; !! fails
        // the test if the reply has none.
        val orderRef = Regex("\"orderRef\"\\s*:\\s*\"([^\"]+)\"").find(call("POST", link.href))!!.groupValues[1]
        // Polls the BankID order's status until its body contains COMPLETE.
        await { call("GET", "signing/bankid/$orderRef").takeIf { "COMPLETE" in it } }
        // Reports success as the signing activity would, so the Swish flow carries on to save the
        // agreement.
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)

        // The confirmation text is formatted with the normalized mobile number.
        await(root) { context.getString(R.string.ptr_swish_agreement_success_confirmation, "0701234567") in it }
        val profile = server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("profiles")
            .map { it.asJsonObject }.first { it.str("id") == "p-anna" }
        val agreement = profile.getAsJsonObject("swishAgreement")
        // The stored agreement must carry the picked account's id and the receive-only type, and
        // no registration may be left behind on the profile.
        assertEquals("a-anna-1", agreement.str("accountId"))
        assertEquals("RECEIVE", agreement.str("agreementType"))
        assertNull(profile.get("swishRegistration"))
    }

    private fun call(method: String, path: String): String {
        // A path that is already absolute, such as a link href, is used as is; anything else is
        // taken relative to server.url.
        val connection = URL(if (path.startsWith("http")) path else server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Uses the same bearer token as the app's session.
        connection.setRequestProperty("Authorization", "Bearer $token")
        if (method == "POST") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // A POST always sends an empty JSON object as its body.
            connection.outputStream.use { it.write("{}".toByteArray()) }
        }
        // Reading inputStream throws an IOException when the server answers with an error status,
        // which fails the test.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun viewWithText(root: View, text: String): View =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }

    /**
     * Idles, checks and sleeps 20 ms until AWAIT_MILLIS runs out, then makes one last check before
     * failing.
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

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // Rethrows the timeout with the texts shown at that moment, for a readable failure.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}
