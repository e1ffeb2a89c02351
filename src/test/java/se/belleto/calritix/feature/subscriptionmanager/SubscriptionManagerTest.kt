/*
 * Drives the subscription manager's screens under Robolectric against an in-process BankServer,
 * and checks both what the screens do and what the server stored. Each test starts a fresh server
 * and a private session for profile p-anna with one feature flag turned on, and tearDown undoes
 * the flag, the session and the server in reverse order. active and setActive read and write the
 * profile's subscriptionManager.active property directly in the server state, so a test can seed a
 * precondition and then check what the app sent. openSubscriptionManager launches the entry
 * activity and captures the intent it forwards to; openOnboarding builds that next screen and
 * waits for it. click runs the main looper after each tap so its effects settle before the next
 * step.
 */
package se.belleto.calritix.feature.subscriptionmanager

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import android.widget.TextView
import bankserver.BankServer
import bankserver.bool
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.generateSubscriptionManagerIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.subscriptionmanager.activity.DeactivateActivity
import se.belleto.calritix.feature.subscriptionmanager.activity.OnboardingActivity
import se.belleto.calritix.feature.subscriptionmanager.activity.SubscriptionManagerActivity
import se.belleto.calritix.feature.subscriptionmanager.activity.WebViewActivity
import se.sparbankerna.calritix.R
import java.net.URL
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The subscription manager as the profile hub opens it: its onboarding activates it at the bank, its deactivation ends it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SubscriptionManagerTest {

    /**
     * Recreated in every setUp, so no server state carries from one test to the next.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Points the app's global context holder at the Robolectric application before any screen
        // is built.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Starts a private-customer session for profile p-anna; active and setActive look up the
        // same profile id in the server state.
        server.startSession("p-anna", CustomerType.PRIVATE)
        // Turned on for every test here; tearDown resets the flags to an empty map so the flag
        // does not reach other test classes.
        featureFlags.update(mapOf("CFEM2_subscription_manager_andromeda_endpoints_mvp1" to true))
    }

    @After
    fun tearDown() {
        // Reverses setUp: flags first, then the session, then the server.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the flag from the server's own state, not through the app, so an assertion sees what
     * the bank stored. The two !! and first mean the customer, a profile with id p-anna and its
     * subscriptionManager object must all exist in the seeded data, or the test fails.
     */
    private fun active(): Boolean? = server.state.customerByPersonalNumber("19800101-0012")!!
        .objects("profiles").first { it.str("id") == "p-anna" }.objOrNull("subscriptionManager")!!.bool("active")

    /**
     * Writes the same property in place; tests call it before building any activity, so the app
     * sees the seeded value on its first request.
     */
    private fun setActive(active: Boolean) = server.state.customerByPersonalNumber("19800101-0012")!!
        .objects("profiles").first { it.str("id") == "p-anna" }.objOrNull("subscriptionManager")!!.addProperty("active", active)

    /** Taps the shown text [text] where something takes the tap (the text itself or a row around it). */
    private fun click(root: View, text: String) {
        // A missing text fails with a readable message instead of a NullPointerException.
        val found = find(root, text) ?: throw AssertionError("\"$text\" is not on the screen")
        // Walks from the matched view up through its parents to the first that has a click
        // listener or is a Button, because the text often sits inside a row whose container takes
        // the tap; first throws if no ancestor qualifies.
        generateSequence(found) { it.parent as? View }.first { it.hasOnClickListeners() || it is Button }.performClick()
        // Runs the main looper's queued work so the tap's state changes and navigation happen
        // before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the subscription manager as the profile hub does; returns the screen its way in opens next. */
    private fun openSubscriptionManager(): Intent {
        // The source "customer-profile" is what the forwarded intent must carry as extraSource
        // below; !! fails the test if no intent is produced.
        val intent = generateSubscriptionManagerIntent(RuntimeEnvironment.getApplication(), "customer-profile")!!
        val entry = Robolectric.buildActivity(SubscriptionManagerActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // The entry activity forwards with startActivityForResult only after asynchronous work, so
        // await polls the shadow until a started intent appears and keeps it in next.
        await { shadowOf(entry).nextStartedActivityForResult?.intent?.also { next = it } != null }
        assertEquals("customer-profile", next!!.getStringExtra("extraSource"))
        return next!!
    }

    private fun openOnboarding(): Activity {
        val next = openSubscriptionManager()
        // No test that calls this seeds active, so the entry must route to onboarding rather than
        // the web page.
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        // Waits for the first step's "Kom igång" text, which the tests tap next.
        await { find(activity.window.decorView, "Kom igång") != null }
        return activity
    }

    @Test
    fun aCustomerWithTheAgreementIsTakenToItsPage() {
        // With active seeded true, the entry forwards to WebViewActivity instead of onboarding.
        setActive(true)
        val next = openSubscriptionManager()
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        // The URL is loaded asynchronously; lastLoadedUrl stays null until the page has been
        // requested.
        await { page.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it).lastLoadedUrl } != null }
        // The loaded URL is fetched again over HTTP from the test server and its body checked,
        // since Robolectric's WebView does not render the page.
        assertTrue(URL(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl).readText().contains("Streamingtjänst"))
    }

    @Test
    fun theOnboardingActivatesTheSubscriptionManagerAtTheBank() {
        val activity = openOnboarding()
        val root = activity.window.decorView
        assertNotNull(find(root, "Se dina abonnemang"))
        // Moves to the terms step.
        click(root, "Kom igång")
        // Waits for both an enabled Aktivera button and the terms checkbox text, so the clicks
        // below do not race the screen change.
        await { find(root, "Aktivera")?.isEnabled == true && find(root, "Jag har läst och godkänner villkoren") != null }

        // Both consents are ticked before Aktivera; the last test shows that the terms alone are
        // refused.
        click(root, "Jag godkänner att banken analyserar mina transaktioner för att hitta abonnemang")
        click(root, "Jag har läst och godkänner villkoren")
        click(root, "Aktivera")

        // The activity finishes only after activation returns, so the server state is checked
        // after this point.
        await { activity.isFinishing }
        assertEquals(true, active())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The subscription manager's own page is opened next, with where it was opened from.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("customer-profile", next.getStringExtra("extraSource"))

        // It shows the page the bank gives (the subscriptions, now that it is active); its close leaves it.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        await { page.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The URL must end with the page path and a ticket for p-anna; passing url as the message
        // shows the actual URL on failure.
        assertTrue(url, url.endsWith("subscription-manager/page?ticket=sm-p-anna"))
        assertTrue(URL(url).readText().contains("Streamingtjänst"))
        assertNotNull(find(page.window.decorView, "Abonnemangskollen"))
        // The toolbar's navigation button is an ImageButton child with no id here, so it is found
        // by type among the toolbar's children.
        page.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        // Lets the click's finish() run before checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theDeactivationEndsItAtTheBank() {
        setActive(true)
        // Built with an empty Intent: the deactivation screen needs no extras to reach its
        // confirmation.
        val activity = Robolectric.buildActivity(DeactivateActivity::class.java, Intent()).setup().get()
        val root = activity.window.decorView
        await { find(root, "Avsluta Abonnemangskollen") != null }
        click(root, "Avsluta")
        // The confirmation is a dialog; android.R.id.button1 is its positive button.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()

        await { activity.isFinishing }
        // The bank stored the profile as inactive, and the activity reported success to its
        // caller.
        assertEquals(false, active())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theAgreementAsksForBothConsentsAndTheBankRefusesASecondDeactivation() {
        // active is never seeded here, so the profile stays inactive through both parts of this
        // test.
        val root = openOnboarding().window.decorView
        click(root, "Kom igång")
        await { find(root, "Aktivera")?.isEnabled == true }
        // Only the terms ticked: the analysis' consent is asked for, nothing is sent to the bank.
        click(root, "Jag har läst och godkänner villkoren")
        click(root, "Aktivera")
        await { find(root, "Du behöver godkänna analysen för att fortsätta") != null }
        // Nothing was sent, so the stored flag is still false.
        assertEquals(false, active())

        // Deactivating what is not active: the bank refuses and the page stays.
        val deactivate = Robolectric.buildActivity(DeactivateActivity::class.java, Intent()).setup().get()
        val page = deactivate.window.decorView
        await { find(page, "Avsluta Abonnemangskollen") != null }
        click(page, "Avsluta")
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        // The refusal shows as a dialog that is still showing and carries a non-empty message
        // after the confirmation was accepted.
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true && ShadowDialog.getLatestDialog().isShowing }
        // The page stays open on refusal, and the stored flag is unchanged.
        assertFalse(deactivate.isFinishing)
        assertEquals(false, active())
    }
}
