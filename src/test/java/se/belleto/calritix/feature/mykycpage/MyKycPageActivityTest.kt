/*
 * Robolectric tests show the customer's know-your-customer answers against a BankServer, with a
 * session for a private customer. One test reaches the page from the profile hub: it clicks
 * "Kundkännedom", takes the intent the hub started and builds that activity itself. The other
 * opens the page with a plain intent. The helpers read only the texts of shown views, click
 * through to the nearest ancestor with a click listener, and poll until a condition holds.
 */
package se.belleto.calritix.feature.mykycpage

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.sparbankerna.calritix.R

/** The customer's know-your-customer answers, from the profile hub's "Kundkännedom". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MyKycPageActivityTest {

    private lateinit var server: BankServer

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
    fun theAnswersOfAnAreaShowFromTheProfileHub() {
        val hub = Robolectric.buildActivity(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        idle()
        click(hub.window.decorView, "Kundkännedom")
        // Robolectric only records the intent the hub starts, so the test builds the page from
        // that intent.
        val started = shadowOf(hub).nextStartedActivity
        val page = Robolectric.buildActivity(MyKycPageActivity::class.java, started).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val root = page.window.decorView

        // One row an area the customer has answered questions in, and the answers of each of its parts.
        await { "Konton och sparande" in texts(root) && "Om dig" in texts(root) }
        click(root, "Konton och sparande")
        await { "Mindre än 10 000 kr" in texts(root) }
        val shown = texts(root)
        // Checks the account names, a question and its answer text together, which shows the
        // answers of each part are listed.
        assertTrue(shown.containsAll(listOf("Privatkonto", "Hur mycket sätter du in per månad?", "Lön och vardagsekonomi", "Sparkonto")))
        // A question not answered yet (the two of the savings account, the two of the ISK) shows a dash.
        assertEquals(4, shown.count { it == "-" })
    }

    @Test
    fun theOtherPersonalInformationShowsTheAddressTelephoneAndEmail() {
        // An explicit intent to the class with no extras opens the page at its start.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), MyKycPageActivity::class.java)
        val root = Robolectric.buildActivity(MyKycPageActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }
            .setup().get().window.decorView

        // The contact area gets no row of its own; its answers are behind "Till personuppgifter".
        await { "Om dig" in texts(root) }
        assertTrue("Kontaktuppgifter" !in texts(root))
        click(root, "Till personuppgifter")
        await { "Storgatan 12, 111 22 Stockholm" in texts(root) }
        // dropWhile removes everything above the heading, so the list checks the order of the
        // section and the dashes for the missing telephone and email.
        assertEquals(listOf("Övriga personuppgifter", "Adress", "Storgatan 12, 111 22 Stockholm", "Telefonnummer", "-", "E-postadress", "-"),
            texts(root).dropWhile { it != "Övriga personuppgifter" })
    }

    /**
     * The 20 ms sleep gives background work real time to post its results before the next check.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * A view that is not shown drops its whole subtree; EditText and other TextView subclasses
     * count as text.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(root: View, text: String) {
        // Returns the first match in depth-first order, so a hidden match is skipped even if a
        // later one is shown.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val view = find(root) ?: throw AssertionError("no $text in ${texts(root)}")
        // Climbs to the nearest ancestor with a click listener, because the listener may sit on a
        // row rather than on its text; first throws if none has one.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    /**
     * Polls until the deadline; on time-out it throws without the screen's texts.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done()) return
        }
        throw AssertionError("not reached")
    }
}
