package se.belleto.calritix.feature.dobminor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.quatevio.QuateVioActivity
import se.sparbankerna.calritix.R

/** Registering a child as a customer, from child services: the child found, its details, the registration the bank keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class DobMinorActivityTest {

    private lateinit var server: BankServer
    private lateinit var root: View

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid")
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    /** From child services' overview to the entry of the child's personal identity number. */
    private fun openRegistration() {
        openIntro()
        click("Kom igång")
        assertTrue("Vilket barn vill du registrera?" in await { "Vilket barn vill du registrera?" in it })
    }

    private fun openIntro() {
        val overview = start(QuateVioActivity::class.java, quateVioNavigationIntent(RuntimeEnvironment.getApplication()))
        await { "Gör mitt barn till kund" in it }
        click("Gör mitt barn till kund")
        start(DobMinorActivity::class.java, shadowOf(overview).nextStartedActivity)
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun registersAChildAndShowsItsDetails() {
        openRegistration()
        enter("20180910-1106")

        val shown = await { "Storgatan 12" in it }
        // Given names and surname on rows of their own: the surname once, then spelled out.
        assertEquals(listOf("Alva", "Lind", "L i n d", "Växjö"), shown.filter { it in setOf("Alva", "Alva Lind", "Lind", "L i n d", "Växjö") })
        assertEquals(listOf("STARTED"), registrations().map { it.str("status") })
        assertEquals("201809101106", registrations().single().str("personalNumber"))
    }

    @Test
    fun otherGuardiansPowerOfAttorneyMustBeConfirmedToGoOn() {
        openRegistration()
        enter("20200305-1105")
        await { "Vidar" in it }
        click(CONTINUE)
        val check = ShadowDialog.getLatestDialog()
        assertTrue(check.isShowing)

        check.dismiss()
        views(root).filterIsInstance<CompoundButton>().single().isChecked = true
        click(CONTINUE)
        assertEquals(check, ShadowDialog.getLatestDialog())
        assertTrue("Vidar" in texts(root))
    }

    @Test
    fun childWhoIsACustomerAlreadyIsNotRegistered() {
        openRegistration()
        enter("20140315-2380")
        settle()

        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(string(R.string.child_services_register_your_child_error_code_4_error_text) in texts(dialog))
        assertTrue(registrations().isEmpty())
    }

    @Test
    fun udfIntroLeadsToTheChildsPersonalNumber() {
        featureFlags.update(mapOf("AMLDOB_udf_pattern" to true))
        openIntro()
        assertTrue(root.findViewById<View>(R.id.faq_recycler_view).isShown)

        click("Kom igång")
        assertTrue("Vilket barn vill du registrera?" in await { "Vilket barn vill du registrera?" in it })
    }

    private fun enter(personalNumber: String) {
        root.findViewById<EditText>(R.id.child_services_edit_text).setText(personalNumber)
        click(CONTINUE)
    }

    private fun registrations() = server.state.customerByPersonalNumber("19800101-0012")!!
        .getAsJsonArray("childRegistrations")?.map { it.asJsonObject }.orEmpty()

    private fun start(activity: Class<out Activity>, intent: Intent): Activity {
        val controller = Robolectric.buildActivity(activity, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().also { root = it.window.decorView }
    }

    private fun click(text: String) {
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }.let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Lets the main looper and the server calls run until [done] holds for the shown texts (at most ten seconds). */
    private fun await(done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        var shown = texts(root)
        while (!done(shown) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            shown = texts(root)
        }
        return shown
    }

    /** Lets a server call that changes nothing shown on the screen itself finish. */
    private fun settle() = repeat(50) { Thread.sleep(20); idle() }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)

    private val CONTINUE get() = string(R.string.generic_continue)
}
