/*
 * Opens SlimLoginActivity with a login intent that carries a target screen, and checks that a
 * successful security token login finishes it and starts that target. The test picks the security
 * token method from the bottom sheet, found by its tag, and sends a user id and token response to
 * an in-process BankServer. It polls with waitUntil, which moves the main looper clock on in 50 ms
 * steps until the session is active or AWAIT_MILLIS pass.
 */
package se.belleto.calritix.feature.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R
import java.time.Duration

/** The login a feature asks for before its screen: once logged in, that screen opens. */
@RunWith(RobolectricTestRunner::class)
class SlimLoginActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // No session is opened here; the test logs in through the screens.
        server = BankServer.start()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun securityTokenLoginOpensTheScreenItWasAskedFor() {
        val app = RuntimeEnvironment.getApplication()
        // The target is named by a class-name string; only its component is compared at the end.
        val target = Intent().setClassName(app, "se.belleto.calritix.settings.sections.wrapper.SettingsActivity")
        // createLoginIntent wraps the target intent together with the title shown on the login
        // screen.
        val login = createLoginIntent(app, SlimLoginInformation(title = R.string.login_method_title), target)
        val activity = Robolectric.buildActivity(SlimLoginActivity::class.java, login).setup().get()

        activity.findViewById<View>(R.id.otherMethodsButton).performClick()
        idle()
        // The method sheet is found by its tag in the nav host's child fragment manager.
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .findFragmentByTag("LoginMethodBottomSheetFragment") as DialogFragment
        val methods = sheet.requireDialog().findViewById<LinearLayout>(R.id.loginMethodList)
        (0 until methods.childCount).map { methods.getChildAt(it) as TextView }
            .single { it.text == activity.getString(R.string.login_method_security_token) }
            .performClick()
        idle()
        // After the method is picked, the nav host's primary fragment is the security token
        // screen.
        val token = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as Fragment
        token.requireView().findViewById<EditText>(R.id.userIdInput).setText("100456")
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        // Step two is shown only once the server has taken the user id.
        waitUntil { token.requireView().findViewById<View>(R.id.step2ViewGroup).visibility == View.VISIBLE }
        token.requireView().findViewById<EditText>(R.id.tokenResponseInput).setText("44750021")
        token.requireView().findViewById<View>(R.id.nextButton).performClick()
        waitUntil { sessionStore.currentSession().isActive() }

        // A successful login finishes the login screen.
        assertTrue(activity.isFinishing)
        // generateSequence stops at the first null, so every started intent is drained and the
        // target is found wherever it sits in the queue.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.component == target.component })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
