/*
 * Runs AmlActivity under Robolectric. Before each test a private-customer session is placed in
 * sessionStore, and tearDown clears it afterwards. Every test builds the activity through start,
 * which themes it before setup and then drains the main looper. Controls are found by their shown
 * text through views, texts and click. The hybrid form never runs on its own: the tests take the
 * intent the activity started and hand a result back with receiveResult. The banner test is the
 * exception, building AmlHybridActivity from that intent to check the URL its WebView loads.
 */
package se.belleto.calritix.feature.aml

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.AML_HYBRID_ACTIVITY
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.sparbankerna.calritix.R

/** The anti-money-laundering questions: the message, then the bank's web form; soft and banner modes. */
@RunWith(RobolectricTestRunner::class)
class AmlActivityTest {

    @Before
    fun setUp() {
        // Points the shared ApplicationContext at the Robolectric application before any session
        // or activity exists.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Started for every test and cleared in tearDown, so one test's session state never
        // carries into the next.
        sessionStore.start(UserSession(token = "t", userId = "u", profileId = "p", customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
    }

    @Test
    fun theMessageLeadsToTheBanksFormAndClosesOnceItIsAnswered() {
        // An Intent with no extras gives the default mode, which is neither soft nor banner.
        val activity = start(Intent())
        val root = activity.window.decorView
        assertTrue(texts(root).containsAll(listOf("Vi behöver veta mer om dig", "Logga ut")))
        // click climbs from the matching text to the first ancestor that has a click listener.
        click(root, "Fortsätt")

        // nextStartedActivityForResult removes the intent from the shadow's queue, so the second
        // click must start a new one, read below as again.
        val form = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AML_HYBRID_ACTIVITY, form.intent.component?.className)
        // Leaving the form without answering keeps the message; answering it closes the flow.
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_CANCELED, null)
        // Runs the work the result posts before the activity's state is checked.
        idle()
        // A cancelled result must leave the message open.
        assertFalse(activity.isFinishing)
        click(root, "Fortsätt")
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(activity.isFinishing)
        // The activity passes RESULT_OK on to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun backDoesNotCloseTheMessageAsAnsweredWhileTheFormIsRequired() {
        val activity = start(Intent())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        assertTrue(texts(activity.window.decorView).contains("Vi behöver veta mer om dig"))
    }

    @Test
    fun theSoftModeMayBeClosedAndTheBannerFlowOpensTheFormAtItsQuestions() {
        // The extra keys are written out in full here, so a test only passes if they are the exact
        // keys AmlActivity reads.
        val soft = start(Intent().putExtra("se.belleto.calritix.feature.aml.AmlActivity.extraIsSoftMode", true))
        click(soft.window.decorView, "Stäng")
        assertTrue(soft.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(soft).resultCode)

        val banner = start(Intent().putExtra("se.belleto.calritix.feature.aml.AmlActivity.extraIsBannerFlow", true))
        val started = shadowOf(banner).nextStartedActivityForResult.intent
        assertEquals(AML_HYBRID_ACTIVITY, started.component?.className)
        // Themed before setup for the same reason as in start.
        val form = Robolectric.buildActivity(AmlHybridActivity::class.java, started).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        idle()
        // single() fails unless the form holds exactly one WebView.
        val webView = views(form.window.decorView).filterIsInstance<WebView>().single()
        // The shadow records the URL passed to the WebView, so the path is compared as given and
        // not resolved against a host.
        assertEquals("/app/hybrid/kyc/flow/1", shadowOf(webView).lastLoadedUrl)
        // A form that loads shows no error.
        assertEquals(null, form.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG))
    }

    private fun start(extras: Intent): AmlActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AmlActivity::class.java).putExtras(extras)
        val controller = Robolectric.buildActivity(AmlActivity::class.java, intent)
        // The theme goes on the not-yet-created activity so that it is in place when setup runs
        // onCreate.
        controller.get().setTheme(R.style.OakAppTheme)
        // Idling after setup lets posted UI work finish before the caller asserts on the screen.
        return controller.setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pre-order walk: the view itself first, then each child's subtree in child order; a view that
     * is not a ViewGroup yields a list holding only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so hidden
     * texts are left out.
     */
    private fun texts(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun click(root: View, text: String) {
        val view = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // The sequence ends at the first parent that is not a View, so first throws if no ancestor
        // up to the decor view has a click listener.
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }
}
