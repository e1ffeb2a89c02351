/*
 * Drives LoginActivity under Robolectric against an in-process BankServer and checks where each
 * login method leads. Most tests use openSecurityTokenLogin to reach the security token screen
 * through the welcome button and the login method sheet. They then type a token response, tap next
 * and poll with waitUntil until the session store reports an active session or a field error
 * appears. Started activities are popped from the application's queue in the order they were
 * started, and the test builds the next activity itself from the popped intent. The navigation
 * host is looked up afresh each time because its primary fragment changes as the flow moves on.
 */
package se.belleto.calritix.feature.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import com.google.android.material.textfield.TextInputLayout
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
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.MAIN_ACTIVITY
import se.belleto.calritix.core.navigation.START_ACTIVITY
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.login.profilepicker.ProfileSelectFragment
import se.belleto.calritix.feature.postlogin.PostLoginActivity
import se.belleto.calritix.feature.login.securitytoken.SecurityTokenLoginFragment
import se.sparbankerna.calritix.R
import java.time.Duration

/**
 * Logging in from the launcher screen against the bank server stand-in: with a security token
 * (welcome, landing, "more options", user id and token response; Erik Berg: user id 100456, whose
 * token answers control code 1111 2222 with 44750021), and with BankID on another device.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // No session is opened here; each test logs in through the screens.
        server = BankServer.start()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun securityTokenLoginStartsTheSessionAndTheStartScreen() {
        val activity = openSecurityTokenLogin("100456")
        val token = securityTokenScreen(activity)
        // Step two, with the control code, is shown only after the server has taken the user id
        // that openSecurityTokenLogin sent.
        waitUntil { token.requireView().findViewById<View>(R.id.step2ViewGroup).visibility == View.VISIBLE }
        assertEquals("1111 2222", token.requireView().findViewById<android.widget.TextView>(R.id.controlCodeValue).text.toString())

        token.requireView().findViewById<android.widget.EditText>(R.id.tokenResponseInput).setText("44750021")
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        // Polled because the response is checked by the server, not at once on the main thread.
        waitUntil { sessionStore.currentSession().isActive() }
        // The session carries the links the server gives it, by which the screens offer themselves.
        assertTrue(TdeLinkProvider.findLink("PaymentBaseinfo")!!.url.endsWith("startpage/payment-baseinfo"))

        // The app starts over at the login screen, which goes on to the start screen of the session.
        val restart = nextStartedActivity()
        // The first activity started after login is LoginActivity again.
        assertEquals(LoginActivity::class.java.name, restart.component?.className)
        // Built from the popped intent so its extras reach the new login screen, which finishes
        // straight away after starting the next screen.
        val restarted = Robolectric.buildActivity(LoginActivity::class.java, restart).setup().get()
        assertTrue(restarted.isFinishing)
        // Either start screen class is accepted.
        assertTrue(nextStartedActivity().component?.className in setOf(START_ACTIVITY, MAIN_ACTIVITY))
    }

    @Test
    fun withThePostLoginFlowOnTheLoginGoesOnToTheFullAccountList() {
        // The flag goes into the server's prelogin data before the activity opens, so the login
        // flow reads it when it starts.
        server.state.data.getAsJsonObject("prelogin").getAsJsonObject("featureFlags")
            .addProperty("sb-1637_PostLoginFlow", true)
        val activity = openSecurityTokenLogin("100456")
        val token = securityTokenScreen(activity)
        waitUntil { token.requireView().findViewById<View>(R.id.step2ViewGroup).visibility == View.VISIBLE }
        token.requireView().findViewById<android.widget.EditText>(R.id.tokenResponseInput).setText("44750021")
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        waitUntil { sessionStore.currentSession().isActive() }

        // The app starts over at the login screen with the post-login flow on top of it.
        val top = nextStartedActivity()
        // The first pop is the post-login intent kept as top; the second is the restarted
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, nextStartedActivity().component?.className)
        // PostLoginActivity is built from the first intent and finishes after starting the account
        // list checked below.
        val postLogin = Robolectric.buildActivity(PostLoginActivity::class.java, top).setup().get()
        assertTrue(postLogin.isFinishing)
        assertEquals(
            "se.belleto.calritix.feature.postlogin.GroupAccountsListingActivity",
            nextStartedActivity().component?.className
        )
    }

    @Test
    fun wrongTokenResponseIsRefusedAtItsField() {
        val activity = openSecurityTokenLogin("100456")
        val token = securityTokenScreen(activity)
        waitUntil { token.requireView().findViewById<View>(R.id.step2ViewGroup).visibility == View.VISIBLE }

        // Nothing typed: the bank asks for the response, in Swedish, at its field.
        val field = token.requireView().findViewById<TextInputLayout>(R.id.tokenResponseInputLayout)
        // Next is tapped with the response field still empty.
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        waitUntil { field.error != null }
        assertEquals("Fyll i svarskoden från säkerhetsdosan.", field.error.toString())

        // An eight-digit response the server does not accept for this control code.
        token.requireView().findViewById<android.widget.EditText>(R.id.tokenResponseInput).setText("12345678")
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        waitUntil { field.error != null }

        assertEquals("Fel svarskod från säkerhetsdosan. Försök igen.", field.error.toString())
        // No session starts after a refused response.
        assertFalse(sessionStore.currentSession().isActive())
    }

    @Test
    fun backFromTheProfileChoiceStaysOnTheSecurityTokenLogin() {
        // Anna Andersson (user id 100123) has a private and a corporate profile; her token answers
        // control code 1234 5678 with 83421907.
        val activity = openSecurityTokenLogin("100123")
        val token = securityTokenScreen(activity)
        waitUntil { token.requireView().findViewById<View>(R.id.step2ViewGroup).visibility == View.VISIBLE }
        token.requireView().findViewById<android.widget.EditText>(R.id.tokenResponseInput).setText("83421907")
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        // With two profiles, login stops at the profile choice instead of opening a session.
        waitUntil { navHost(activity).childFragmentManager.primaryNavigationFragment is ProfileSelectFragment }

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Idled twice so that work posted while the first run handles the back press also runs.
        idle()

        // Both the navigation destination and the fragment shown are checked.
        assertEquals(R.id.securityTokenLoginFragment, navHost(activity).navController.currentDestination?.id)
        assertTrue(navHost(activity).childFragmentManager.primaryNavigationFragment is SecurityTokenLoginFragment)
    }

    @Test
    fun bankIdLoginOnAnotherDeviceGoesOnWithTheChosenProfile() {
        // The data's BankID app signs for Anna Andersson, who has a private and a corporate profile.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.existingCustomerButton).performClick()
        idle()
        // The login button is polled until enabled, since tapping a disabled view does nothing.
        waitUntil { activity.findViewById<View>(R.id.loginButton).isEnabled }
        activity.findViewById<View>(R.id.loginButton).performClick()
        waitUntil { navHost(activity).childFragmentManager.primaryNavigationFragment is ProfileSelectFragment }

        val profiles = navHost(activity).childFragmentManager.primaryNavigationFragment!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // One row per profile; both rows must be laid out before the second is tapped.
        waitUntil { profiles.childCount == 2 }
        // Index 1 is the second row, which the assertion below shows is the corporate profile.
        profiles.getChildAt(1).performClick()
        waitUntil { sessionStore.currentSession().isActive() }

        assertEquals(CustomerType.CORPORATE, sessionStore.currentSession().customerType)
    }

    @Test
    fun theLandingMessageLinkOpensItsPage() {
        // Adding a security message to the prelogin data makes the landing screen show a tappable
        // message container.
        server.state.data.getAsJsonObject("prelogin").add("securityMessage", com.google.gson.JsonParser.parseString(
            """{"title": "Varning", "body": "Falska samtal", "primaryText": "", "secondaryText": "", "actionText": "https://www.example.com/sakerhet"}"""
        ))
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.existingCustomerButton).performClick()
        // The ?. call allows for the container not being in the layout yet.
        waitUntil { activity.findViewById<View>(R.id.loginMessageContainer)?.hasOnClickListeners() == true }
        activity.findViewById<View>(R.id.loginMessageContainer).performClick()
        // The started intent carries the message's actionText as its data.
        assertEquals("https://www.example.com/sakerhet", nextStartedActivity().dataString)
    }

    /** Goes from the welcome screen through "more options" to the security token, and sends [userId]. */
    private fun openSecurityTokenLogin(userId: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.existingCustomerButton).performClick()
        idle()
        activity.findViewById<View>(R.id.moreOptionsButton).performClick()
        idle()
        // single() fails unless the method sheet is the only dialog fragment in the nav host.
        val sheet = navHost(activity).childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // Each row is a TextView; the one with the security token method's label is tapped, and
        // single() fails on none or several.
        val methods = sheet.requireDialog().findViewById<LinearLayout>(R.id.loginMethodList)
        (0 until methods.childCount).map { methods.getChildAt(it) as android.widget.TextView }
            .single { it.text == activity.getString(R.string.login_method_security_token) }
            .performClick()
        idle()
        val token = securityTokenScreen(activity)
        // The user id is entered on the token screen; waiting for step two is left to the caller.
        token.requireView().findViewById<android.widget.EditText>(R.id.userIdInput).setText(userId)
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        return activity
    }

    private fun navHost(activity: LoginActivity): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun securityTokenScreen(activity: LoginActivity): Fragment =
        navHost(activity).childFragmentManager.primaryNavigationFragment as SecurityTokenLoginFragment

    /**
     * Each call pops one intent from the application's queue of started activities, oldest first.
     */
    private fun nextStartedActivity(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Runs only the main-looper tasks already due, without moving the looper's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the bank server answers, until [done] or AWAIT_MILLIS have passed. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor moves the looper clock on by 50 ms each round so delayed tasks run too; the
            // check fails with "timed out" once AWAIT_MILLIS of wall-clock time have passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
