/*
 * Tests ordering and booking through SalesAndServicesActivity under Robolectric, against an
 * in-process BankServer whose state the tests both seed and inspect. setUp logs in a customer and
 * sets the new server session's profile, so the orders the app sends land in that profile's
 * serviceOrders. Each test builds the activity with start or startBooking, moves through the form
 * with click, touch and pickAccount, which wait for shown text before acting, then polls the
 * server state for the order. await here throws when its deadline passes, and idle sleeps 20 ms
 * after each looper pass, so every polling loop gives background calls time.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.objects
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.SalesAndServicesNavigation
import se.belleto.calritix.core.navigation.salesAndServicesIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R
import java.time.DayOfWeek
import java.time.LocalDate

/** Ordering a document in sales and services: pick it, answer its form, confirm; the bank keeps the order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SalesAndServicesActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The profile id is set on the server session before the UserSession is built from it, so
        // the app and profile() refer to one profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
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

    @Test
    fun orderAnAccountStatement() {
        val root = start()
        click(root, "Kontoutdrag")
        pickAccount(root)
        click(root, "Nästa")
        click(root, "Senaste 3 månaderna")
        click(root, "Nästa")
        // Waits for the optional question's step before going on past it.
        await(root) { "Frivilligt" in it }
        click(root, "Nästa")
        // The summary must show both the chosen period and the picked account before confirming.
        await(root) { "Senaste 3 månaderna" in it && "Lönekonto 123 456 789-0" in it }
        click(root, "Bekräfta beställning")

        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Each idle sleeps 20 ms, so this loop waits up to AWAIT_MILLIS for the order; single()
        // then fails on none or on more than one.
        while (profile.objects("serviceOrders").isEmpty() && System.currentTimeMillis() < deadline) idle()
        val order = profile.objects("serviceOrders").single()
        assertEquals("ACCOUNT_STATEMENT", order.str("subType"))
        // Answers are stored under the question's text.
        assertEquals("Senaste 3 månaderna", order.getAsJsonObject("answers").str("Vilken period?"))
        // The receipt shows once the app has the bank's answer.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_sales_and_services)!!
        val receiptDeadline = System.currentTimeMillis() + AWAIT_MILLIS
        // The receipt is looked up in the nav host's child fragment manager under its tag, polled
        // with the same deadline pattern.
        while (navHost.childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") == null &&
            System.currentTimeMillis() < receiptDeadline
        ) idle()
        assertNotNull(navHost.childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG"))
    }

    @Test
    fun aRequiredQuestionMustBeAnsweredBeforeGoingOn() {
        val root = start()
        click(root, "Kontoutdrag")
        await(root) { "Nästa" in it }
        val next = root.findViewById<View>(R.id.next_button)
        // The next button stays disabled until the required account question is answered.
        assertFalse(next.isEnabled)
        pickAccount(root)
        assertTrue(next.isEnabled)
    }

    @Test
    fun bookAnAppointment() {
        val root = startBooking()
        click(root, "Sparande")
        click(root, "Nästa")
        openTimeSlots(root)
        // The week from tomorrow: its first weekday's 09:00 is picked.
        click(root, "09:00")
        // LocalDate prints as yyyy-MM-dd, so the slot text is that date, a space and the time.
        val slot = "${firstWeekday()} 09:00"
        await(root) { slot in it }
        click(root, "Nästa")
        click(root, "Nästa")
        click(root, "Bekräfta beställning")

        val order = awaitOrder()
        assertEquals("APPOINTMENT_ADVISORY", order.str("subType"))
        assertEquals(slot, order.getAsJsonObject("answers").str("Välj tid för mötet"))
        // Confirming also records the slot as booked on the server's booking form.
        assertEquals(listOf(slot), bookingService().getAsJsonArray("bookedSlots").map { it.asString })
    }

    @Test
    fun aTimeBookedMeanwhileIsRefused() {
        val root = startBooking()
        click(root, "Pension")
        click(root, "Nästa")
        openTimeSlots(root)
        click(root, "09:00")
        click(root, "Nästa")
        click(root, "Nästa")
        await(root) { "Bekräfta beställning" in it }
        // Another customer books the time before this one confirms.
        bookingService().getAsJsonArray("bookedSlots").add("${firstWeekday()} 09:00")
        click(root, "Bekräfta beställning")

        await(root) { "Tiden är inte längre ledig. Välj en annan tid." in it }
        // A refused booking leaves no order on the profile.
        assertTrue(profile().objects("serviceOrders").isEmpty())
    }

    /** Opens the time slot screen from the time field of the form. */
    private fun openTimeSlots(root: View) {
        // Waits until the picker field exists and is shown; ?. keeps a missing field from throwing
        // during the wait.
        await(root) { root.findViewById<View>(R.id.form_picker_field)?.isShown == true }
        touch(root.findViewById(R.id.form_picker_field))
    }

    /**
     * Starts from tomorrow and skips Saturday and Sunday: run on a Friday it gives the Monday
     * three days later, on a Saturday the Monday two days later.
     */
    private fun firstWeekday(): LocalDate =
        generateSequence(LocalDate.now().plusDays(1)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SATURDAY && it.dayOfWeek != DayOfWeek.SUNDAY }

    /**
     * The appointment service form in the server's global data; its bookedSlots is what a booking
     * adds to and what a competing booking is simulated through.
     */
    private fun bookingService() = server.state.data.objects("serviceForms").first { it.str("subType") == "APPOINTMENT_ADVISORY" }

    private fun profile() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }

    private fun awaitOrder(): com.google.gson.JsonObject {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (profile().objects("serviceOrders").isEmpty() && System.currentTimeMillis() < deadline) idle()
        // Same polling as in the account statement test; single() fails unless exactly one order
        // arrived.
        return profile().objects("serviceOrders").single()
    }

    /** The appointment booking as customer service opens it. */
    private fun startBooking(): View =
        start(RuntimeEnvironment.getApplication().salesAndServicesIntent().putExtras(bundleOf("type" to "GENERAL", "subType" to "APPOINTMENT_ADVISORY")))

    /**
     * Set by start and read by pickAccount and the receipt check; using it before start throws.
     */
    private lateinit var activity: SalesAndServicesActivity

    /**
     * The default intent opens the overview; startBooking passes one with type and subType extras
     * instead.
     */
    private fun start(intent: android.content.Intent = SalesAndServicesNavigation.generateIntent(RuntimeEnvironment.getApplication())): View {
        // Each call builds a new activity, so a test calls start only once.
        val controller = Robolectric.buildActivity(SalesAndServicesActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        activity = controller.setup().get()
        return activity.window.decorView
    }

    /** Opens the account field's pick list and picks the salary account in it. */
    private fun pickAccount(root: View) {
        await(root) { root.findViewById<View>(R.id.form_picker_field)?.isShown == true }
        touch(root.findViewById(R.id.form_picker_field))
        // The current form is the nav host's primary navigation fragment; its own child fragment
        // manager holds the options list dialog tagged optionsList.
        val form = activity.supportFragmentManager.findFragmentById(R.id.nav_sales_and_services)!!.childFragmentManager.primaryNavigationFragment!!
        val list = form.childFragmentManager.findFragmentByTag("optionsList") as DialogFragment
        click(list.requireDialog().window!!.decorView, "Lönekonto 123 456 789-0")
        // The picked account's name must then show in the form itself.
        await(root) { "Lönekonto 123 456 789-0" in it }
    }

    /** A finger on the middle of [view], where it is drawn: down and up from the window, as a touch screen sends them. */
    private fun touch(view: View) {
        // Window coordinates, because the events are dispatched from the root view.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Both events share this down time, so they form one gesture.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.rootView.dispatchTouchEvent(event)
            // Each event goes back to the pool after it has been dispatched.
            event.recycle()
        }
        idle()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep after each pass gives background threads time, so every loop calling idle is
        // also a wait.
        Thread.sleep(20)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun shownTexts(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }

    /**
     * Waits for the text first; the matched view is the first shown TextView with exactly this
     * text.
     */
    private fun click(root: View, text: String) {
        await(root) { text in it }
        val view = shownTexts(root).first { it.text.toString() == text }
        // A row's text is not clickable itself: the click goes to the row holding it.
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * Idles before each check and throws, listing the shown texts, when AWAIT_MILLIS passes
     * without done holding.
     */
    private fun await(root: View, done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done(shownTexts(root).map { it.text.toString() })) return
        }
        throw AssertionError("not shown in ${shownTexts(root).map { it.text }}")
    }
}
