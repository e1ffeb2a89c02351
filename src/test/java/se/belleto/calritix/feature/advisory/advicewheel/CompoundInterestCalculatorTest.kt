/*
 * Opens the interest-on-interest calculator through the advice wheel and checks the pot and growth
 * it shows for a monthly sum and a number of years, as two sliders change them. Setup and teardown
 * match the wheel detail tests: a fresh BankServer and a logged-in private session for each test.
 * The views, tap and await helpers work the same way, except that tap here does not idle the main
 * looper. Each tap's click is instead run by the idle at the start of the next await.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.android.material.slider.Slider
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.advisory.AdvisoryActivity
import se.sparbankerna.calritix.R

/** The advice wheel's interest-on-interest page: 7 % a year on a monthly sum, paid in at each month's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CompoundInterestCalculatorTest {

    /**
     * Started in setUp and stopped in tearDown; its state supplies the customer and the session
     * token.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The !! fails setup at once if the server state lacks this customer.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** Advice and guidance → "Köpa bostad" → the card "Renovera" (the page's interest rates destination). */
    private fun openCalculator(): View {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, AdvisoryNavigation.generateIntent(context))
        // The theme is applied before setup() runs onCreate, so the inflated views get it.
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        // Every tap is preceded by an await, since tap's first() throws if the text is not shown
        // yet.
        await(root) { "Köpa bostad" in it }
        tap(root, "Köpa bostad")
        await(root) { "Renovera" in it }
        tap(root, "Renovera")
        // The calculator's title confirms that the card opened the calculator and not some other
        // page.
        await(root) { "Ränta på ränta" in it }
        return root
    }

    @Test
    fun theRenovationCardOpensTheCalculatorWithItsStartSum() {
        val root = openCalculator()
        // 500 kr a month for 5 years
        await(root) { "35 799,20 kr" in it && "varav 5 799,20 kr är värdeökning*" in it && "Börja spara" in it }
    }

    @Test
    fun theSlidersComputeThePotAndRefuseLessThanOneYear() {
        val root = openCalculator()
        // Destructuring takes the first two sliders in view order, amount then years, and throws
        // if fewer than two are shown.
        val (amount, years) = views(root).filterIsInstance<Slider>()
        repeat(5) { press(amount, KeyEvent.KEYCODE_DPAD_RIGHT) }
        repeat(5) { press(years, KeyEvent.KEYCODE_DPAD_RIGHT) }
        // Here the sum paid in is 172 018,88 − 52 018,88 = 120 000 kr, which is the monthly amount
        // times the months after the ten presses.
        await(root) { "172 018,88 kr" in it && "varav 52 018,88 kr är värdeökning*" in it }

        repeat(5) { press(amount, KeyEvent.KEYCODE_DPAD_LEFT) }
        // More left presses are sent than are needed, so the years slider is pushed against its
        // lower bound.
        repeat(15) { press(years, KeyEvent.KEYCODE_DPAD_LEFT) }
        // the years stop at 1: 500 kr a month for 12 months
        await(root) { "6 225,15 kr" in it && "varav 225,15 kr är värdeökning*" in it }
    }

    private fun press(slider: Slider, keyCode: Int) {
        slider.requestFocus()
        slider.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        slider.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    private fun tap(root: View, text: String) {
        var view: View? = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        while (view != null && !view.isClickable) view = view.parent as? View
        // No looper idle follows the click; the next await runs the posted work.
        view!!.performClick()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = {
            views(root).filterIsInstance<TextView>().filter { it.isShown }
                .map { it.text.toString().replace('\u00a0', ' ').replace('\u202f', ' ') }
        }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The texts are returned as soon as they satisfy done; otherwise the loop sleeps and
            // polls again until the deadline.
            texts().takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not shown in ${texts()}")
    }
}
