/*
 * Starts the product KYC activity with the intent createKycIntent builds for the
 * transaction-account area, with a server session behind it. The tests answer the questionnaire by
 * tapping views found by their visible text. The activity and its ActivityController are kept in
 * fields so a test can recreate the activity and read the new instance. Every click idles the main
 * looper and sleeps briefly, and await repeats that until a condition holds or AWAIT_MILLIS
 * passes. The stored answers are then read from the customer's state on the server.
 */
package se.belleto.calritix.feature.productkyc

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.createKycIntent
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** The product KYC questionnaire, as createKycIntent starts it before an account is opened. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ProductKycActivityTest {

    private lateinit var server: BankServer
    /**
     * Reassigned after recreate, because the controller then holds a new instance.
     */
    private lateinit var activity: ProductKycActivity
    private lateinit var controller: ActivityController<ProductKycActivity>

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theAnswersAreKeptByTheBankAndTheFlowGoesOn() {
        val root = start()
        click(root, "Lön och vardagsekonomi")
        click(root, "Betala räkningar")
        click(root, "10 000–50 000 kr")
        click(root, "Nej")
        // Continuing sends the answers, and the activity finishes with RESULT_OK.
        click(root, "Fortsätt")
        await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val answers = server.state.customerByPersonalNumber("19800101-0012")!!
            .getAsJsonObject("kycAnswers").getAsJsonObject("TRANSACTION_ACCOUNT")
        // List equality also checks order, which here matches the order of the taps.
        assertEquals(listOf("SALARY", "BILLS"), answers.getAsJsonArray("TA_PURPOSE").map { it.asString })
        assertEquals("10K_50K", answers.getAsJsonArray("TA_DEPOSITS").single().asString)
    }

    @Test
    fun everyQuestionMustBeAnsweredBeforeGoingOn() {
        val root = start()
        assertEquals("Öppna privatkonto", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        click(root, "Lön och vardagsekonomi")
        // Only the purpose is answered, so going on is refused with a message and the activity
        // stays open.
        click(root, "Fortsätt")
        await { "Svara på alla frågor innan du går vidare." in texts(root) }
        assertFalse(activity.isFinishing)
        // The answers the bank had stay as they were.
        val kept = server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("kycAnswers").getAsJsonObject("TRANSACTION_ACCOUNT")
        // The stored deposit answer is still the server's earlier one, untouched by this attempt.
        assertEquals("LT_10K", kept.getAsJsonArray("TA_DEPOSITS").single().asString)
        // The help link explains why the bank asks.
        click(root, "Varför frågar vi?")
        // The help fragment sits two levels down, among the child fragments of the nav host's
        // current fragment; single fails if there is none or more than one.
        val helper = activity.supportFragmentManager.findFragmentById(R.id.nav_host_product_kyc)!!
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.filterIsInstance<ProductKycHelperFragment>().single()
        assertTrue(texts(helper.requireView()).contains("Varför frågar vi om hur du ska använda kontot?"))
    }

    @Test
    fun aTickedChoiceStaysTickedWhenThePageIsShownAnew() {
        start()
        click(activity.window.decorView, "Lön och vardagsekonomi")
        // The page is built anew (as on turning the phone), its answers kept.
        activity = controller.recreate().get()
        val root = activity.window.decorView
        await { "Fortsätt" in texts(root) }
        assertTrue(checkBox(root, "Lön och vardagsekonomi")!!.isChecked)
    }

    /**
     * Matches CompoundButtons by exact text, depth first, whether shown or not.
     */
    private fun checkBox(view: View, text: String): CompoundButton? = when {
        view is CompoundButton && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { checkBox(view.getChildAt(it), text) }
        else -> null
    }

    private fun start(): View {
        val steps = KycSteps(ProductAreaName.TRANSACTION_ACCOUNT, null, null, 2, 4)
        val intent = RuntimeEnvironment.getApplication().createKycIntent(steps)
        controller = Robolectric.buildActivity(ProductKycActivity::class.java, intent)
        // get() returns the activity before onCreate, so this theme is already in place when setup
        // inflates the views.
        controller.get().setTheme(R.style.OakAppTheme)
        activity = controller.setup().get()
        val root = activity.window.decorView
        await { "Fortsätt" in texts(root) }
        return root
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background work time to post back to the main looper before the next
        // idle.
        Thread.sleep(20)
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view yields no text for itself or anything below it, so only what is on screen
        // is listed.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(root: View, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val view = find(root) ?: throw AssertionError("no $text in ${texts(root)}")
        // Checkboxes and other compound buttons that are not radio buttons are toggled directly.
        // Anything else, radio buttons included, gets a click on itself or its nearest clickable
        // ancestor.
        if (view is CompoundButton && view !is android.widget.RadioButton) view.toggle() else {
            generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        }
        idle()
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Each round idles before it checks, so the check sees the latest posted work. On timeout
        // the method throws instead of returning.
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done()) return
        }
        throw AssertionError("not reached")
    }
}
